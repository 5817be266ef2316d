/*
 * Adds org.json-style accessors to an ArrayList and writes itself out as JSON text through
 * json-simple.
 */
package com.lornetor.sxfw.business.utils.json.simple;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A JSON array as a List.
 */
public class JSONArray extends ArrayList<Object> implements JSONAware, JSONStreamAware {

	private static final long serialVersionUID = 1L;

	public JSONArray put(Object value) {
		add(value);
		return this;
	}

	public int length() {
		return size();
	}

	public JSONObject getJSONObject(int index) {
		// Throws ClassCastException if the element is no JSONObject, and IndexOutOfBoundsException
		// for a bad index.
		return (JSONObject) get(index);
	}

	@Override
	public String toJSONString() {
		return org.json.simple.JSONArray.toJSONString(this);
	}

	@Override
	public void writeJSONString(Writer out) throws IOException {
		out.write(toJSONString());
	}

	@Override
	public String toString() {
		// Returns JSON text, not ArrayList's bracketed list.
		return toJSONString();
	}
}
