package com.lornetor.sxfw.business.commerce.transactionHandler;

import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;

/**
 * Balance is held locally and synced with the server; every balance change goes through addAmount.
 */
public interface IVirtualMoneyHandler {
	
	/**
	 * Same numeric values as IUserItemsHandler's constants.
	 */
	public static final int STATE_AVAILABLE = 1;
	public static final int STATE_UNAVAILABLE = 2;
	public static final int STATE_LOADING = 3;
	
	/*
	 * loads the account from the server if it is not loaded yet or if force is set
	 */
	public void refresh(boolean force);
	
	/*
	 * adds a state listener which will be called when the state of the transactions changes
	 */
	public void addStateListener(IHandlerListener listener);
	
	/*
	 * removes a state listener
	 */
	public void removeStateListener(IHandlerListener listener);
	
	/*
	 * returns the state of the transactions e.g. loading, available
	 */
	public int getState();
	
	/*
	 * gets the current balance
	 * returns -1 if the current account was not loaded yet or no account found
	 */
	public int getBalance();
	
	/*
	 * subtracts the amount from the current account balance
	 */
	public void subtractAmount(int amount, IServerTransactionListener listener);
	
	/*
	 * adds the amount to the current account balance
	 */
	public void addAmount(int amount, boolean purchase, IServerTransactionListener listener);

}
