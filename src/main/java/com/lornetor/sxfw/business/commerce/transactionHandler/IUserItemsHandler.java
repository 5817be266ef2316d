package com.lornetor.sxfw.business.commerce.transactionHandler;

import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.UseShopItem;
import com.lornetor.sxfw.model.items.user.UserItem;

import java.util.List;
import java.util.Set;

public interface IUserItemsHandler {
	
	/**
	 * These values match IVirtualMoneyHandler's constants, so one listener can compare states from
	 * either handler.
	 */
	public static final int STATE_AVAILABLE = 1;
	public static final int STATE_UNAVAILABLE = 2;
	public static final int STATE_LOADING  = 3;
	
	/*
	 * sets a listener which will be called when the state of this handler changes, e.g. its loading
	 */
	public void setStateListener(IHandlerListener listener);
	
	/*
	 * returns the current state of the user items list
	 * STATE_AVAILABLE: the items are loaded
	 * STATE_UNAVAILABLE: this handler has not the items cached, therefore it doesnt make sense to do operations on it e.g. removeItem
	 * STATE_LOADING: items are currently loading
	 */
	public int getState();
	
	
	/*
	 * will try to buy this item
	 * verifies necessary amount and friends necessary to do the transaction
	 * reports success or the error to the listener
	 */
	public void buyItem(ShopItem item, int count, IBuyListener listener);
	
	/*
	 * uses a set of useShopItems
	 */
	public void useItems(Set<UseShopItem> useShopItems);
	
	/*
	 * uses an item and updates the list
	 */
	public void useItem(UseShopItem useShopItem, int count);
	
	/*
	 * adds the item to the list. if it already exists it will try to update the amount
	 */
	public void addOrUpdateItem(UserItem userItem);
	
	
	/**
	 * Applies the same add-or-remove rule per item as addOrUpdateItem; a count of zero or below
	 * removes the item.
	 */
	public void addOrUpdateItemList(List<UserItem> userItem);
	
	
	/*
	 * returns a set with all user items.
	 */
	public Set<UserItem> getUserItems();
	
	
	/*
	 * returns a userItem from a user item id
	 */
	public UserItem getUserItemById(String id);
	
	
	/*
	 * removes an specific userItem from the list of items
	 */
	public void removeItem(UserItem userItem);
	
	/*
	 * returns true if the item is in the userItemsList
	 */
	public boolean existsInList(UserItem userItem);
	

}
