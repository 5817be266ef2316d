/*
 * Static entry point that wires the commerce package together. enable first calls getInstance on
 * VirtualMoneyHandler and UserItemsHandler with the context and then fills CommerceSettings; the
 * add methods register items in singleton lists; loadSXGoogleStoreItemsOnStart hands the stored
 * Google Play key to BillingHandler, so enable must run before it. Whenever notifyUserItemsChanged
 * runs, the items usable this round are rebuilt from CommerceSettings.selectedItems plus the
 * user's owned items and pushed to the single registered listener.
 */
package com.lornetor.sxfw.business.commerce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lornetor.sxfw.business.commerce.billing.BillingHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.VirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.views.useritems.UserItemsActivity;
import com.lornetor.sxfw.model.commerce.SXGoogleStoreItem;
import com.lornetor.sxfw.model.commerce.coins.GoogleStoreCoinsItemsList;
import com.lornetor.sxfw.model.commerce.coins.SXGoogleStoreCoinsItem;
import com.lornetor.sxfw.model.commerce.pro.GoogleStoreProVersion;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;
import com.lornetor.sxfw.model.items.shop.UseShopItem;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.HashSet;
import java.util.Set;

/**
 * In-App-Billing facade. Here you can find all methods of the commerce package and init there too.
 *
 */
public class SXCommerce {
	// ----------------------------------------------------------------
	// -------- Members ----------------------------------------------
	// ----------------------------------------------------------------	
	private static final String TAG = "SXComm";
	// ----------------------------------------------------------------
	// -------- Public ----------------------------------------------
	// ----------------------------------------------------------------	
	public static void enable(Context context, String googlePlayPublicKey, String currencyName, String itemsUnlockName,
			String itemsUnlockUnit, SXUnlockModel unlockModel){
		Log.d(TAG, "Start enable & initialization");
		loadOnInit(context);
		CommerceSettings.GOOGLE_PLAY_PK = googlePlayPublicKey;
		CommerceSettings.COMMERCE_ENABLED = true;
		CommerceSettings.CURRENCY_NAME = currencyName;
		CommerceSettings.ITEMS_UNLOCK_NAME = itemsUnlockName;
		CommerceSettings.ITEMS_UNLOCK_UNIT = itemsUnlockUnit;
		CommerceSettings.ITEMS_UNLOCK_MODEL = unlockModel;
	}	
	private static void loadOnInit(Context context){
		// getInstance is called only for its side effect of setting up each handler with this
		// context; the returned instances are discarded.
		VirtualMoneyHandler.getInstance(context);
		UserItemsHandler.getInstance(context);
	}
	public static void addShopItem(ShopItem shopItem){
		ShopItemsList itemsList = ShopItemsList.getInstance();
		itemsList.addItem(shopItem);
	}
	public static void addSXGoogleStoreCoinsItem(SXGoogleStoreCoinsItem storeItem){
		GoogleStoreCoinsItemsList itemsSet = GoogleStoreCoinsItemsList.getInstance();
		itemsSet.addCoinsItem(storeItem);
	}
	public static void setSXCurrencyMultiplierModel(ISXCurrencyMultiplier currencyMultiplierModel){
		CommerceSettings.CURRENCY_MULTIPLIER_MODEL = currencyMultiplierModel;
	}
	public static void addSXGoogleStoreProVersionItem(SXGoogleStoreItem proVersionItem){
		GoogleStoreProVersion proVersion = GoogleStoreProVersion.getInstance();
		proVersion.setProVersionItem(proVersionItem);
	}
	public static void loadSXGoogleStoreItemsOnStart(Activity activity){
		// Reads the key stored by enable; before enable it is still null.
		BillingHandler billingHandler = BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK);
		billingHandler.loadOnStart(activity);
	}	
	public static void showUseItemsActivity(Activity activity){
		Intent intent = new Intent(activity, UserItemsActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * Builds a fresh set on each call; nothing is cached, so every notify recomputes it from the
	 * selected items and the user's current holdings.
	 */
	private static Set<UseShopItem> getUserSelectedItemsForThisRound(Context context){
        if(CommerceSettings.selectedItems == null){
            CommerceSettings.selectedItems = new HashSet<UseShopItem>();
        }
		// The set is new, but the UseShopItem objects copied from selectedItems are the same
		// instances, so the upgrade swap below also changes them.
		Set<UseShopItem> gameItems = new HashSet<UseShopItem>();
        gameItems.addAll(CommerceSettings.selectedItems);

		Set<UserItem> userItems = UserItemsHandler.getInstance(context).getUserItems();
		if(userItems != null){
			for(UserItem ui : userItems){
				ShopItem si = ShopItemsList.getInstance().getItem(ui.getId());
				
				// Only usage types 3 and 4 enter the set: type 3 with count 0, type 4 with the
				// count the user owns; owned items of any other type are skipped.
				if(si.getUsageType() == 3){
					UseShopItem useShopItem = new UseShopItem();
					useShopItem.setCount(0);
					useShopItem.setShopItem(si);
					gameItems.add(useShopItem);
				}else if(si.getUsageType() == 4){
					UseShopItem useShopItem = new UseShopItem();
					useShopItem.setCount(ui.getCount());
					useShopItem.setShopItem(si);
					gameItems.add(useShopItem);
				}
			}
		}
		
		// Replace upgradable items by the upgrade level the user currently owns.
		for(UseShopItem usi : gameItems){
			ShopItem si = usi.getShopItem();
			UserItem ui = UserItemsHandler.getInstance(context).getUserItemById(si.getId());
			// Example: an owned item at upgrade 2 is replaced by getUpgrade(2); items without
			// upgrades, or not owned, keep their base ShopItem.
			if(si.hasUpgrades() && ui != null){
				usi.setShopItem(si.getUpgrade(ui.getUpgrade()));
			}
		}
		
		return gameItems;
	}	
	public static void consumeShopItem(Context context, UseShopItem useShopItem, int useCount){
		UserItemsHandler.getInstance(context).useItem(useShopItem, useCount);
	}	
	public static void setUserItemsChangedListener(Context context, ISXUseItemsListener listener){
		CommerceSettings.useShopItemsListener = listener;
		// Pushes the current set right away, so a new listener starts in step without waiting for
		// the next change.
		notifyUserItemsChanged(context);
	}	
	public static void notifyUserItemsChanged(Context context){
		// With no listener registered, nothing is computed.
		if(CommerceSettings.useShopItemsListener != null){
			CommerceSettings.useShopItemsListener.onUseShopItemsChanged(getUserSelectedItemsForThisRound(context));
		}
	}
}
