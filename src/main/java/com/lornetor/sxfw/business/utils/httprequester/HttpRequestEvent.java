/*
 * Event passed by AsyncHttpRequester to its listeners; type holds RESULT or ERROR, and only the
 * matching field, result or errMsg, is filled while the other stays empty.
 */
package com.lornetor.sxfw.business.utils.httprequester;

import java.util.EventObject;

public class HttpRequestEvent extends EventObject
{
	public static final String RESULT = "HttpRequestEvent_Result";
	public static final String ERROR = "HttpRequestEvent_Error";
	
	private static final long serialVersionUID = 1L;
	public String result = "";
	public String errMsg = "";
	public String type;
	
	public HttpRequestEvent(Object source, String _type)
	{
		super(source);
		type = _type;
	}

}
