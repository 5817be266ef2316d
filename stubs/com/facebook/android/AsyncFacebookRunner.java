// Stand-in for the Facebook SDK's AsyncFacebookRunner (sign-in service): answers the Graph paths
// "me" and "me/friends" with the JSON a test registered through Facebook.signInForTest, on the
// main looper like a network answer; without a signed-in user it reports onFacebookError.
package com.facebook.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {

		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), listener);
	}

	public void request(final String graphPath, Bundle parameters, final RequestListener listener) {
		// Callbacks run on the main looper here; the SDK calls them on its own request thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String response = null;
				if (facebook.isSignedIn()) {
					response = "me".equals(graphPath) ? Facebook.meJson : "me/friends".equals(graphPath) ? Facebook.friendsJson : null;
				}
				if (response != null) {
					listener.onComplete(response, null);
				} else {
					listener.onFacebookError(new FacebookError("No answer for " + graphPath), null);
				}
			}
		});
	}
}
