/*
 * Loads and saves the signed friend list through SXPersistence under the global key "fbf.sx", with
 * the work on background tasks. loadOnStart reads the stored list, discards it unless its
 * signature checks against the current profile's uid and user secret and the static secret, and
 * puts the result, possibly null, into SXFWSettings.FB_FRIENDS. saveFacebookFriends signs a list
 * with the same three values, publishes it to FB_FRIENDS at once and writes it in parallel. A
 * saved file therefore only validates while the same profile is loaded.
 */
package com.lornetor.sxfw.business.fb;

import android.content.Context;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.business.persistence.StartUpLoader;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.exceptions.SXSecureException;
import com.lornetor.sxfw.model.friends.FacebookFriendList;

public class FBFriendsPersistence implements StartUpLoader
{
  private static FBFriendsPersistence singletonInstance = null;

  public static FBFriendsPersistence getInstance()
  {
    if (singletonInstance == null)
    {
      singletonInstance = new FBFriendsPersistence();
    }
    return singletonInstance;
  }

  private FBFriendsPersistence()
  {
  }

  /**
   * Wird onStart-Up aufgerufen
   */
  @Override
  public void loadOnStart(Context context)
  {
    loadFriends(context, new FBFriendsPresistenceListener()
    {
      @Override
      public void onFriendsLoaded(FacebookFriendList friends)
      {
        SXFWSettings.FB_FRIENDS = friends;
      }
    });
  }

  /**
   * Speichert data und den Token
   * 
   * @param context
   * @param friendList
   */
  public void saveFacebookFriends(Context context, FacebookFriendList friendList)
  {
    // Token
    friendList.setToken(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET);

    // speichern
    SXFWSettings.FB_FRIENDS = friendList;
    // The in-memory copy is set before the write starts, so readers see the new list even while
    // the background save is still running.
    new SaverTask().executeTask(SXAsyncTask.EXECUTE_PARALLEL, friendList);
  }

  /**
   * Laden
   */
  private void loadFriends(Context context, FBFriendsPresistenceListener listener)
  {
    // The listener travels as the task parameter and is called on completion with the list or
    // null.
    new LoaderTask().executeTask(SXAsyncTask.EXECUTE_PARALLEL, listener);
  }

  /**
   * Laden
   */
  private class LoaderTask extends SXAsyncTask<FBFriendsPresistenceListener, Void, FacebookFriendList>
  {
    private FBFriendsPresistenceListener listener = null;

    @Override
    protected FacebookFriendList doInBackground(FBFriendsPresistenceListener... params)
    {
      // Params
      FacebookFriendList friendList = null;

      if (params != null)
      {
        // Only the first listener is used; it is kept in a field so onPostExecute, which runs
        // after doInBackground, can reach it.
        listener = params[0];
        // Laden
        friendList = (FacebookFriendList) SXPersistence.getInstance().loadGlobal("fbf.sx");
      }

      return friendList;
    }

    @Override
    protected void onPostExecute(FacebookFriendList result)
    {
      // Signatur?
      if (result != null)
      {
        try
        {
          // A failed signature check and an SXSecureException both turn the result into null, so
          // the listener cannot tell a missing file from a rejected one.
          if (!result.isValid(SXFWSettings.PROFILE.getUid(), SXFWSettings.PROFILE.getUserSecret(), SXFWSettings.STATIC_SECRET))
          {
            result = null;
          }
        }
        catch (SXSecureException e)
        {
          result = null;
        }
      }
      // Listener benachrichtigen
      this.listener.onFriendsLoaded(result);
      // Aufräumen
      this.listener = null;
      // Parent Tasks
      super.onPostExecute(result);
    }

  }

  /**
   * Speichern
   */
  private class SaverTask extends SXAsyncTask<FacebookFriendList, Void, Void>
  {
    @Override
    protected Void doInBackground(FacebookFriendList... params)
    {
      if (params != null)
      {
        FacebookFriendList friendList = params[0];
        // A null list is skipped, so nothing is written and any stored file stays as it was.
        if (friendList != null)
        {
          SXPersistence.getInstance().saveGlobal("fbf.sx", friendList);
        }
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
    }

  }

}
