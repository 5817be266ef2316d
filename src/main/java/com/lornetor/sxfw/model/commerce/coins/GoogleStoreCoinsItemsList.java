/*
 * Lazily created singleton registry of coins products keyed by product id. Items are registered
 * with addCoinsItem first; Play Store listings and orders are then matched to them by product id,
 * and entries with no registered item are ignored. getCoinsItemsList returns a new list sorted by
 * ascending coins credit.
 */
package com.lornetor.sxfw.model.commerce.coins;

import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GoogleStoreCoinsItemsList {

	private static GoogleStoreCoinsItemsList singletonInstance;
	private HashMap<String, SXGoogleStoreCoinsItem> coinsItems = new HashMap<String, SXGoogleStoreCoinsItem>();

	private GoogleStoreCoinsItemsList() {

	}

	public static GoogleStoreCoinsItemsList getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new GoogleStoreCoinsItemsList();
		}
		return singletonInstance;
	}

	public void addCoinsItem(SXGoogleStoreCoinsItem item) {
		// A second item with the same product id replaces the first.
		coinsItems.put(item.getProductId(), item);
	}

	public SXGoogleStoreCoinsItem getItem(String id) {
		return coinsItems.get(id);
	}

	public List<SXGoogleStoreCoinsItem> getCoinsItemsList() {
		// Because this is a copy, sorting or editing the returned list does not affect the
		// registry, though the items themselves are shared.
		List<SXGoogleStoreCoinsItem> resultList = new ArrayList<SXGoogleStoreCoinsItem>(coinsItems.values());
		Collections.sort(resultList);
		return resultList;
	}

	public void addGooglePlayStoreItems(List<GooglePlayStoreItem> playStoreItems) {
		for (GooglePlayStoreItem psItem : playStoreItems) {
			SXGoogleStoreCoinsItem coinsItem = coinsItems.get(psItem.getProductId());
			if (coinsItem != null) {
				coinsItem.setGooglePlayStoreItem(psItem);
			}
		}
	}

	public void addGooglePlayStoreOrders(List<GooglePlayStoreOrder> playStoreOrders) {
		for (GooglePlayStoreOrder psOrder : playStoreOrders) {
			SXGoogleStoreCoinsItem coinsItem = coinsItems.get(psOrder.getProductId());
			if (coinsItem != null) {
				coinsItem.setOrderInformation(psOrder);
			}
		}
	}

	public int getCount() {
		return coinsItems.size();
	}

}
