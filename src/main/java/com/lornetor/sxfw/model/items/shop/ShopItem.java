package com.lornetor.sxfw.model.items.shop;

import com.lornetor.sxfw.model.items.IUnlockableItem;

/**
 * Item of the shop, bought with virtual money. An item with upgrades holds them as further
 * ShopItems with the same id and upgrade levels 1, 2, ...; the owned level selects which one is
 * used.
 */
public class ShopItem implements IUnlockableItem {

	private String id;
	private String name;
	private String description;
	/**
	 * A drawable resource id, as the shop items in the tests pass.
	 */
	private int iconResId;
	private String mainCategory;
	/** String resource naming the item's type in the info dialog */
	private int typeStringId;
	/** 1: one time use, 2: reusable, 3: always active, 4: in game use */
	private int usageType;
	private int price;
	/** -1 means no limit, for the three counts */
	private int maxBuyCount;
	private int maxHoldingCount;
	private int maxUseAtOnceCount;
	private int necessaryFriends;
	private int unlockLevel;
	/** 0 for the base item */
	private int upgradeLevel;
	/**
	 * May be null or empty for an item without upgrades; hasUpgrades and getUpgrade accept both.
	 */
	private ShopItem[] upgrades;

	/**
	 * With no trailing upgrades the varargs array is empty, not null, unless null is passed
	 * explicitly.
	 */
	public ShopItem(String id, String name, String description, int iconResId, String mainCategory, int typeStringId,
			int usageType, int price, int maxBuyCount, int maxHoldingCount, int maxUseAtOnceCount, int necessaryFriends,
			int unlockLevel, int upgradeLevel, ShopItem... upgrades) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.iconResId = iconResId;
		this.mainCategory = mainCategory;
		this.typeStringId = typeStringId;
		this.usageType = usageType;
		this.price = price;
		this.maxBuyCount = maxBuyCount;
		this.maxHoldingCount = maxHoldingCount;
		this.maxUseAtOnceCount = maxUseAtOnceCount;
		this.necessaryFriends = necessaryFriends;
		this.unlockLevel = unlockLevel;
		this.upgradeLevel = upgradeLevel;
		// The caller's array is kept as given, so later changes to it show here.
		this.upgrades = upgrades;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getMainCategory() {
		return mainCategory;
	}

	public int getTypeStringId() {
		return typeStringId;
	}

	public int getUsageType() {
		return usageType;
	}

	public int getPrice() {
		return price;
	}

	public int getMaxBuyCount() {
		return maxBuyCount;
	}

	public int getMaxHoldingCount() {
		return maxHoldingCount;
	}

	public int getMaxUseAtOnceCount() {
		return maxUseAtOnceCount;
	}

	public int getNecessaryFriends() {
		return necessaryFriends;
	}

	@Override
	public int getUnlockLevel() {
		return unlockLevel;
	}

	public int getUpgradeLevel() {
		return upgradeLevel;
	}

	public boolean hasUpgrades() {
		// A null passed for the varargs counts the same as no upgrades.
		return upgrades != null && upgrades.length > 0;
	}

	/**
	 * The item of the given upgrade level: this item for its own level (0 for the base), null when
	 * there is no such level.
	 */
	public ShopItem getUpgrade(int level) {
		// Checked first, so asking an item for its own level returns it without searching the
		// upgrades.
		if (level == upgradeLevel) {
			return this;
		}
		if (upgrades != null) {
			// The first upgrade with the level wins if two share it; upgrades held by an upgrade
			// are not searched.
			for (ShopItem upgrade : upgrades) {
				if (upgrade.getUpgradeLevel() == level) {
					return upgrade;
				}
			}
		}
		// Callers get null, for example, for a level above the highest upgrade.
		return null;
	}

}
