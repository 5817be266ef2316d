/*
 * Coins product that adds a credit amount to the store item and orders items by it, which
 * GoogleStoreCoinsItemsList uses when sorting.
 */
package com.lornetor.sxfw.model.commerce.coins;

import com.lornetor.sxfw.model.commerce.SXGoogleStoreItem;

public class SXGoogleStoreCoinsItem extends SXGoogleStoreItem implements Comparable<SXGoogleStoreCoinsItem> {

	private static final long serialVersionUID = 1133210551104945105L;
	private float coinsCredit;

	public SXGoogleStoreCoinsItem(float coinsCredit) {
		this.coinsCredit = coinsCredit;
	}

	public float getCoinsCredit() {
		return coinsCredit;
	}

	public void setCoinsCredit(float coinsCredit) {
		this.coinsCredit = coinsCredit;
	}

	@Override
	public int compareTo(SXGoogleStoreCoinsItem another) {
		// The comparison uses the float difference: credits 50 and 100 give -50 and so -1, while
		// equal credits give 0.
		float diff = coinsCredit - another.coinsCredit;

		if (diff < 0) {
			return -1;
		} else if (diff > 0) {
			return 1;
		} else {
			return 0;
		}

	}

}
