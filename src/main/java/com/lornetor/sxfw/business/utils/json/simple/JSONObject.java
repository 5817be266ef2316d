package com.lornetor.sxfw.business.utils.json.simple;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A JSON object as a Map. Keys keep the order they were put in, so the same content always gives
 * the same text, which the tokens signed over getJson().toString() rely on.
 */
public class JSONObject extends LinkedHashMap<String, Object> implements JSONAware, JSONStreamAware {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the parsed containers as this package's JSONObject and JSONArray.
	 */
	private static final org.json.simple.parser.ContainerFactory CONTAINERS = new org.json.simple.parser.ContainerFactory() {
		@Override
		public Map createObjectContainer() {
			return new JSONObject();
		}

		@Override
		public List creatArrayContainer() {
			return new JSONArray();
		}
	};

	/**
	 * Parses a JSON object text; text that is no JSON object throws IllegalArgumentException.
	 */
	public static JSONObject getInstance(String json) {
		try {
			// Text that parses as an array or a plain value falls through to the "No JSON object"
			// exception.
			Object parsed = new JSONParser().parse(json, CONTAINERS);
			if (parsed instanceof JSONObject) {
				return (JSONObject) parsed;
			}
		} catch (ParseException e) {
			throw new IllegalArgumentException("No JSON: " + json, e);
		}
		throw new IllegalArgumentException("No JSON object: " + json);
	}

	public int getInt(String key) {
		// A missing key throws NullPointerException. A fraction is cut off, so 3.9 gives 3, and a
		// long beyond int range wraps.
		return ((Number) get(key)).intValue();
	}

	public long getLong(String key) {
		return ((Number) get(key)).longValue();
	}

	public String getString(String key) {
		Object value = get(key);
		// Any value becomes its text, so the number 5 gives "5"; a missing key gives null.
		return value == null ? null : value.toString();
	}

	public JSONObject getJSONObject(String key) {
		return (JSONObject) get(key);
	}

	public JSONArray getJSONArray(String key) {
		return (JSONArray) get(key);
	}

	@Override
	public String toJSONString() {
		return org.json.simple.JSONObject.toJSONString(this);
	}

	@Override
	public void writeJSONString(Writer out) throws IOException {
		out.write(toJSONString());
	}

	@Override
	public String toString() {
		return toJSONString();
	}
}
