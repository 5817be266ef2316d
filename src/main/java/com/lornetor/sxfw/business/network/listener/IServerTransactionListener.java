/*
 * Callback used by the submit tasks: onResult signals success and onError carries one of these
 * codes, which are nonzero because TransactionTask treats 0 as success.
 */
package com.lornetor.sxfw.business.network.listener;

public interface IServerTransactionListener {

	public static final int ERR_UNKNOWN = -1;
	public static final int ERR_NO_INTERNET = 1;
	public static final int ERR_TRANSACTION_ID = 2;
	public static final int ERR_INSUFFICIENT_FUNDS = 3;
	public static final int ERR_INSUFFICIENT_FRIENDS = 4;
	
	public void onResult();
	public void onError(int errorCode);
}
