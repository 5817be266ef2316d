/*
 * One-shot callback for the simple requesters: onResult receives the response body, onError
 * receives an error code such as ERR_UNKNOWN.
 */
package com.lornetor.sxfw.business.utils.httprequester.simple;

public interface ISimpleHttpRequestListener
{
	final static int ERR_UNKNOWN = -1;
	final static int ERR_NO_NETWORK = 1;
	
	public void onResult(String result);
	public void onError(int errCode);

}
