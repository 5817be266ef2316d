package com.lornetor.sxfw.model.items.shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Process-wide catalogue of the shop's items keyed by id, in the order they were added.
 */
public class ShopItemsList {

	private static ShopItemsList singletonInstance;

	/**
	 * Insertion order drives getItemsList; re-adding an existing id keeps its first position.
	 */
	private LinkedHashMap<String, ShopItem> items = new LinkedHashMap<String, ShopItem>();

	private ShopItemsList() {

	}

	public static ShopItemsList getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new ShopItemsList();
		}
		return singletonInstance;
	}

	/**
	 * Same id replaces the earlier item.
	 */
	public void addItem(ShopItem item) {
		items.put(item.getId(), item);
	}

	public ShopItem getItem(String id) {
		return items.get(id);
	}

	public ArrayList<ShopItem> getItemsList() {
		// A new list on each call, so changing it leaves the catalogue as it was.
		return new ArrayList<ShopItem>(items.values());
	}

}
