/*
 * Builds the JSON for a highscore request: the app package, the wrapped highscore's own JSON under
 * "highscore", and an integer under "geoDim". buildWithJson reads nothing back.
 */
package com.lornetor.sxfw.model.highscore;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class HighscoreRequest extends SecureSendable {
	
	//---
	// Attributes
	//---

	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "hsRequest";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** The Highscore */
	private HighscoreBean highscore;
	
	/** The geographic dimension */
	private int geographicDimension;	
	
	//---
	// Constructors
	//---
	
	
	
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
		json.put("package", SXFWSettings.APP.getAppPackage());
		// setHighscore must have been called first, because getJson dereferences the highscore to
		// embed its JSON.
		json.put("highscore", this.highscore.getJson());
		// The dimension is written unchanged; it defaults to 0 when it was never set.
		json.put("geoDim", this.geographicDimension);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
	}
	
	/**
	 * @return the highscore
	 */
	public HighscoreBean getHighscore() {
		return highscore;
	}

	/**
	 * @param highscore the highscore to set
	 */
	public void setHighscore(HighscoreBean highscore) {
		this.highscore = highscore;
	}

	/**
	 * @return the geographicDimension
	 */
	public int getGeographicDimension() {
		return geographicDimension;
	}

	/**
	 * @param geographicDimension the geographicDimension to set
	 */
	public void setGeographicDimension(int geographicDimension) {
		this.geographicDimension = geographicDimension;
	}
	
}
