/*
 * Reports whether consuming a purchase succeeded, or its error code.
 */
package com.lornetor.sxfw.business.commerce.billing;

public interface IBillingConsumeItemListener {
	void onResult();
	void onError(int errorCode);
}
