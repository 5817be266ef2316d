package com.lornetor.sxfw.business.commerce.views.components;

/**
 * Callbacks from GooglePlayButtonFragment. onItemBought fires even when nothing was bought.
 */
public interface IGooglePlayButtonListener {
	
	/** called when item has been bought */
	public void onItemBought();
	
	/** called when item has been consumed */
	public void onItemConsumed();
	
}
