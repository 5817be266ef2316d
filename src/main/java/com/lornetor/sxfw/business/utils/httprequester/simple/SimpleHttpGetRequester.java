/*
 * Sends HTTP GET requests built from a base URL plus URL-encoded query parameters and returns the
 * response body as a string. execute runs a RequesterTask in parallel through SXAsyncTask, and the
 * task reports to the listener when it finishes. executeSync runs the same doInBackground on the
 * caller's thread and returns the body or null. Parameters stay in the requester's map, so each
 * one goes into every later request from the same instance.
 */
package com.lornetor.sxfw.business.utils.httprequester.simple;

import android.util.Log;

import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Each execute builds its own client and task; the task gets a copy of the parameter map.
 */
public class SimpleHttpGetRequester implements ISimpleHttpGetRequester
{
	private final static String TAG = "SimpleHttpGetRequester";
	
	private String url;
	private HashMap<String, String> params;
	
	public SimpleHttpGetRequester()
	{
		params = new HashMap<String, String>();
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void addParameter(String name, String value)
	{
		if (name != null && value != null) {
			try {
				// Only the value is URL-encoded as UTF-8, so "x y" becomes "x+y"; the key is
				// stored as given, and a repeated name replaces the earlier value.
				params.put(name, URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void execute(ISimpleHttpRequestListener listener)
	{
		RequesterTask task = new RequesterTask(url, params, listener);
		task.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}
	
	public String executeSync()
	{
		RequesterTask task = new RequesterTask(url, params, null);
		// Calling doInBackground directly blocks the calling thread on the network and never
		// reaches onPostExecute; the result is null when the URL is missing, the URI is malformed
		// or any exception occurs.
		String res = task.doInBackground();
		
		return res;
	}
	
	private class RequesterTask extends SXAsyncTask<Void, Void, String>
	{
		private ISimpleHttpRequestListener listener;
		private String url;
		private HashMap<String, String> parameter = new HashMap<String, String>();
		
		public RequesterTask(String url, HashMap<String, String> params, ISimpleHttpRequestListener listener)
		{
			this.listener = listener;
			this.url = url;
			// Stores a copy, so addParameter calls after execute leave the running request alone.
			this.parameter = new HashMap<String, String>(params); 
		}
		
		protected String doInBackground(Void... params)
		{
			URI requestURI = generateURI(this.url, this.parameter);
			String result = sendHttpRequest(requestURI);
			
			return result;
		}
		
		protected void onPostExecute(String result)
		{
			// A null body, whether from a missing URL, a malformed URI or an exception, reaches
			// the listener as onError(ERR_UNKNOWN).
			if (result != null && listener != null) {
				listener.onResult(result);
			}
			else if (listener != null) {
				listener.onError(ISimpleHttpRequestListener.ERR_UNKNOWN);
			}
			
			// Once the outcome is delivered, the task drops its listener, URL and parameter
			// references, so the finished task keeps none of them alive.
			listener = null;
			url = null;
			parameter = null;
			
			super.onPostExecute(result);
		}
		
		private URI generateURI(String url, HashMap<String, String> parameter)
		{
			URI uri;
			
			if (url == null) {
				uri = null;
			}
			else {
				String uriAddress = url;
				
				if (parameter != null && !parameter.isEmpty()) {
					String paramString = "";
					
					Set<String> keys = parameter.keySet();
					for (String key : keys) {
						String value = parameter.get(key);
						if (paramString.equals("")) {
							paramString = "?" + key + "=" + value;
						}
						else {
							paramString += "&" + key + "=" + value;
						}
					}
					
					uriAddress += paramString;
				}
				
				try {
					uri = new URI(uriAddress);
				} catch (URISyntaxException e) {
					System.err.println("URISyntaxException in ThreadHttpRequester mit URL: " + url);
					// A malformed address yields a null URI, which sendHttpRequest answers with a
					// null body and no request.
					uri = null;
				}
			}
			
			return uri;
		}
		
		private String sendHttpRequest(URI requestURI)
		{
			String content = null;
			
			// Create a new HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			// Timeouts are set on the client's own parameters: up to 4 s to connect, then up to 6
			// s for each wait for data.
			HttpParams httpParameters = httpClient.getParams();
	
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 6000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			HttpGet request = new HttpGet();
			
			// With a null URI no request is sent and content stays null.
			if (requestURI != null) {
				System.out.println("HttpRequester - URI: " + requestURI.toString());
				request.setURI(requestURI);
				try {
					HttpResponse response = httpClient.execute(request);
					
					BufferedReader in = new BufferedReader(
								new InputStreamReader(
										response.getEntity().getContent()));
		
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// Each line is re-joined with the platform line separator, so the body always
					// ends with one; "a\r\nb" comes back as "a\nb\n" where the separator is "\n".
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();
		
					content = sb.toString();
				}
				catch (Exception e) {
					// Every exception is logged and swallowed, leaving content null. The status
					// code is never checked, so any readable body is returned as a result,
					// including the body of an error response.
					Log.e(TAG, "Error URL: " + requestURI.toString());
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
				finally {
					// Closes the connection and its stream, also when reading the body failed.
					httpClient.getConnectionManager().shutdown();
				}
			}
			
			return content;
		}
	}
}
