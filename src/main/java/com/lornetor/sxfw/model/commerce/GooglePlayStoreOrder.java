/*
 * Holds one purchase as plain fields, each with a getter and setter and no checks. Any field stays
 * null or 0 until its setter is called. Parsing and checking the store's data happens outside this
 * class.
 */
package com.lornetor.sxfw.model.commerce;

/**
 * A purchase at the Play Store: the developer payload and request code are set when the purchase
 * starts, the rest from the store's signed purchase data.
 */
public class GooglePlayStoreOrder {

	private String productId;
	private String orderId;
	/**
	 * Held as a long, so time values beyond the int range fit.
	 */
	private long purchaseTime;
	/**
	 * Kept as whatever int the caller passes; no values are checked or named here.
	 */
	private int purchaseState;
	private String developerPayload;
	private String purchaseToken;
	/**
	 * Not part of the store's signed data; it is set when the purchase starts.
	 */
	private int requestCode;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

}
