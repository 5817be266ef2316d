// Stand-in for the Facebook SDK's session object (sign-in service). No Facebook is reachable
// here: nobody is signed in until a test calls signInForTest, and the Graph answers that
// AsyncFacebookRunner gives are the JSON texts registered there.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** The action of the sign-in screen that authorize starts for a result. */
	public static final String ACTION_AUTHORIZE = "com.facebook.android.AUTHORIZE";

	private static final long SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000;

	/** Graph answers for "me" and "me/friends"; null while nobody is signed in. */
	static String meJson;
	static String friendsJson;
	private static boolean failNextPost;
	private static int postCount;

	private final String appId;
	private String accessToken;
	private long accessExpires;
	private DialogListener pendingAuthorize;
	private int pendingRequestCode;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs a user in (null, null signs out); the texts are the Graph JSON of "me" and "me/friends". */
	public static void signInForTest(String meJson, String friendsJson) {
		Facebook.meJson = meJson;
		Facebook.friendsJson = friendsJson;
	}

	/** The next stream post reports onError. */
	public static void failNextPostForTest() {
		failNextPost = true;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	/** A token is set and, when an expiry is set, not yet expired. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	boolean isSignedIn() {
		return isSessionValid() && meJson != null;
	}

	/** Starts the sign-in screen for a result; authorizeCallback completes it. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		pendingAuthorize = listener;
		pendingRequestCode = activityCode;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.putExtra("client_id", appId);
		intent.putExtra("scope", permissions);
		activity.startActivityForResult(intent, activityCode);
	}

	/** Signs in with a fresh token when the screen returned RESULT_OK and a user is signed in, else cancels. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		DialogListener listener = pendingAuthorize;
		if (listener == null || requestCode != pendingRequestCode) {
			return;
		}
		pendingAuthorize = null;
		if (resultCode == Activity.RESULT_OK && meJson != null) {
			// The token is made up here; the SDK reads it from the returned data.
			accessToken = "token-" + System.currentTimeMillis();
			accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
			Bundle values = new Bundle();
			values.putString("access_token", accessToken);
			values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
			listener.onComplete(values);
		} else {
			listener.onCancel();
		}
	}

	/** Answers on the main looper: a post id in "post_id" while signed in. */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		// No dialog is shown and action and parameters are ignored; the SDK opens a web dialog and
		// answers when the user finishes it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (failNextPost) {
					failNextPost = false;
					listener.onError(new DialogError("The dialog could not load"));
				} else if (!isSignedIn()) {
					listener.onFacebookError(new FacebookError("No signed-in user"));
				} else {
					Bundle values = new Bundle();
					values.putString("post_id", "post-" + (++postCount));
					listener.onComplete(values);
				}
			}
		});
	}
}
