/*
 * Keeps the user's owned items as a single shared instance, filled asynchronously from secure
 * local storage under key 1. Any read or write that arrives before the items are loaded starts a
 * load instead and returns null, false or nothing. The item is dropped in that case. Buying first
 * checks the balance and friend count, then subtracts the price through VirtualMoneyHandler, and
 * only on server success adds the item. Every change that goes through addOrUpdateItem or
 * addOrUpdateItemList is saved locally and announced through SXCommerce.notifyUserItemsChanged.
 * Loading always ends in STATE_AVAILABLE, falling back to UserItemsSet.getInstance() when storage
 * fails.
 */
package com.lornetor.sxfw.business.commerce.transactionHandler;

import android.content.Context;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.persistence.ISecureObjectPersistenceListener;
import com.lornetor.sxfw.business.persistence.SXSecureObjectPersistence;
import com.lornetor.sxfw.model.SecureObject;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.UseShopItem;
import com.lornetor.sxfw.model.items.user.UserItem;
import com.lornetor.sxfw.model.items.user.UserItemsSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserItemsHandler implements IUserItemsHandler{
	
	private Context context;
	
	private int state = STATE_UNAVAILABLE;
	private IHandlerListener stateListener;
	
	/**
	 * Stays null until the asynchronous load finishes. The null checks in the methods below use it
	 * as the "not loaded" flag.
	 */
	private UserItemsSet items;
	
	private static UserItemsHandler singletonInstance;
	
	private static final String TAG = "UserItemsHandler";
	
	private UserItemsHandler(Context context){
		this.context = context;
	}
	
	/**
	 * Only the context of the first call is kept. Later calls reuse it and start another load
	 * while the items are still null.
	 */
	public static UserItemsHandler getInstance(Context context){
		if (singletonInstance == null)
			singletonInstance = new UserItemsHandler(context);
		
		if (singletonInstance.items == null)
			singletonInstance.loadItems();
		
		return singletonInstance;
	}
	
	@Override
	public void setStateListener(IHandlerListener listener) {
		stateListener = listener;
	}

	@Override
	public int getState() {
		return state;
	}
	
	@Override
	public void buyItem(final ShopItem item, final int count, final IBuyListener listener) {
		if (items == null){
			listener.onError(-1);
		}else{
			// An unloaded account reports a balance of -1, so this fails for any price of zero or
			// more.
			if (VirtualMoneyHandler.getInstance(context).getBalance() < item.getPrice()){
				listener.onError(IServerTransactionListener.ERR_INSUFFICIENT_FUNDS);
			}else{
				if (item.getNecessaryFriends() > 0 && (SXFWSettings.FB_FRIENDS == null || SXFWSettings.FB_FRIENDS.getFriends().size() < item.getNecessaryFriends())){
					listener.onError(IServerTransactionListener.ERR_INSUFFICIENT_FRIENDS);
				}else{
					// Price times count is charged, for example price 50 and count 3 subtracts
					// 150. The item is added only after the server confirms.
					VirtualMoneyHandler.getInstance(context).subtractAmount(item.getPrice() * count, new IServerTransactionListener() {
						public void onResult() {
							// Looked up by the shop item id, so a repeated purchase adds to the
							// same entry. For example, owning 2 and buying 3 gives 5.
							UserItem userItem = UserItemsHandler.getInstance(context).getUserItemById(item.getId());
							if (userItem == null)
								userItem = new UserItem(item);
							
							userItem.setCount(userItem.getCount() + count);
							
							userItem.setUpgrade(item.getUpgradeLevel());

							//set upgrades count always to 1, cant buy more than 1 level upgrade
							if (item.getUpgradeLevel() > 0)
								userItem.setCount(1);
							
							//then add to user items
							UserItemsHandler.getInstance(context).addOrUpdateItem(userItem);
							
							//notifies success
							listener.onSuccess();
						};
						
						public void onError(int errorType) {
							listener.onError(errorType);
						};
					});
				}
			}
		}
	}
	
	@Override
	public void useItems(Set<UseShopItem> useShopItems){
		Log.d(TAG, "Use Items - Count: " + useShopItems.size());
		//check if items used and modify accordingly
		List<UserItem> updatedUserItems = new ArrayList<UserItem>();
		// Collects every change first, so the set is saved and notified once rather than once per
		// item.
		for (UseShopItem useShopItem : useShopItems){
			ShopItem shopItem = useShopItem.getShopItem();
			
			//substract the used count from the existing amount of items if the item is not a permanent item
			if (shopItem.getUsageType() != 2){
				// Items the user does not own are skipped silently.
				UserItem userItem = getUserItemById(shopItem.getId());
				if (userItem != null){
					userItem.substractFromCount(useShopItem.getCount());
					updatedUserItems.add(userItem);
				}
			}
		}
		
		addOrUpdateItemList(updatedUserItems);
	}

	
	@Override
	public void useItem(UseShopItem useItem, int count) {
		ShopItem shopItem = useItem.getShopItem();
		
		//substract count from the existing amount of items if the item is not a permanent item
		if (shopItem.getUsageType() != 2){
			UserItem itemToUpdate = this.getUserItemById(shopItem.getId());
			if (itemToUpdate != null){
				itemToUpdate.substractFromCount(count);
				this.addOrUpdateItem(itemToUpdate);
			}
		}
	}

	@Override
	public void addOrUpdateItem(UserItem userItem) {
		// Before loading completes the passed item is not stored; only a load is started.
		if (items == null){
			loadItems();
		}else{
			// A count of zero or less means the item is used up, so it is removed from the set.
			if (userItem.getCount() > 0){
				items.addItem(userItem);
			}else{
				items.removeItem(userItem);
			}
			saveItems();
		}
	}
	
	@Override
	public void addOrUpdateItemList(List<UserItem> userItemList) {
		if (items != null){
			for (UserItem userItem : userItemList){
				if (userItem.getCount() > 0){
					items.addItem(userItem);
				}else{
					items.removeItem(userItem);
				}
			}
			saveItems();
		}else{
			loadItems();
		}
	}

	@Override
	public Set<UserItem> getUserItems() {
		if (items != null){
			// A new set is returned, so adding to it or removing from it leaves the stored items
			// unchanged. The UserItem objects themselves are shared.
			HashSet<UserItem> returnedItems = new HashSet<UserItem>();
			for (UserItem userItem : items.getItems()){
				returnedItems.add(userItem);
			}
			
			return returnedItems;
		}else{
			return null;
		}
	}
	
	@Override
	public UserItem getUserItemById(String id) {
		// Returns null both for an unknown id and while items are still loading, so callers cannot
		// tell these apart.
		if (items == null){
			loadItems();
			return null;
		}
		
		return items.getUserItemById(id);
	}
	
	@Override
	public void removeItem(UserItem userItem) {
		// Loading while the item is removed; when the items were not loaded yet, the load that
		// addOrUpdateItem started ends the loading instead.
		startLoading();
		userItem.setCount(0);
		addOrUpdateItem(userItem);
		if (items != null)
			endLoading(STATE_AVAILABLE);
	}

	@Override
	public boolean existsInList(UserItem userItem) {
		if (items == null){
			loadItems();
			return false;
		}
		
		return items.getItems().contains(userItem);
	}
	
	
	/**
	 * Notifies only the single listener from setStateListener; setting a new one replaces the
	 * previous one.
	 */
	private void startLoading(){
		state = STATE_LOADING;
		if (stateListener != null)
			stateListener.onStateChanged(state);
	}
	
	private void endLoading(int state){
		this.state = state;
		if (stateListener != null)
			stateListener.onStateChanged(this.state);
	}

	private void loadItems() {
		loadItemsFromLocal();
	}
	
	private void loadItemsFromLocal(){
		startLoading();
		// The result replaces the whole in-memory set, including any state that existed before the
		// load.
		SXSecureObjectPersistence.getInstance().loadSecureObjectAsync(this.context, UserItemsSet.getInstance(), 1, new ISecureObjectPersistenceListener() {
			@Override
			public void onResult(SecureObject secureObject) {
				if (secureObject != null && secureObject instanceof UserItemsSet){
					items = (UserItemsSet)secureObject;
					endLoading(STATE_AVAILABLE);	
				}else{
					//if an error occurs loading the items we just ignore it and replace them
					items = UserItemsSet.getInstance();
					endLoading(STATE_AVAILABLE);	
				}
			}
			
			@Override
			public void onError(int type) {
				//if an error occurs loading the items we just ignore it and replace them
				items = UserItemsSet.getInstance();
				endLoading(STATE_AVAILABLE);	
			}
		});
	}
	
	private void saveItems(){
		saveItemsLocal();
		// Saving is asynchronous, so listeners may be notified before the write has finished.
		SXCommerce.notifyUserItemsChanged(context);
	}
	
	private void saveItemsLocal(){
		SXSecureObjectPersistence.getInstance().saveSecureObjectAsync(this.context, items, 1);
	}

}
