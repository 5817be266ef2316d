package com.lornetor.sxfw.business.commerce.transactionHandler;

/**
 * Callback pair for one buy attempt; exactly one of the two methods is called per buyItem call.
 */
public interface IBuyListener {
	
	/*
	 * called on success
	 */
	public void onSuccess();
	
	/*
	 * called on error
	 * Returns -1 if no user items is cached to the handler, 3 if amount is not enough, 4 if not enough friends,
	 * otherwise the error type of the failed transaction
	 */
	public void onError(int errorType);

}
