/*
 * Carries the app's name and package through SecureSendable's JSON form. SXFW.intialize builds it
 * from the given name and the context's package name.
 */
package com.lornetor.sxfw.model.app;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

/**
 * The running app, sent as the "app" parameter: its name and package.
 */
public class SXApp extends SecureSendable {

	private static final long serialVersionUID = 1L;

	private static final String PARAMETER_NAME = "app";

	private String appName;
	private String appPackage;

	public SXApp(String appName, String appPackage) {
		super();
		this.appName = appName;
		this.appPackage = appPackage;
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		// JSONObject keeps insertion order, so the text is always name first, then package.
		json.put("name", this.appName);
		json.put("package", this.appPackage);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		// getString gives null for a missing key, so an incomplete JSON object leaves the field
		// null instead of throwing.
		this.appName = jsonObject.getString("name");
		this.appPackage = jsonObject.getString("package");
	}

	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}
}
