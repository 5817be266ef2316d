/*
 * Callback for address lookups: onResult gets an SXAddress, which may be null, and onError gets an
 * error code such as ERR_UNKNOWN.
 */
package com.lornetor.sxfw.business.geo;

import com.lornetor.sxfw.model.geo.SXAddress;

public interface IGeoCoderResultListener {
	public final static int ERR_UNKNOWN = -1;
	public final static int ERR_NO_NETWORK = 1;
	
	public void onResult(SXAddress address);
	public void onError(int errorType);
}
