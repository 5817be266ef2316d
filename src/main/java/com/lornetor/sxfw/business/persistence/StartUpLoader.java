package com.lornetor.sxfw.business.persistence;

import android.content.Context;

/**
 * A persistence that loads what it keeps when the framework starts.
 */
public interface StartUpLoader {

	/**
	 * Implementations load here what they keep.
	 */
	public void loadOnStart(Context context);

}
