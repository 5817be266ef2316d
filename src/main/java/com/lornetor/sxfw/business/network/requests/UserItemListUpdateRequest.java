/*
 * Parameter carrying a list of user items to the server, serialized as a JSON array under the key
 * userItems.
 */
package com.lornetor.sxfw.business.network.requests;

import com.lornetor.sxfw.business.network.utils.ListToJSONArrayConverter;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.List;

public class UserItemListUpdateRequest extends SecureSendable {

	private static final long serialVersionUID = 1L;
	private static final String PARAMETER_NAME = "userItemList";
	
	/**
	 * The list is held by reference and converted only in getJson, so changes made to it before
	 * sending appear in the request.
	 */
	private List<UserItem> userItems;
	
	public UserItemListUpdateRequest(List<UserItem> userItemList) {
		this.userItems = userItemList;
	}
	
	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		
		// Unlike the other requests, no uid or package is added here.
		JSONObject resultObject = new JSONObject();
		
		ListToJSONArrayConverter<UserItem> converter = new ListToJSONArrayConverter<UserItem>();
		
		resultObject.put("userItems", converter.convertToJSONArray(userItems));
		
		return resultObject;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		
	}
}
