/*
 * Collects Sendable values into one JSONObject keyed by each value's parameter name, which
 * EnvelopeCreator nests in the request envelope.
 */
package com.lornetor.sxfw.business.network.utils;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.Sendable;

public class ParameterGenerator {

	private JSONObject parameters = new JSONObject();	
	
	public void addParameter(Sendable data) {
		JSONObject jsonParameter = data.getJson();
		String parameterName = data.getParameterName();
		// A second value with the same parameter name replaces the first.
		parameters.put(parameterName, jsonParameter);		
	}	
	
	public JSONObject getParameterObject() {return parameters;}

}
