/*
 * Wraps one Facebook SDK client bound to the most recently supplied Activity. Start-up restores
 * the access token and expiry from that activity's private preferences and, if the session is
 * valid, fetches the user's profile and friends. Missing or rejected sessions open the
 * authorization dialog, at most three times, because the counter is never reset. Authorization
 * results come in through activityResultCallback and trigger the same refresh. Profile responses
 * are saved through ProfilePersistence and friend responses through FBFriendsPersistence; a
 * response containing error subcode 458 clears ownSessionIsValid, so isSessionValid reports false
 * and postOnWall reopens the dialog.
 */
package com.lornetor.sxfw.business.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.persistence.ProfilePersistence;
import com.lornetor.sxfw.model.friends.FacebookFriend;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.user.FacebookLocation;
import com.lornetor.sxfw.model.user.FacebookProfile;
import com.lornetor.sxfw.model.user.SXProfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SXFacebook
{
	private static SXFacebook singletonInstance = null;
	protected Activity activity;
	private SharedPreferences mPrefs;
	/**
	 * Request code passed to authorize; activityResultCallback ignores every other code.
	 */
	private static final int FACEBOOK_RESULT_CODE = 3; 
	/**
	 * Starts true, is cleared only by a response carrying error subcode 458, and is set again when
	 * an authorization completes.
	 */
	private boolean ownSessionIsValid = true;
	String FILENAME = "AndroidSSO_data";
	/**
	 * Counts the auth dialogs opened; once it reaches three, openAuthDialogFacebook does nothing.
	 */
	private int authDialogCounter = 0;

	private Facebook facebook = new Facebook(SXFWSettings.FB_APPID);

	public static SXFacebook getInstance(Activity activity)
	{
		if (singletonInstance == null)
		{
			singletonInstance = new SXFacebook();
		}
		// Every call replaces the stored activity, so dialogs, preferences and package lookups use
		// whichever Activity was passed last.
		singletonInstance.activity = activity;
		return singletonInstance;
	}

	private SXFacebook()
	{
	}

	/**
	 * erzeugt einen keyhash, den man für Facebook brauch
	 */
	public void printKeyHash()
	{
		PackageInfo info;
		try
		{
			// Takes a SHA digest of each signing certificate of the app package and prints it
			// Base64-encoded, but only in test mode; lookup and algorithm failures are silently
			// ignored.
			info = activity.getPackageManager().getPackageInfo(SXFWSettings.APP.getAppPackage(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures)
			{
				MessageDigest md;
				md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				if (SXFWSettings.TEST_MODE)
				{
					System.out.println("Hash Key: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
				}
			}

		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		catch (NoSuchAlgorithmException e)
		{
		}
	}

	/**
	 * Wird aufgerufen um einen Auth-File zu laden und alles zu Prüfen
	 */
	public void startFacebookAndUpdateData()
	{
		System.out.println("FB valid check");
		// mPrefs is assigned only here, and the auth dialog's onComplete writes through it, so
		// this method must run before any authorization completes.
		mPrefs = activity.getPreferences(Context.MODE_PRIVATE);
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if (access_token != null)
		{
			facebook.setAccessToken(access_token);
		}

		if (expires != 0)
		{
			facebook.setAccessExpires(expires);
		}

		if (facebook.isSessionValid())
		{
			System.out.println("FB valid -> GetInfo");
			getFBInfo();
		}
	}

	/**
	 * Öffnet den Auth-Dialog von Facebook
	 */
	public void openAuthDialogIfNeeded()
	{
		if (!facebook.isSessionValid())
		{
			openAuthDialogFacebook();
		}
	}

	public boolean isSessionValid()
	{
		// Both checks are needed: the SDK can still hold a token that a server error response has
		// already marked as unusable.
		if (ownSessionIsValid && facebook != null)
		{
			return facebook.isSessionValid();
		}
		else return false;

	}

	/**
	 * Startet den Dialog um einen StreamPost durchzuführen
	 * @param context
	 * @param title
	 * @param caption
	 * @param description
	 * @param linkUrl
	 * @param pictureUrl
	 * @param refID
	 * @param callId
	 * @param listener
	 */
	public void postOnWall(final Context context, final String title, String caption, String description, String linkUrl,
			String pictureUrl, String refID, Long callId,
			final IFacebookWallPostListener listener
			)
	{
		// Without a usable session this only opens the auth dialog; the post is not retried
		// afterwards, so the caller has to call again.
		if (!ownSessionIsValid)
		{
			openAuthDialogFacebook();

		}
		else
		{
			if (!facebook.isSessionValid())
			{
				openAuthDialogFacebook();
			}
			else
			{

				Bundle parameters = new Bundle();
				parameters.putString("name", title);
				parameters.putString("caption", caption);
				parameters.putString("description", description);
				// The picture is left out when null or empty, while the other fields are put even
				// when null.
				if (pictureUrl != null && !pictureUrl.equals(""))
				{
					parameters.putString("picture", pictureUrl);
				}
				parameters.putString("link", linkUrl);
				parameters.putString("ref", refID);

				/**
				 * Callback registration
				 */
				facebook.dialog(context, "stream.publish", parameters, new Facebook.DialogListener()
				{

					@Override
					public void onFacebookError(FacebookError e)
					{
						e.printStackTrace();
						listener.onError();
					}

					@Override
					public void onError(DialogError e)
					{
						e.printStackTrace();
						listener.onError();
					}

					@Override
					public void onComplete(Bundle values)
					{
						// The listener hears only about a completed dialog that returns a post_id;
						// a completion without one, or a cancel, reports nothing.
						if (values!=null)
						{
							String postID = values.getString("post_id");
							if (postID!=null)
							{
								listener.onResult(postID);
							}
						}
					}

					@Override
					public void onCancel()
					{
					}
				});
			}
		}
	}

	
	/**
	 * Callback vom Auth-Dialog von Facebook
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void activityResultCallback(int requestCode, int resultCode, Intent data)
	{
		System.out.println("FB Callback");
		if (requestCode == FACEBOOK_RESULT_CODE)
		{
			facebook.authorizeCallback(requestCode, resultCode, data);
			// After authorization the data refresh runs, still subject to the two-hour limit in
			// getFBInfo.
			getFBInfo();
		}
	}

	/**
	 * FB-Einstellungen und Auth
	 */
	private void openAuthDialogFacebook()
	{
		System.out.println("FB Auth Dialog");
		if (authDialogCounter < 3)
		{

			authDialogCounter++;

			// A fresh client replaces the old one, so any previous token is dropped before
			// authorizing; only the user_birthday permission is requested.
			facebook = new Facebook(SXFWSettings.FB_APPID);
			facebook.authorize(activity, new String[] { "user_birthday" }, FACEBOOK_RESULT_CODE, new Facebook.DialogListener()
			{
				@Override
				public void onComplete(Bundle values)
				{
					System.out.println("FB-Auth: success");
					ownSessionIsValid = true;
					// Storing the token and expiry lets startFacebookAndUpdateData restore the
					// session on a later start.
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();
				}

				@Override
				public void onFacebookError(FacebookError error)
				{
					error.printStackTrace();
				}

				@Override
				public void onError(DialogError e)
				{
					e.printStackTrace();
				}

				@Override
				public void onCancel()
				{
				}
			});
		}
	}

	/**
	 * Sammelt die Dateninformationen
	 */
	private void getFBInfo()
	{
		System.out.println("Get FB-info");
		//Nur alle zwei Stunden -> Abfragen

		if (SXFWSettings.FB_FRIENDS == null || System.currentTimeMillis() - SXFWSettings.FB_FRIENDS.getLastUpdatedFromFB() > 7200000L)
		{
			getMe();
			// Both requests run asynchronously, so the friend list may be built before this
			// profile response arrives and then adds the user from the profile stored earlier.
			getFBFriends();
		}
	}

	/**
	 * Freunde ermitteln
	 */
	private void getFBFriends()
	{
		Bundle params = new Bundle();
		// Asks for name, picture and location of each friend; only id, name and picture data are
		// read back.
		params.putString("fields", "name, picture, location");
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		mAsyncRunner.request("me/friends", params, new FriendsRequestListener());
	}

	/**
	 * Dein Profil / Infos über DEn Spieler
	 */
	private void getMe()
	{
		Bundle params = new Bundle();
		params.putString("fields", "birthday");
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		mAsyncRunner.request("me", new UserRequestListener());
	}

	
	/**
	 * Callback Klasse für AsycRequest
	 */
	public class FriendsRequestListener implements AsyncFacebookRunner.RequestListener
	{

		@Override
		public void onComplete(String response, Object state)
		{
			// A plain substring test on the raw text, run before parsing, so it still works when
			// the body is an error object that has no data array.
			if (response.contains("\"error_subcode\":458"))
			{
				ownSessionIsValid = false;
			}
			
			System.out.println("Antwort: " + response);
			try
			{
				// A response without a data array, or a friend lacking any field read below,
				// throws JSONException and leaves the stored list untouched.
				JSONArray jFriends = new JSONObject(response).getJSONArray("data");
				HashMap<String, FacebookFriend> fbFriends = new HashMap<String, FacebookFriend>();

				// Alle Freunde
				for (int i = 0; i < jFriends.length(); i++)
				{
					JSONObject jFriend = jFriends.getJSONObject(i);
					FacebookFriend fbFriend = new FacebookFriend();
					fbFriend.setId(jFriend.getString("id"));
					fbFriend.setName(jFriend.getString("name"));
					JSONObject jPictureData = jFriend.getJSONObject("picture").getJSONObject("data");
					fbFriend.setPictureUrl(jPictureData.getString("url"));
					fbFriend.setPictureIsSilhouette(jPictureData.getBoolean("is_silhouette"));
					// Keyed by ID, so for a duplicate ID the last entry wins.
					fbFriends.put(fbFriend.getId(), fbFriend);
				}

				// User selbst dabei
				if (SXFWSettings.PROFILE.getFacebookProfile() != null)
				{
					FacebookFriend theUser = new FacebookFriend();
					theUser.setId(SXFWSettings.PROFILE.getFacebookProfile().getId());
					theUser.setName(SXFWSettings.PROFILE.getFacebookProfile().getName());
					theUser.setPictureIsSilhouette(false);
					theUser.setPictureUrl(null);
					// The user is added with no picture URL; an ID equal to a friend's replaces
					// that entry.
					fbFriends.put(theUser.getId(), theUser);
				}

				// FriendList speichern
				FacebookFriendList friendList = new FacebookFriendList();
				// This timestamp drives the two-hour check in getFBInfo.
				friendList.setLastUpdatedFromFB(System.currentTimeMillis());
				friendList.setFriends(fbFriends);
				FBFriendsPersistence.getInstance().saveFacebookFriends(activity.getApplicationContext(), friendList);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onIOException(IOException e, Object state)
		{
			System.out.println("IO Exception");
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state)
		{
			System.out.println("FileNotFound");
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state)
		{
			System.out.println("MalformedEx");
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state)
		{
			System.out.println("Facebook Error");
			e.printStackTrace();
		}

	}

	/**
	 * Callback Klasse für AsycRequest
	 */
	public class UserRequestListener implements AsyncFacebookRunner.RequestListener
	{

		@Override
		public void onComplete(String response, Object state)
		{
			if (response.contains("\"error_subcode\":458"))
			{
				ownSessionIsValid = false;
			}

			if (SXFWSettings.TEST_MODE)
			{
				System.out.println("Antwort: " + response);
			}
			try
			{
				JSONObject jUser = new JSONObject(response);
				FacebookProfile user = new FacebookProfile();
				// The ID is read as a number and turned into a string, for example 1234 becomes
				// "1234".
				user.setId("" + jUser.getLong("id"));
				user.setName(jUser.getString("name"));
				user.setFirstName(jUser.getString("first_name"));
				user.setLastName(jUser.getString("last_name"));
				user.setLink(jUser.getString("link"));
				// Username, birthday and location may be missing; they are then left unset.
				user.setUsername(jUser.optString("username", null));

				// A missing birthday gives an empty string, which splits into one part and is
				// skipped; "03/15/1990" becomes month index 2, day 15, year 1990, with the time of
				// day taken from the current clock.
				String[] splitted = jUser.optString("birthday").split("\\/");

				// Geburtstag im Format MM/DD/YYYY
				if (splitted != null)
				{
					if (splitted.length == 3)
					{
						try
						{
							Calendar birthday = Calendar.getInstance();
							birthday.set(Calendar.YEAR, Integer.parseInt(splitted[2]));
							// Calendar.MONTH beginnt bei 0
							birthday.set(Calendar.MONTH, Integer.parseInt(splitted[0]) - 1);
							birthday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(splitted[1]));
							user.setBirthday(birthday);

						}
						catch (Exception e)
						{
							// A non-numeric part is caught here, so the rest of the profile still
							// loads.
							e.printStackTrace();
						}

					}
				}

				JSONObject jLocation = jUser.optJSONObject("location");
				if (jLocation != null)
				{
					FacebookLocation fbLocation = new FacebookLocation();
					fbLocation.setId(jLocation.getLong("id"));
					fbLocation.setName(jLocation.getString("name"));
					user.setLocation(fbLocation);
				}

				String genderString = jUser.getString("gender");

				// Any value other than male or female, including an absent one, leaves UNDEFINED.
				user.setGender(SXProfile.UNDEFINED);
				if (genderString != null)
				{
					if (genderString.equals("male"))
					{
						user.setGender(SXProfile.GENDER_MALE);
					}
					else if (genderString.equals("female"))
					{
						user.setGender(SXProfile.GENDER_FEMALE);
					}

				}
				// Like id, name and link, these fields are required: any missing one throws, and
				// then the profile is neither set nor saved.
				user.setTimezone(jUser.getInt("timezone"));
				user.setLocale(jUser.getString("locale"));
				user.setVerified(jUser.getBoolean("verified"));
				SXFWSettings.PROFILE.setFacebookProfile(user);

				// PROFILE speichern
				ProfilePersistence.getInstance().saveProfile(activity, SXFWSettings.PROFILE);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onIOException(IOException e, Object state)
		{
			System.out.println("IO Exception");
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state)
		{
			System.out.println("FileNotFound");
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state)
		{
			System.out.println("MalformedEx");
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state)
		{
			System.out.println("Facebook Error");
			e.printStackTrace();
		}

	}

}
