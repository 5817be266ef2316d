/*
 * Receives the outcome of GetUserItemsTask: the filled UserItemsSet, or an error code such as
 * ERR_TRANSACTION_ID (2) after failed transaction-ID fetches.
 */
package com.lornetor.sxfw.business.network.listener;

import com.lornetor.sxfw.model.items.user.UserItemsSet;

public interface IServerGetUserItemsListener {
	
	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;
	public static final int ERR_TRANSACTION_ID = 2;

	
	public void onResult(UserItemsSet result);
	public void onError(int errorCode);
}
