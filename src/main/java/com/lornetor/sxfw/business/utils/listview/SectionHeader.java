/*
 * Holds a list section title that is resolved from a string resource when constructed and can be
 * replaced later.
 */
package com.lornetor.sxfw.business.utils.listview;

import android.content.Context;

public class SectionHeader {

	/**
	 * These view-type ids are not final, so any code can reassign them.
	 */
	public static int VIEW_TYPE_NORMAL = 0;
	public static int VIEW_TYPE_HEADER = 1;

	private String sectionHeader;
	
	public SectionHeader(Context context, int stringResourceId) {
		sectionHeader = context.getString(stringResourceId);
	}
	
	public String getSectionHeader() {
		return sectionHeader;
	}
	public void setSectionHeader(String sectionHeader) {
		this.sectionHeader = sectionHeader;
	}
	
}
