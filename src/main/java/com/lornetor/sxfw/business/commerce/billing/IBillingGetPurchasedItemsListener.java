/*
 * Receives the verified owned purchases as orders, or a failure with no details.
 */
package com.lornetor.sxfw.business.commerce.billing;

import com.lornetor.sxfw.model.commerce.GooglePlayStoreOrder;

import java.util.ArrayList;

public interface IBillingGetPurchasedItemsListener {
	void onResult(ArrayList<GooglePlayStoreOrder> orderList);
	void onError();
}
