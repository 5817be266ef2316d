package com.lornetor.sxfw.business.commerce.transactionHandler;

/**
 * Receives one of the STATE_ constants of the handler that owns the listener.
 */
public interface IHandlerListener {
	
	/*
	 * called when the state of the handler changes, it could be still loading, unavailable, etc
	 */
	public void onStateChanged(int state);

}
