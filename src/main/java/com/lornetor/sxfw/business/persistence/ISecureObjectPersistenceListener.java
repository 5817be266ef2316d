/*
 * Callback pair that receives either a SecureObject through onResult or an integer code such as
 * ERR_UNKNOWN or ERR_WRONG_TOKEN through onError.
 */
package com.lornetor.sxfw.business.persistence;

import com.lornetor.sxfw.model.SecureObject;

public interface ISecureObjectPersistenceListener {
	
	public void onResult(SecureObject secureObject);
	
	public static final int ERR_UNKNOWN = 1;
	public static final int ERR_WRONG_TOKEN = 2;
	
	public void onError(int errorCode);

}
