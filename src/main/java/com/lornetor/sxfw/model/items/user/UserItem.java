package com.lornetor.sxfw.model.items.user;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;

/**
 * A shop item the user owns: its id, how many of it and the upgrade level owned. The JSON holds
 * just these; the shop item itself is looked up by id in ShopItemsList.
 */
public class UserItem extends SecureSendable {

	private static final String PARAMETER_NAME = "userItem";

	private static final long serialVersionUID = 1L;

	private String id;
	private int count = 0;
	private int upgrade = 0;

	/** Not stored; found again by id after loading */
	private transient ShopItem shopItem;

	/**
	 * Empty item for buildWithJson.
	 */
	UserItem() {
		super();
	}

	public UserItem(ShopItem shopItem) {
		super();
		this.shopItem = shopItem;
		// The id is what the JSON and UserItemsSet key on, so it is taken from the shop item here.
		this.id = shopItem.getId();
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject result = new JSONObject();
		// Key names must match those read in buildWithJson.
		result.put("id", id);
		result.put("count", count);
		result.put("upgrade", upgrade);
		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		this.id = jsonObject.getString("id");
		this.count = jsonObject.getInt("count");
		this.upgrade = jsonObject.getInt("upgrade");
		// Null if the catalogue does not hold this id yet; getShopItem looks again later.
		this.shopItem = ShopItemsList.getInstance().getItem(id);
	}

	public String getId() {
		return id;
	}

	public ShopItem getShopItem() {
		// Retried while null, so an item loaded before its shop item was added resolves once it
		// is.
		if (shopItem == null) {
			shopItem = ShopItemsList.getInstance().getItem(id);
		}
		return shopItem;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void substractFromCount(int amount) {
		// No lower bound: subtracting more than is held leaves a negative count.
		this.count -= amount;
	}

	public int getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(int upgrade) {
		this.upgrade = upgrade;
	}

}
