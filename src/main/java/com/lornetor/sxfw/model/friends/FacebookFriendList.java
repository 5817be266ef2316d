/*
 * Keeps friends in a string-keyed map and writes them as {"list": [...]}, with each entry holding
 * only the friend's id. The last-update time is stored alongside but is never serialized.
 * buildWithJson reads nothing.
 */
package com.lornetor.sxfw.model.friends;

import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FacebookFriendList extends SecureSendable {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "fbFriendList";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	private long lastUpdatedFromFB;
	
	private HashMap<String, FacebookFriend> friends;	

	//---
	// Constructors
	//---
	
	public FacebookFriendList(){
		super();
		// The map starts empty, so getJson on a fresh list writes "list" as an empty array.
		this.friends = new HashMap<String, FacebookFriend>();
	}
	
	//---
	// Methods
	//---
	
	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}
	
	@Override
	public JSONObject getJson() {
		JSONObject json = new JSONObject();

		JSONArray friendArray = new JSONArray();

		Collection<FacebookFriend> friendCollection = this.friends.values();
		// The values are copied into a list and sorted because HashMap iteration order is
		// unspecified. Sorting gives a stable output order: ids "b", null, "A" come out as null,
		// "A", "b".
		List<FacebookFriend> friendList = new ArrayList<FacebookFriend>(friendCollection);
		Collections.sort(friendList);
		
		for (FacebookFriend fbFriend : friendList) {

			friendArray.put(fbFriend.getJson());

		}

		json.put("list", friendArray);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
	}

	public long getLastUpdatedFromFB() {
		return lastUpdatedFromFB;
	}

	public void setLastUpdatedFromFB(long lastUpdatedFromFB) {
		this.lastUpdatedFromFB = lastUpdatedFromFB;
	}

	/**
	 * Returns the live map rather than a copy, so entries a caller adds show up in the next
	 * getJson.
	 */
	public HashMap<String, FacebookFriend> getFriends() {
		return friends;
	}

	public void setFriends(HashMap<String, FacebookFriend> friends) {
		this.friends = friends;
	}

}
