/*
 * Called once the billing service connection is ready for use.
 */
package com.lornetor.sxfw.business.commerce.billing;

public interface IBillingServiceListener {
	void onBillingHandlerStarted();
}
