/*
 * Defines objects that can render themselves as a JSON string.
 */
package com.lornetor.sxfw.business.utils.json.simple;

public interface JSONAware {
	public abstract String toJSONString();
}
