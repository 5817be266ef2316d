/*
 * Holds one process-wide Google store item for the pro version and attaches Play Store listing
 * data to it when product ids match. getInstance creates the instance on first use and returns
 * that same object afterwards. setProVersionItem must run before either add method, because both
 * do nothing while the item is null.
 */
package com.lornetor.sxfw.model.commerce.pro;

import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.SXGoogleStoreItem;

import java.util.List;

public class GoogleStoreProVersion {

	//---
	// Attributes
	//---
	
	private static GoogleStoreProVersion singletonInstance;
	
	private SXGoogleStoreItem proVersionItem;

	//---
	// Constructors
	//---
	
	/**
	 * @return instance of this Singleton class
	 */
	public static GoogleStoreProVersion getInstance(){
		if (singletonInstance == null){
			singletonInstance = new GoogleStoreProVersion();
		}
		return singletonInstance;
	}

	/**
	 * Private constructor
	 */
	private GoogleStoreProVersion(){
		
	}

	//---
	// Methods
	//---
	
	public SXGoogleStoreItem getProVersionItem() {
		return proVersionItem;
	}

	public void setProVersionItem(SXGoogleStoreItem proVersionItem) {
		this.proVersionItem = proVersionItem;
	}

	public void addProVersionGooglePlayStoreItem(GooglePlayStoreItem psItem){
		if (this.proVersionItem != null){
			// Only an entry whose product id equals the held item's id is attached; every other
			// entry is ignored.
			if (this.proVersionItem.getProductId().equals(psItem.getProductId())){
				this.proVersionItem.setGooglePlayStoreItem(psItem);
			}
		}
	}
	
	/**
	 * Each matching entry replaces the one set before it, so the last match wins: for [A, P1, P2]
	 * where P1 and P2 match, P2 stays attached.
	 */
	public void addProVersionGooglePlayStoreItems(List<GooglePlayStoreItem> psItems){
		for (GooglePlayStoreItem psItem : psItems){
			if (this.proVersionItem != null){
				if (this.proVersionItem.getProductId().equals(psItem.getProductId())){
					this.proVersionItem.setGooglePlayStoreItem(psItem);
				}
			}
		}
	}
}
