/*
 * Callback that receives the loaded friend list, or null.
 */
package com.lornetor.sxfw.business.fb;

import com.lornetor.sxfw.model.friends.FacebookFriendList;

public interface FBFriendsPresistenceListener
{
  public void onFriendsLoaded(FacebookFriendList friends);
}
