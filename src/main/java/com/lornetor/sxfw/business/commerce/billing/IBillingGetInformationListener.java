/*
 * Receives product details for the queried items, or a bare failure signal.
 */
package com.lornetor.sxfw.business.commerce.billing;

import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;

import java.util.List;

public interface IBillingGetInformationListener {
	void onResult(List<GooglePlayStoreItem> list);
	void onError();
}
