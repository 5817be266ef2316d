/*
 * Signed, serializable product record implementing IBillingItem, whose Play Store listing and
 * order are filled in by setters after creation. Its JSON, and so its token, covers only the
 * product id, image resource id, store item and order; the consumable flag, cent price and
 * currency are not included, so changing them leaves the token unchanged.
 */
package com.lornetor.sxfw.model.commerce;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class SXGoogleStoreItem extends SecureSendable implements IBillingItem {

	private static final long serialVersionUID = 2628160028830004891L;
	public static final String PARAMETER_NAME = "SXStoreItem";
	private String productId;
	private int imageResourceId;
	private GooglePlayStoreItem googlePlayStoreItem;
	private GooglePlayStoreOrder orderInformation;
	private boolean consumeable;
	private int staticCentPrice;
	private String staticCurrency;

	@Override
	public String getObjectName() {
		// The object name is derived from the product id: "coins100" gives "coins100.sxgsi", and a
		// null id gives "null.sxgsi".
		return productId + ".sxgsi";
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject result = new JSONObject();
		result.put("pid", productId);
		result.put("resId", imageResourceId);
		// The store item and order are put into the JSON as objects, not converted to JSON here.
		result.put("googlePlayStoreItem", googlePlayStoreItem);
		result.put("orderInformation", orderInformation);
		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {

	}

	@Override
	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	@Override
	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	@Override
	public GooglePlayStoreItem getGooglePlayStoreItem() {
		return googlePlayStoreItem;
	}

	@Override
	public void setGooglePlayStoreItem(GooglePlayStoreItem googlePlayStoreItem) {
		this.googlePlayStoreItem = googlePlayStoreItem;
	}

	@Override
	public GooglePlayStoreOrder getOrderInformation() {
		return orderInformation;
	}

	@Override
	public void setOrderInformation(GooglePlayStoreOrder orderInformation) {
		this.orderInformation = orderInformation;
	}

	@Override
	public boolean isConsumeable() {
		return consumeable;
	}

	@Override
	public void setConsumeable(boolean consumeable) {
		this.consumeable = consumeable;
	}

	@Override
	public int getStaticCentPrice() {
		return staticCentPrice;
	}

	public void setStaticCentPrice(int staticCentPrice) {
		this.staticCentPrice = staticCentPrice;
	}

	@Override
	public String getStaticCurrency() {
		return staticCurrency;
	}

	public void setStaticCurrency(String staticCurrency) {
		this.staticCurrency = staticCurrency;
	}

}
