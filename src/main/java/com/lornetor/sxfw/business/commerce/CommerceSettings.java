/*
 * Static, mutable configuration and state shared across the commerce package; SXCommerce.enable
 * fills most fields, and the others are set through other SXCommerce methods.
 */
package com.lornetor.sxfw.business.commerce;

import com.lornetor.sxfw.model.items.shop.UseShopItem;

import java.util.Set;

public class CommerceSettings {
    // ----------------------------------------------------------------
    // -------- Members ----------------------------------------------
    // ----------------------------------------------------------------
    public static boolean COMMERCE_ENABLED = false;
    public static String GOOGLE_PLAY_PK;
    public static ISXCurrencyMultiplier CURRENCY_MULTIPLIER_MODEL;
    public static String CURRENCY_NAME;
    public static String ITEMS_UNLOCK_NAME;
    public static String ITEMS_UNLOCK_UNIT;

    public static SXUnlockModel ITEMS_UNLOCK_MODEL;

    /**
     * With the interval below, 3000 split into steps of 50 gives 60 steps.
     */
    public static final int ITEMS_MONEY_INCREMENT_DURATION = 3000;
	public static final int ITEMS_MONEY_INCREMENT_INTERVAL_DURATION = 50;

    /**
     * Null until SXCommerce builds the round item set, which creates it empty on first use.
     */
    public static Set<UseShopItem> selectedItems;

    public static ISXUseItemsListener useShopItemsListener;

}
