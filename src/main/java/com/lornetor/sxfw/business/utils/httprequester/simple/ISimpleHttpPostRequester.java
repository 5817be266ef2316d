/*
 * POST contract: set a URL and a message body, then run asynchronously with a listener, or block
 * for the response with executeSync.
 */
package com.lornetor.sxfw.business.utils.httprequester.simple;

public interface ISimpleHttpPostRequester
{

	public void setUrl(String url);

	public void setMessage(String message);
	
	public void execute(ISimpleHttpRequestListener listener);
	
	public String executeSync();

}
