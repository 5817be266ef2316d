/*
 * Callback that SXCommerce invokes with the round's usable item set on each notify.
 */
package com.lornetor.sxfw.business.commerce;

import com.lornetor.sxfw.model.items.shop.UseShopItem;

import java.util.Set;

public interface ISXUseItemsListener {
    public void onUseShopItemsChanged(Set<UseShopItem> useShopItems);
}
