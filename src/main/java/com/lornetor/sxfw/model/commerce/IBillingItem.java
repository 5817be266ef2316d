/*
 * Describes a purchasable product: its id, image resource, cent price and currency, consumable
 * flag, and the Play Store listing and order set on it through setters.
 */
package com.lornetor.sxfw.model.commerce;

public interface IBillingItem {

	public String getProductId();

	public int getImageResourceId();

	public int getStaticCentPrice();

	public GooglePlayStoreItem getGooglePlayStoreItem();

	public void setGooglePlayStoreItem(GooglePlayStoreItem item);

	public GooglePlayStoreOrder getOrderInformation();

	public void setOrderInformation(GooglePlayStoreOrder orderInformation);

	public boolean isConsumeable();

	public void setConsumeable(boolean consumeable);

	public String getStaticCurrency();

}
