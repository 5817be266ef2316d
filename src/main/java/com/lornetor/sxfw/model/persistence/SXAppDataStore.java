/*
 * Keeps one app package's SecureObjects keyed by entry name in insertion order.
 * getStringRepresentation starts with the package name and then appends each stored object's own
 * representation in the order the entries were first saved.
 */
package com.lornetor.sxfw.model.persistence;

import com.lornetor.sxfw.model.SecureObject;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SXAppDataStore extends SecureObject {

	private static final long serialVersionUID = 1L;
	
	private String appPackage;
	
	private LinkedHashMap<String, SecureObject> data = new LinkedHashMap<String, SecureObject>();

	
	public SXAppDataStore(String appPackage) {
		this.appPackage = appPackage;
	}

	@Override
	public String getStringRepresentation() {
		
		StringBuilder builder = null;
		
		Collection<SecureObject> values = data.values();
		// With nothing saved the result is "" without the package name, so an empty store adds
		// nothing to an enclosing representation.
		if (values != null && !values.isEmpty()) {
			
			builder = new StringBuilder();
			builder.append(appPackage);
			
			for (SecureObject secObj : values) {
				builder.append(secObj.getStringRepresentation());
			}
			
			return builder.toString();
			
		} else return "";
		
	}
	
	public String getAppPackage() {
		return appPackage;
	}
	
	public void saveSecureObject(String packageEntry, SecureObject secList) {
		
		// Saving under an existing entry replaces the object but keeps that entry's original
		// position.
		data.put(packageEntry, secList);
		
	}
	
	public SecureObject loadSecureObject(String packageEntry) {
		
		return data.get(packageEntry);
		
	}
	
	
}
