package com.lornetor.sxfw.model.items.shop;

/**
 * A shop item chosen for the next round together with how many of it are used.
 */
public class UseShopItem {

	private ShopItem shopItem;
	/**
	 * 0 until set; this class does not check it against the item's limits.
	 */
	private int count;

	public ShopItem getShopItem() {
		return shopItem;
	}

	public void setShopItem(ShopItem shopItem) {
		this.shopItem = shopItem;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
