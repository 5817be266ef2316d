/*
 * Shows the HTML-formatted rules for the game mode passed in the intent, and starts the game in
 * that mode when the start button is pressed. The mode arrives from StartActivity under
 * INTENT_PARAM_GAME_MODE and is passed on unchanged to TabUpGameActivity.
 */
package com.lornetor.tabup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lornetor.sxfw.business.ads.AdSelectorView;
import com.lornetor.tabup.games.TabUpGameActivity;

public class RulesActivity extends Activity {
	
	public static String INTENT_PARAM_GAME_MODE = "gameMode";
	
	private int gameMode = -1;
	
	private TextView rulesTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.rules_layout);
		
		Intent thisIntent = getIntent();
		
		this.gameMode = thisIntent.getIntExtra(INTENT_PARAM_GAME_MODE, -1);
		
		this.rulesTv = (TextView) findViewById(R.id.rules_tv);

		// An unknown mode, such as the default -1, leaves the rules text as the layout sets it.
		switch (gameMode) {
		case StartActivity.GAME_MODE_BEGINNER:
			showBeginnerRules();
			break;
		case StartActivity.GAME_MODE_MIDDLE:
			showMiddleRules();
			break;
		case StartActivity.GAME_MODE_EXPERT:
			showExpertRules();
			break;
		}
		
		final AdSelectorView adselectorView = (AdSelectorView) findViewById(R.id.ad);
		adselectorView.loadAd(this);
		
		super.onCreate(savedInstanceState);
	}

	private void showBeginnerRules() {
		String source = getString(R.string.rules_beginner);
		// Html.fromHtml turns the markup stored in the string resource into styled text.
		rulesTv.setText(Html.fromHtml(source));
	}

	private void showMiddleRules() {
		String source = getString(R.string.rules_middle);
		rulesTv.setText(Html.fromHtml(source));
	}

	private void showExpertRules() {
		String source = getString(R.string.rules_expert);
		rulesTv.setText(Html.fromHtml(source));
	}

	public void onStartGameClicked(View v) {
		Log.d(StartActivity.tag, "Start Game Button clicked!");
		Intent intent = new Intent(this, TabUpGameActivity.class);
		intent.putExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, gameMode);
		startActivity(intent);
		// Finishing here means Back from the game skips this screen.
		finish();
	}
}
