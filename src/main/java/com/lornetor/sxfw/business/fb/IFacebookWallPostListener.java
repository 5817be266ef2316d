/*
 * Callback for a wall post: its post ID, or an error.
 */
package com.lornetor.sxfw.business.fb;

public interface IFacebookWallPostListener
{
	public void onResult(String postID);
	
	public void onError();
}
