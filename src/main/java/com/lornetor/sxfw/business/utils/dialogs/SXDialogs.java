/*
 * Builds and shows two alert dialogs that steer the player to another screen, one for too few
 * friends and one for too few coins. Each has a cancel button that only dismisses it. Each also
 * has a positive button that sets a static field on the target activity class before starting that
 * activity. Texts come from string resources, with the currency name formatted into the coin
 * dialog.
 */
package com.lornetor.sxfw.business.utils.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.sxfw.business.commerce.views.moneyshop.MoneyActivity;
import com.lornetor.sxfw.business.highscores.list.FacebookHighscoreActivity;

public class SXDialogs {
		
	/**
	 * Display a Dialog for not having enough friends.
	 */
	public static void showNotEnoughFriendsDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.not_enough_friends_title)
			.setMessage(R.string.not_enough_friends_message);
		builder.setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.not_enough_friends_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Start the Facebook view
				FacebookHighscoreActivity.inviteState = true;
				// The invite flag is set just before the start because the intent carries no
				// extras.
				activity.startActivity(new Intent(activity, FacebookHighscoreActivity.class));
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
		
	/**
	 * Display a Dialog for not having enough coins.
	 * 
	 * @param activity The Activity showing the dialog
	 */
	public static void showNotEnoughMoneyDialog(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// getString formats CURRENCY_NAME into each resource, so the title, message and button all
		// name the configured currency.
		builder.setTitle(activity.getString(R.string.not_enough_coins_title, CommerceSettings.CURRENCY_NAME))
			.setMessage(activity.getString(R.string.not_enough_coins_message, CommerceSettings.CURRENCY_NAME));
		builder.setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(activity.getString(R.string.not_enough_coins_button, CommerceSettings.CURRENCY_NAME), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Start MoneyActivity
				MoneyActivity.calledFrom = ItemsActivity.calledFrom + ":Dialog";
				// calledFrom takes the item shop's origin with ":Dialog" appended, e.g. "Menu"
				// becomes "Menu:Dialog". The activity is started from the application context.
				activity.startActivity(new Intent(activity.getApplicationContext(), MoneyActivity.class));
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
