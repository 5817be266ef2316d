/*
 * Shows the money-shop screen without a title bar, hides the more-coins button of the
 * account-balance fragment declared in its layout, and logs an analytics design event tagged with
 * calledFrom. Activity results go to the billing handler before the superclass, so purchase flows
 * started from this screen get their results.
 */
package com.lornetor.sxfw.business.commerce.views.moneyshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.billing.BillingHandler;
import com.lornetor.sxfw.business.commerce.views.components.AccountBalanceFragment;
import com.lornetor.sxfw.business.utils.system.SXActivity;

public class MoneyActivity extends SXActivity
{
	private AccountBalanceFragment accountFragment;
	/**
	 * Static, so the last value assigned anywhere is appended to the event on every later launch;
	 * it reads "-1" until something changes it.
	 */
	public static String calledFrom = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.money_shop_layout);		
		
		// The fragment comes from the layout, so this lookup has to follow setContentView.
		this.accountFragment = (AccountBalanceFragment)getSupportFragmentManager().findFragmentById(R.id.money_shop_account_fgmt);		
		this.accountFragment.showMoreCoinsButton(false);
		
		GameAnalytics.newDesignEvent("MoneyActivity:Show:"+calledFrom, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).onActivityResultHandler(this, requestCode, resultCode, intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
