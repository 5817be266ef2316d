/*
 * Callback interface with one no-argument notification, onInformationLoaded.
 */
package com.lornetor.sxfw.model.commerce.coins;

public interface IGoogleStoreListener {

	public void onInformationLoaded();

}
