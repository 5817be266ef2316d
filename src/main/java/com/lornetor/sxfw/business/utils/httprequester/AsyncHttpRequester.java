package com.lornetor.sxfw.business.utils.httprequester;

import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends a GET on a background task and reports the outcome to every registered listener, result or
 * error.
 */
public class AsyncHttpRequester implements IHttpRequester
{
	private String _uri;
	private HashMap<String, String> _params;
	private Set<IHttpRequestListener> _listeners;
	
	private HttpRequestTask _task;
	
	/**
	 * The sets must exist before initializeHttpRequester, which clears the parameter map.
	 */
	public AsyncHttpRequester()
	{
		_listeners = new HashSet<IHttpRequestListener>();
		_params = new HashMap<String, String>();
		
		initializeHttpRequester();
	}
	
	@Override
	public void setURI(String uri)
	{
		// A null URI is ignored and the previous value is kept; use reset to clear it.
		if (uri != null) {
			_uri = uri;
		}
	}

	@Override
	public String getURI()
	{
		return _uri;
	}

	@Override
	public void addParameter(String name, String value)
	{
		// Values are percent-encoded as UTF-8 when stored; names are stored as given, so they must
		// already be URL-safe.
		if (name != null && value != null) {
			try {
				_params.put(name, URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the live map, so callers' changes alter the next request.
	 */
	@Override
	public HashMap<String, String> getParameters()
	{
		return _params;
	}

	@Override
	public void executeRequest()
	{
		// Each call builds the URI now, so later parameter changes only affect later requests.
		_task = new HttpRequestTask();
		_task.executeTask(SXAsyncTask.EXECUTE_PARALLEL, generateURI());
	}
	
	private void dispatchResultEvent(String result)
	{
		HttpRequestEvent event = new HttpRequestEvent(this, HttpRequestEvent.RESULT);
		event.result = result;
		
		// Listener order follows HashSet iteration and is not guaranteed; a listener added twice
		// is called once. A copy is iterated, so a listener may remove itself.
		for (IHttpRequestListener listener : new HashSet<IHttpRequestListener>(_listeners)) {
			listener.handleHttpRequestEvent(event);
		}
	}
	
	private void dispatchErrorEvent(String errorMsg)
	{
		HttpRequestEvent event = new HttpRequestEvent(this, HttpRequestEvent.ERROR);
		event.errMsg = errorMsg;
		
		for (IHttpRequestListener listener : new HashSet<IHttpRequestListener>(_listeners)) {
			listener.handleHttpErrorEvent(event);
		}
	}
	
	@Override
	public void reset()
	{
		initializeHttpRequester();
	}
	
	private void initializeHttpRequester()
	{
		_uri = null;
		_params.clear();
	}
	
	private URI generateURI()
	{
		URI uri;
		
		// A null result reaches the task and becomes an error event instead of an exception.
		if (_uri == null) {
			uri = null;
		}
		else {
			String uriAddress = _uri;
			
			if (!_params.isEmpty()) {
				String paramString = "";
				
				Set<String> keys = _params.keySet();
				for (String key : keys) {
					String value = _params.get(key);
					if (paramString.equals("")) {
						paramString = "?" + key + "=" + value;
					}
					else {
						paramString += "&" + key + "=" + value;
					}
				}
				
				// The base URI must not already contain a query, or a second '?' is appended.
				uriAddress += paramString;
			}
			
			try {
				uri = new URI(uriAddress);
			} catch (URISyntaxException e) {
				System.err.println("URISyntaxException in ThreadHttpRequester mit URL: " + _uri);
				uri = null;
			}
		}
		
		return uri;
	}

	@Override
	public void addEventListener(IHttpRequestListener listener)
	{
		_listeners.add(listener);
	}

	@Override
	public void removeEventListener(IHttpRequestListener listener)
	{
		_listeners.remove(listener);
	}
	
	
	
	
	
	/**
	 * Result is a pair: index 0 is "ok" or "err", index 1 the body or the error message.
	 */
	private class HttpRequestTask extends SXAsyncTask<URI, Void, String[]>
	{
		private HttpClient _httpClient;
		
		/**
		 * Erzeugt eine HttpClient Instanz und setzt Default-Verbindungsparameter.
		 */
		public HttpRequestTask()
		{
			// Connection timeout 25 s, read timeout 40 s, longer than the 4 s and 6 s used by the
			// simple requesters.
			HttpParams httpParameters = new BasicHttpParams();
			
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 25000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 40000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			_httpClient = new DefaultHttpClient(httpParameters);
		}

		/**
		 * Führt den HTTP Request durch.
		 * @param params Ein Array von Parametern der für den Task vordefiniert ist. Es wird hier nur 1 Element im Array erwartet, welches den URI beinhaltet.
		 */
		protected String[] doInBackground(URI... params)
		{
			String[] res;
			
			// GET
			try {
				HttpGet request = new HttpGet();
				URI requestURI = params[0];
				
				if (requestURI != null) {
					System.out.println("HttpRequester - URI: " + requestURI.toString());
					request.setURI(requestURI);
					HttpResponse response = _httpClient.execute(request);
					
					// The stream is read with the platform default charset, not the response's
					// declared one.
					BufferedReader in = new BufferedReader(
								new InputStreamReader(
										response.getEntity().getContent()));
	
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// Every line, the last included, ends in the platform line separator, so the
					// body differs from the raw response.
					while ((line = in.readLine()) != null) {
						sb.append(line + NL);
					}
					in.close();
	
					String result = sb.toString();
					
					// An error status is an error event, with the body as its message.
					res = new String[] {response.getStatusLine().getStatusCode() / 100 == 2 ? "ok" : "err", result};
				}
				else {
					res = new String[] {"err", "Fehler! URI aus generateURI ist null"};
				}
			} catch (IOException e) {
				e.printStackTrace();
				res = new String[] {"err", "Fehler bei sendRequest!"};
			} finally {
				// Closes the connection and its stream, also when reading the body failed.
				_httpClient.getConnectionManager().shutdown();
			}
			
			return res;
		}

		protected void onPostExecute(String[] result)
		{
			if (result[0].equals("ok")) {
				dispatchResultEvent(result[1]);
			}
			else {
				dispatchErrorEvent(result[1]);
			}
		}
		
	}
}
