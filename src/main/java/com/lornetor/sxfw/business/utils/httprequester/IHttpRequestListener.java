/*
 * Callbacks for a requester's outcome: one receives successful result events, the other error
 * events.
 */
package com.lornetor.sxfw.business.utils.httprequester;

public interface IHttpRequestListener
{
	public void handleHttpRequestEvent(HttpRequestEvent event);
	public void handleHttpErrorEvent(HttpRequestEvent event);
}
