/*
 * Main menu. On creation it initialises the SXFW framework, registers the pro-version store item
 * and asks the framework to show news, then sends each menu button to another screen. Each
 * difficulty button stores its mode in the static GAME_MODE and opens RulesActivity with that
 * mode, and the game starts from there. The GAME_MODE_* values are the ones RulesActivity and
 * HighscoreActivity switch on, and they form part of the highscore preference file names.
 */
package com.lornetor.tabup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.lornetor.sxfw.SXFW;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.model.commerce.SXGoogleStoreItem;

public class StartActivity extends Activity {

	public static final String tag = "tabup";

	public static final int GAME_MODE_BEGINNER = 1;
	public static final int GAME_MODE_MIDDLE = 2;
	public static final int GAME_MODE_EXPERT = 3;
	
	/**
	 * Static, so the last chosen mode outlives this activity instance; each button writes it just
	 * before passing it on.
	 */
	private static int GAME_MODE = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, which the platform enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main);

		setupSXFW();

	}
	
	private void setupSXFW() {
		final Context context = this;
		SXFW.intialize(context, "Tab Up", R.drawable.icon, "YOUR_AD_PUBLISHER_ID", 120, true, 1, false);
		// The remove-ads item that the banners' close button offers.
		SXGoogleStoreItem proVersion = new SXGoogleStoreItem();
		proVersion.setProductId("pro_version");
		proVersion.setImageResourceId(R.drawable.icon);
		SXCommerce.addSXGoogleStoreProVersionItem(proVersion);
		SXFW.showNews(this);
	}
	
	public void onSinglePlayerClicked(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the store listing of a separate package through the market URI scheme rather than
		// a screen in this app.
		intent.setData(Uri.parse("market://details?id=com.lornetor.fasttab"));
		startActivity(intent);
	}
	
	public void onGameBeginnerClicked(View v) {
		Log.d(tag, "Game1 Icon clicked!");
		GAME_MODE = GAME_MODE_BEGINNER;
		Intent intent = new Intent(this, RulesActivity.class);
		intent.putExtra(RulesActivity.INTENT_PARAM_GAME_MODE, GAME_MODE);
		startActivity(intent);
	}
	
	public void onGameMiddleClicked(View v) {
		Log.d(tag, "Game2 Icon clicked!");
		GAME_MODE = GAME_MODE_MIDDLE;
		Intent intent = new Intent(this, RulesActivity.class);
		intent.putExtra(RulesActivity.INTENT_PARAM_GAME_MODE, GAME_MODE);
		startActivity(intent);
	}
	
	public void onGameExpertClicked(View v) {
		Log.d(tag, "Game3 Icon clicked!");
		GAME_MODE = GAME_MODE_EXPERT;
		Intent intent = new Intent(this, RulesActivity.class);
		intent.putExtra(RulesActivity.INTENT_PARAM_GAME_MODE, GAME_MODE);
		startActivity(intent);
	}
	

	public void onTestClicked(View v) {
		// Starts the highscore screen without round time or mode extras, so it shows the records
		// stored under mode -1 and no round result.
		startActivity(new Intent(this, HighscoreActivity.class));
	}
}
