/*
 * Receives the completed purchase item, or an error code, from a purchase.
 */
package com.lornetor.sxfw.business.commerce.billing;

import com.lornetor.sxfw.model.commerce.IBillingItem;

public interface IBillingBuyListener {
	void onResult(IBillingItem item);
	void onError(int errorCode);
}
