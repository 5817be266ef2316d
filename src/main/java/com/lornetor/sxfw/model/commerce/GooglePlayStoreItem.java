package com.lornetor.sxfw.model.commerce;

/**
 * A product as the Play Store lists it (its SKU details); the price is the store's formatted text.
 */
public class GooglePlayStoreItem {

	private String productId;
	/**
	 * This is display text with the currency included, not a number to calculate with.
	 */
	private String price;
	private String title;
	private String description;
	private String type;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
