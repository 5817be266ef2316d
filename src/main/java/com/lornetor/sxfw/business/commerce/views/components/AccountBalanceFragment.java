/*
 * Shows the user's virtual money balance with a "more coins" button and animates each change of
 * that balance. onCreate reads the balance from the shared money handler and registers a listener.
 * Each STATE_AVAILABLE notification runs refreshAccountBalanceTextView, which compares the last
 * shown value with the handler's balance. It either counts the text up or down through
 * IncrementTask or writes the value directly. oldAmount and newAmount carry the last shown balance
 * between refreshes, and the listener stays registered until onDestroy.
 */
package com.lornetor.sxfw.business.commerce.views.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.transactionHandler.IHandlerListener;
import com.lornetor.sxfw.business.commerce.transactionHandler.IVirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.VirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.sxfw.business.commerce.views.moneyshop.MoneyActivity;
import com.lornetor.sxfw.business.sound.SXSound;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;

public class AccountBalanceFragment extends Fragment {

	// -------------------------------------------------------------------------------------------
	// --- Members
	// -------------------------------------------------------------------------------------------

	private final static String TAG = "AccountBalanceFragment";

	/** The public accessible Logic which handles money and transactions */
	private IVirtualMoneyHandler moneyHandler;

	/** The old account balance value */
	private int oldAmount = -1;

	/** The new account balance value */
	private int newAmount = -1;

	/** The coins tv */
	private TextView coinsTv;

	/** The added coins amount tv */
	private TextView coinsAddTv;

	/** the more coins button */
	private Button moreCoinsBtn;

	/** the state listener from transaction handler */
	private IHandlerListener stateListener;

	// -------------------------------------------------------------------------------------------
	// --- Methods
	// -------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		moneyHandler = VirtualMoneyHandler.getInstance(getActivity().getApplicationContext());

		// Both fields start equal, so the first refresh finds no difference and writes the balance
		// without an animation.
		oldAmount = moneyHandler.getBalance();
		newAmount = oldAmount;

		// Only STATE_AVAILABLE and STATE_UNAVAILABLE are handled; any other state is ignored.
		stateListener = new IHandlerListener() {

			@Override
			public void onStateChanged(int newState) {
				// 1: balance changed, 2: error occurred
				if (newState == IVirtualMoneyHandler.STATE_AVAILABLE) {
					refreshAccountBalanceTextView();
				} else if (newState == IVirtualMoneyHandler.STATE_UNAVAILABLE) {
					onTransactionError();
				}

			}
		};

		// The same listener reference is kept in stateListener so onDestroy can pass it to
		// removeStateListener.
		moneyHandler.addStateListener(stateListener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.account_bar_view, container, false);

		// Get the View references
		coinsTv = (TextView) mainView.findViewById(R.id.items_shop_coins_tv);
		coinsAddTv = (TextView) mainView.findViewById(R.id.items_shop_coins_add_tv);
		moreCoinsBtn = (Button) mainView.findViewById(R.id.items_shop_more_coins_btn);

