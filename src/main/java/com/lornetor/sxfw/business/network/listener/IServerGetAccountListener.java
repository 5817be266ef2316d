/*
 * Receives the outcome of GetMoneyAccountTask: either a VirtualMoneyAccount or an error code.
 */
package com.lornetor.sxfw.business.network.listener;

import com.lornetor.sxfw.model.money.VirtualMoneyAccount;

public interface IServerGetAccountListener {

	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;
	/**
	 * This is the same value TransactionTask sets when no transaction ID arrives.
	 */
	public static final int ERR_TRANSACTION_ID = 2;

	
	public void onResult(VirtualMoneyAccount result);
	public void onError(int errorCode);
}
