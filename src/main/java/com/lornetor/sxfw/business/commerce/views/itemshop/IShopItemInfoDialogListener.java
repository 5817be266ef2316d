package com.lornetor.sxfw.business.commerce.views.itemshop;

import com.lornetor.sxfw.model.items.shop.ShopItem;

/**
 * Receives the item the user chose to buy from a ShopItemInfoDialog; the dialog only calls it when
 * it was not opened as info-only.
 */
public interface IShopItemInfoDialogListener {
	/**
	 * Called when the user clicks on the buy button
	 */
	public void onBuyClicked(ShopItem item);
}