		// set the text of "more coins" button with the currency name
		String moreBtnText = getString(R.string.items_shop_more_coins_text_btn);
		moreBtnText = moreBtnText.replaceAll(":CURRENCY", CommerceSettings.CURRENCY_NAME);
		moreCoinsBtn.setText(moreBtnText);
		moreCoinsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller marker is handed on through a static field, because the Intent below
				// carries no extras.
				MoneyActivity.calledFrom = ItemsActivity.calledFrom;
				startActivity(new Intent(getActivity(), MoneyActivity.class));
			}
		});

		SXAnimationUtils.startPulsateAnimation(getActivity().getApplicationContext(), moreCoinsBtn, 3000);

		// Right after onCreate, oldAmount equals the balance, so this normally writes plain text
		// with no "+n" label.
		refreshAccountBalanceTextView();
		
		return mainView;
	}

	@Override
	public void onStart() {
		// The balance may have changed meanwhile, so refresh it again
		if(SXUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
			 // Nothing here writes the text; any displayed change arrives only through the state
			 // listener.
			 moneyHandler.refresh(false);
		} else {
			// Offline, "--" replaces the balance instead of showing a possibly outdated value.
			coinsTv.setText("--");
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the shared handler from calling refresh or error methods on this
		// destroyed fragment.
		moneyHandler.removeStateListener(stateListener);
		stateListener = null;
		super.onDestroy();
	}

	/**
	 * @return the coinsTv
	 */
	public TextView getCoinsTv() {
		return coinsTv;
	}

	/**
	 * Show or hide the more coins button
	 */
	public void showMoreCoinsButton(boolean bShow) {
		// The button exists only after onCreateView, so earlier calls are silently ignored.
		if (moreCoinsBtn != null) {
			if (bShow) {
				moreCoinsBtn.setVisibility(View.VISIBLE);
			} else {
				moreCoinsBtn.setVisibility(View.GONE);
			}
		}
	}

	/** 
	 * Add the given amount to the account
	 * 
	 * @param addAmount : The amount by which the counter should be increased
	 */
	public void addToAccount(int addAmount) {
		// Requires onCreateView to have run, because both branches use coinsAddTv. A zero amount
		// hides the label and makes no handler call.
		if (addAmount != 0) {
			
			setAddCountViewText(addAmount);
		
			moneyHandler.addAmount(addAmount, false, null);
		} else {
			coinsAddTv.setVisibility(View.GONE);
		}
	}

	// -------------------------------------------------------------------------------------------
	// --- GUI methods
	// -------------------------------------------------------------------------------------------	

	private void refreshAccountBalanceTextView() {

		// A value of -1 in oldAmount marks "no previous balance" and forces a plain text update.
		newAmount = moneyHandler.getBalance();

		// For example, old 100 and new 150 animate from 100 to 150, show "+50" and pulse the
		// label. Old 100 and new 100 only rewrite "100.00".
		if (oldAmount != -1 && oldAmount != newAmount) {
			startIncrementAnimation(oldAmount, newAmount);

			int addAmount = newAmount - oldAmount;
			setAddCountViewText(addAmount);

			SXAnimationUtils.startPulsateAnimation(getActivity().getApplicationContext(), coinsAddTv, 0);
		} else {
			setBalanceText(newAmount);
		}

		// Stored so that the next refresh diffs against what is now on screen.
		oldAmount = newAmount;
	}

	private void setAddCountViewText(int addAmount) {
		// Negative numbers already carry their own minus: 30 becomes "+30", -20 becomes "-20", and
		// 0 becomes "+0".
		String sign = "+";
		if (addAmount < 0) {
			sign = "";
		}

		coinsAddTv.setText(sign + addAmount);
		coinsAddTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a double so the fractional steps of IncrementTask can be shown. String.format uses the
	 * default locale, so the decimal separator may be a comma.
	 */
	private void setBalanceText(double newBalanceCount) {
		// format double to string with 2 decimals
		String newAmountString = String.format("%.2f", newBalanceCount);

		coinsTv.setText(newAmountString + " " + CommerceSettings.CURRENCY_NAME);
	}

	// -------------------------------------------------------------------------------------------
	// --- Animation methods
	// -------------------------------------------------------------------------------------------

	/**
	 * Start the incrementing account balance animation.
	 * 
	 * Is necessary in case when the balance suddenly changed because of a new
	 * transaction. Coins count in the TextView gets incremented until the old
	 * value reaches the new balance
	 */
	private void startIncrementAnimation(int oldBalance, int newBalance) {

		// The coin sound plays only for increases; decreases animate silently.
		if (oldBalance < newBalance) {
			SXSound.getInstance(getActivity()).playSXFWSound(getActivity().getApplicationContext(), SXSound.SOUND_COINS_ADD);
		}

		IncrementTask incrementTask = new IncrementTask(oldBalance, newBalance);
		incrementTask.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}

	/**
	 * Steps the value on a background thread and hands each step to onProgressUpdate, which writes
	 * the text on the UI thread.
	 */
	private class IncrementTask extends SXAsyncTask<Void, Double, Void> {

		private double currentValue;
		private double endValue;
		private double addCount;
		private double intervalAddCount;

		public IncrementTask(int startValue, int endValue) {
			this.currentValue = startValue;
			this.endValue = endValue;
			// This difference is negative when the balance dropped, so the animation then counts
			// down.
			this.addCount = endValue - startValue;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This is integer division. If duration were 1000 and the interval 50, there would be
			// 20 rounds, and a change of 50 would add 2.5 per round. A duration shorter than the
			// interval gives 0 rounds and no steps.
			int rounds = CommerceSettings.ITEMS_MONEY_INCREMENT_DURATION / CommerceSettings.ITEMS_MONEY_INCREMENT_INTERVAL_DURATION;
			intervalAddCount = addCount / rounds;

			for (int i = 0; i < rounds; i++) {
				// Adding the step repeatedly can drift slightly from endValue, which is why
				// onPostExecute writes endValue exactly.
				currentValue = currentValue + intervalAddCount;
				try {
					Thread.sleep(CommerceSettings.ITEMS_MONEY_INCREMENT_INTERVAL_DURATION);
				} catch (InterruptedException e) {
					// An interruption only shortens one pause; the loop keeps going.
					e.printStackTrace();
				}
				publishProgress(currentValue);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Double... values) {
			setBalanceText(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			setBalanceText(endValue);

			SimpleWaitTask incrementWaitTask = new SimpleWaitTask();
			// The label is faded out 4000 ms after the count ends. getActivity() returns null once
			// the fragment is detached, so that exception is caught and logged.
			incrementWaitTask.callMeIn(4000, new IWaitTaskListener() {

				@Override
				public void waitTaskFinished() {

					try {
						// Fade out "+ value" label
						SXAnimationUtils.startAlphaFadeOut(getActivity().getApplicationContext(), coinsAddTv, 0);
					} catch (Exception e) {
						Log.w(TAG, e);
					}

				}
			});
			super.onPostExecute(result);
		}
	}

	// -------------------------------------------------------------------------------------------
	// --- Error handling
	// -------------------------------------------------------------------------------------------

	private void onTransactionError() {
		// Replaces the balance with the short no-internet error text when the handler reports
		// STATE_UNAVAILABLE.
		coinsTv.setText(R.string.error_no_internet_short_text);
	}
}
