/*
 * Sends a string body by HTTP POST to a URL and returns the response body, but only for 2xx
 * statuses. execute copies the current URL and message into a RequesterTask that runs in parallel
 * through SXAsyncTask and reports to the listener. executeSync calls that task's doInBackground
 * directly on the caller's thread. Later setUrl or setMessage calls only affect later executions.
 */
package com.lornetor.sxfw.business.utils.httprequester.simple;

import android.util.Log;

import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SimpleHttpPostRequester implements ISimpleHttpPostRequester
{
	private final static String TAG = "SimpleHttpPostRequester";
	
	private String url;
	private String message;
	
	public SimpleHttpPostRequester(String url)
	{
		setUrl(url);
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}
	
	public void execute(ISimpleHttpRequestListener listener)
	{
		RequesterTask task = new RequesterTask(url, message, listener);
		task.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}
	
	public String executeSync()
	{
		// Blocks the calling thread; returns null on protocol or IO failure or an error status.
		RequesterTask task = new RequesterTask(url, message, null);
		String res = task.doInBackground();
		
		return res;
	}
	
	private class RequesterTask extends SXAsyncTask<Void, Void, String>
	{
		private ISimpleHttpRequestListener listener;
		private String url;
		private String message;
		
		public RequesterTask(String url, String message, ISimpleHttpRequestListener listener)
		{
			this.listener = listener;
			this.url = url;
			this.message = message; 
		}
		
		protected String doInBackground(Void... params)
		{
			String result = sendHttpRequest(url, message);
			
			return result;
		}
		
		protected void onPostExecute(String result)
		{
			// A null result, caused by an exception or a non-2xx status, reaches the listener as
			// onError(ERR_UNKNOWN); afterwards the task releases all its references.
			if (result != null && listener != null) {
				listener.onResult(result);
			}
			else if (listener != null) {
				listener.onError(ISimpleHttpRequestListener.ERR_UNKNOWN);
			}
			
			listener = null;
			url = null;
			message = null;
			
			super.onPostExecute(result);
		}
		
		private String sendHttpRequest(String requestUrl, String message)
		{
			String result = null;
			
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(requestUrl);
			// Timeouts are set on the client's own parameters: 4 s to connect and 6 s for each
			// wait for data.
			HttpParams httpParameters = httpclient.getParams();
	
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 6000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	
			try {
				// The message is sent unchanged as the request body, encoded as UTF-8.
				StringEntity entity = new StringEntity(message, "UTF-8");
				httppost.setEntity(entity);
	
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				// An error status is a failed request, whatever its body says.
				if (response.getStatusLine().getStatusCode() / 100 == 2) {
					// Status 201 gives 201 / 100 = 2, so the body is read; status 404 gives 4, so
					// result stays null.
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (ClientProtocolException e) {
				Log.e(TAG, "ClientProtocolException", e);
			} catch (IOException e) {
				Log.e(TAG, "IO Error", e);
			} finally {
				// Each call builds its own client, and shutting down its connection manager frees
				// the connection whether the request succeeded or threw.
				httpclient.getConnectionManager().shutdown();
			}
			
			return result;
		}
	}
}
