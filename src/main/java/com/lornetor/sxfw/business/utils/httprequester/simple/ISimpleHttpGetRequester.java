/*
 * GET contract: set a URL and query parameters, then run asynchronously with a listener, or block
 * for the body with executeSync.
 */
package com.lornetor.sxfw.business.utils.httprequester.simple;

public interface ISimpleHttpGetRequester
{

	public void setUrl(String url);

	public void addParameter(String name, String value);
	
	public void execute(ISimpleHttpRequestListener listener);
	
	public String executeSync();

}
