/*
 * Callback for a request that reports only success, with no payload, or an error code.
 */
package com.lornetor.sxfw.business.network.listener;

public interface IServerStandardResultListener {
	
	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;

	public void onResult();
	public void onError(int errorCode);
}
