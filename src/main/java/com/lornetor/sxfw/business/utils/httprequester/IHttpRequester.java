/*
 * Contract for a reusable, listener-based requester: set a URI and parameters, call
 * executeRequest, get the outcome as events on registered listeners, then reset to clear URI and
 * parameters.
 */
package com.lornetor.sxfw.business.utils.httprequester;

import java.util.HashMap;

public interface IHttpRequester
{
	public void setURI(String uri);
	public String getURI();
	
	public void addParameter(String name, String value);
	public HashMap<String, String> getParameters();
	
	public void executeRequest();
	
	public void addEventListener(IHttpRequestListener listener);
	public void removeEventListener(IHttpRequestListener listener);
	
	public void reset();
}
