package com.lornetor.sxfw.business.commerce.transactionHandler;

import android.content.Context;

import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.network.IServer;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerGetAccountListener;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;

import java.util.HashSet;

/**
 * Holds one cached account; the balance changes locally first and is rolled back if the server
 * rejects it.
 */
public class VirtualMoneyHandler implements IVirtualMoneyHandler{
	
	private static VirtualMoneyHandler singletonInstance;

	private VirtualMoneyAccount account;
	
	/**
	 * The constructor sets this to STATE_LOADING straight away, before any load has started.
	 */
	private int accountState = STATE_UNAVAILABLE;
	
	private Context context;
	
	private HashSet<IHandlerListener> stateListener = new HashSet<IHandlerListener>();

	private VirtualMoneyHandler(Context context){
		accountState = STATE_LOADING;
		this.context = context;
	}
	
	/**
	 * Only the first call's context is kept. While the account is null, every call starts a new
	 * server load.
	 */
	public static VirtualMoneyHandler getInstance(Context context){
		if (singletonInstance == null)
			singletonInstance = new VirtualMoneyHandler(context);
		
		if (singletonInstance.account == null)
			singletonInstance.loadAccount();
		
		return singletonInstance;
	} 
	
	@Override
	public void refresh(boolean force) {
		if (account == null || force){
			loadAccount();
		}
	}
	
	@Override
	public void addStateListener(IHandlerListener listener){
		stateListener.add(listener);
	}
	
	@Override
	public void removeStateListener(IHandlerListener listener){
		stateListener.remove(listener);
	}
	
	@Override
	public int getState() {
		return accountState;
	}
	
	@Override
	public int getBalance() {
		if (account != null)
			return account.getAccountBalance();
		
		//if null account not loaded yet so load it
		loadAccount();
		
		// -1 means no account yet; callers comparing the balance with a price will then see it as
		// too low.
		return -1;
	}

	@Override
	public void subtractAmount(int amount, final IServerTransactionListener listener) {
		// Example: subtracting 50 becomes addAmount(-50, false), so the currency multiplier is not
		// applied.
		addAmount((-1) * amount, false, listener);
	}
	
	@Override
	public void addAmount(int amount, boolean purchase, final IServerTransactionListener listener) {

		//current account exists.
		if (account != null){
			
			//start loading
			startLoading();
			
			final int numberAmount = amount;
						
			//verify if the number amount is greater than the account balance (minus)
			if ((-1 * numberAmount) > getBalance()){
				
				endLoading(STATE_AVAILABLE);
				
				//if it is greater then return
				if (listener != null){
					listener.onError(IServerTransactionListener.ERR_INSUFFICIENT_FUNDS);
				}
			}else{
				//gets the final amount
				final int finalAmount; 
				
				// The multiplier applies only to positive non-purchase credits; purchased amounts
				// are added unchanged.
				if (numberAmount > 0 && purchase == false &&  CommerceSettings.CURRENCY_MULTIPLIER_MODEL != null)
					finalAmount = CommerceSettings.CURRENCY_MULTIPLIER_MODEL.adjustPositiveAmount(numberAmount);
				else
					finalAmount = numberAmount;
				
				//get the transaction values before they are set
				final int oldBalance = getBalance();
				final int newBalance = oldBalance + finalAmount;
				final int oldBuyCount = account.getBuyCount();
				final int newBuyCount = oldBuyCount + 1;
				
				// The balance is updated locally before the server replies, so getBalance shows
				// the new value while the request is pending.
				account.setAccountBalance(newBalance);
				
				if (purchase)
					account.setBuyCount(newBuyCount);
				
				IServer server = Server.getInstance(context);
				server.setAccountTransaction(account, new IServerTransactionListener() {
					@Override
					public void onResult() {
						endLoading(STATE_AVAILABLE);
						//notify listener if not null
						if (listener != null){
							listener.onResult();
						}
					}
					
					@Override
					public void onError(int type) {
						//take this transaction's change back out, keeping those of other pending ones
						VirtualMoneyHandler.this.account.setAccountBalance(VirtualMoneyHandler.this.account.getAccountBalance() - finalAmount);
						if (purchase)
							VirtualMoneyHandler.this.account.setBuyCount(VirtualMoneyHandler.this.account.getBuyCount() - 1);
						
						endLoading(STATE_AVAILABLE);
						
						//notify listener if not null
						if (listener != null){
							listener.onError(type);
						}
					}
				});
			}
		}else if (listener != null){
			// no account is loaded yet, so nothing can be changed
			listener.onError(IServerTransactionListener.ERR_UNKNOWN);
		}
	}
	
	/*
	 * loads account for this handler
	 */
	private void loadAccount() {
		
		startLoading();
		
		IServer server = Server.getInstance(this.context);
		server.getAccountTransaction(new IServerGetAccountListener() {
			@Override
			public void onResult(VirtualMoneyAccount account) {
				VirtualMoneyHandler.this.account = account;
				endLoading(STATE_AVAILABLE);
			}
			
			@Override
			public void onError(int errorType) {
				// On failure the account stays null, so the next getInstance or getBalance call
				// tries to load again.
				endLoading(STATE_UNAVAILABLE);
			}
		});
	}
	
	
	/*
	 * fires events when account loading starts
	 */
	private void startLoading(){
		accountState = STATE_LOADING;
		if (stateListener != null){
			// The listeners are notified in HashSet order, which has no fixed sequence.
			for (IHandlerListener listener : stateListener){
				listener.onStateChanged(accountState);
			}
		}
	}
	
	/*
	 * fires events when loading of account end.
	 * @param state: success or error
	 */
	private void endLoading(int state){
		accountState = state;
		if (stateListener != null){
			for (IHandlerListener listener : stateListener){
				listener.onStateChanged(accountState);
			}
		}
	}

}
