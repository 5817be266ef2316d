/*
 * Turns a list of SecureSendable objects into a JSONArray of their getJson() results, kept in list
 * order.
 */
package com.lornetor.sxfw.business.network.utils;

import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.model.SecureSendable;

import java.util.List;

public class ListToJSONArrayConverter<E extends SecureSendable> {

	public JSONArray convertToJSONArray(List<E> objectList) {
		JSONArray jsonArray = new JSONArray();
		// A null or empty list yields an empty array, and null elements are skipped, so the array
		// can be shorter than the list.
		if (objectList != null && !objectList.isEmpty()) {
			for (E obj:objectList) {
				if (obj != null) {
					jsonArray.add(obj.getJson());
				}
			}
		}
		return jsonArray;	
	}
	
}
