package com.lornetor.sxfw.model.items.user;

import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

import java.util.Collection;
import java.util.TreeMap;

/**
 * The items the user owns, one per item id. Kept sorted by id, so the same items always give the
 * same JSON, which the signature is made over.
 */
public class UserItemsSet extends SecureSendable {

	private static final String PARAMETER_NAME = "userItems";

	private static final long serialVersionUID = 1L;

	private static UserItemsSet singletonInstance;

	/**
	 * One entry per id; a second item with the same id overwrites the first.
	 */
	private TreeMap<String, UserItem> items = new TreeMap<String, UserItem>();

	private UserItemsSet() {
		super();
	}

	public static UserItemsSet getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new UserItemsSet();
		}
		return singletonInstance;
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject result = new JSONObject();
		JSONArray itemArray = new JSONArray();
		// Values come in ascending id order, so the array order is stable for the signature.
		for (UserItem userItem : items.values()) {
			itemArray.put(userItem.getJson());
		}
		result.put("items", itemArray);
		return result;
	}

	/**
	 * Replaces the held items by those of the JSON.
	 */
	@Override
	public void buildWithJson(JSONObject jsonObject) {
		// Cleared first so items missing from the JSON are dropped, not kept.
		items.clear();
		JSONArray itemArray = jsonObject.getJSONArray("items");
		for (int i = 0; i < itemArray.length(); i++) {
			UserItem userItem = new UserItem();
			userItem.buildWithJson(itemArray.getJSONObject(i));
			// A duplicate id in the array keeps only the last one.
			items.put(userItem.getId(), userItem);
		}
	}

	/**
	 * Same id replaces the earlier item.
	 */
	public void addItem(UserItem userItem) {
		items.put(userItem.getId(), userItem);
	}

	public void removeItem(UserItem userItem) {
		// Removes by id, so whatever item holds that id goes, not only this instance.
		items.remove(userItem.getId());
	}

	public Collection<UserItem> getItems() {
		// A live view: later adds and removes show through it, and removing from it removes from
		// the set.
		return items.values();
	}

	public UserItem getUserItemById(String id) {
		return items.get(id);
	}

}
