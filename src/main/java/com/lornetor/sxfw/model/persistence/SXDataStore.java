/*
 * Root SecureObject that holds global objects by entry name plus one SXAppDataStore per app
 * package, with the package taken from the Context passed in. saveAppData and loadAppData route an
 * entry into the calling app's store, and saveAppData creates that store on its first save.
 * getStringRepresentation joins every global object's representation first and then every app
 * store's, each group in insertion order, so the output depends on the order in which things were
 * first saved.
 */
package com.lornetor.sxfw.model.persistence;

import android.content.Context;

import com.lornetor.sxfw.model.SecureObject;

import java.util.LinkedHashMap;

public class SXDataStore extends SecureObject {

	private static final long serialVersionUID = 1L;
		
	LinkedHashMap<String, SecureObject> globalObjects = new LinkedHashMap<String, SecureObject>();
	
	LinkedHashMap<String, SXAppDataStore> appData = new LinkedHashMap<String, SXAppDataStore>();
	
	@Override
	public String getStringRepresentation() {
		
		StringBuilder stringBuilder = new StringBuilder();
		
		// Appending "" leaves the builder unchanged, so an empty map adds nothing to the result.
		if (globalObjects.isEmpty()) {
			stringBuilder.append("");
		} else {
			for (SecureObject secObj : globalObjects.values()) {
				stringBuilder.append(secObj.getStringRepresentation());
			}
		}

		if (appData.isEmpty()) {
			stringBuilder.append("");
		} else {
			for (SXAppDataStore appDataStore : appData.values()) {
				stringBuilder.append(appDataStore.getStringRepresentation());
			}
		}

		return stringBuilder.toString();
	}
	
	public void saveGlobal(String packageEntry, SecureObject secObj) {
		
		globalObjects.put(packageEntry, secObj);
		
	}
	
	public SecureObject loadGlobal(String packageEntry) {
		
		return globalObjects.get(packageEntry);
		
	}
	
	public void saveAppData(Context context, String packageEntry, SecureObject secObj) {
		String appPackage = context.getPackageName();
		SXAppDataStore appDataStore = appData.get(appPackage);
		
		// A missing store is created here and registered by the put below. Putting an existing
		// store back under the same key keeps its place in the map order.
		if (appDataStore == null) appDataStore = new SXAppDataStore(appPackage);
		
		appDataStore.saveSecureObject(packageEntry, secObj);
		
		appData.put(appPackage, appDataStore);
	}
	
	public SecureObject loadAppData(Context context, String packageEntry) {
		String appPackage = context.getPackageName();
		SXAppDataStore appDataStore = appData.get(appPackage);
		
		return (appDataStore == null) ? null : appDataStore.loadSecureObject(packageEntry);
	}
	
	public void setPackageAppData(Context context, SXAppDataStore appData) {
		String appPackage = context.getPackageName();
		// Passing null drops the calling package's store entirely instead of keeping a null entry.
		if (appData == null) {
			this.appData.remove(appPackage);
		} else {
			this.appData.put(appPackage, appData);
		}
	}
	
	/**
	 * Returns the store for the calling package, or null when nothing has been saved or set for
	 * it.
	 */
	public SXAppDataStore getPackageAppDate(Context context) {
		String appPackage = context.getPackageName();
		
		return this.appData.get(appPackage);
	}

}
