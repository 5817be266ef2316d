/*
 * Lets a game turn on and feed the highscore module: the enable calls fill HighscoreSettings at
 * setup, and startHighscore takes each finished round. It adds the round to the running overall
 * total and keeps the better score as the user's highscore. It then asks the geocoder for an
 * address and saves the score in either geocoder callback, so the save may happen after
 * startHighscore returns. When ranks are set, it also opens the rank screen.
 */
package com.lornetor.sxfw.business.highscores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.sxfw.business.geo.GeoCoder;
import com.lornetor.sxfw.business.geo.IGeoCoderResultListener;
import com.lornetor.sxfw.business.highscores.persistenz.HighscorePersistenz;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;
import com.lornetor.sxfw.model.geo.SXAddress;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.Rank;

import java.util.ArrayList;
import java.util.Collections;

public class SXHighscore {
	
	public static void enable(Context con, String scoreUnit, int defaultGameMode){
		HighscoreSettings.ENABLED = true;
		HighscoreSettings.SCORE_UNIT = scoreUnit;
		HighscoreSettings.DEFAULT_GAME_MODE = defaultGameMode;
	}
	
	public static void enableRanks(ArrayList<Rank> ranks, boolean showFacebookPlus10, String fbCaption, String fbDescription) {
		// Sorts the caller's list in place; HighscoreUtils relies on this order when it scans for
		// the rank reached.
		Collections.sort(ranks);
		HighscoreSettings.ranks = ranks;
		HighscoreSettings.FB_SHOW_PLUS_10 = showFacebookPlus10;
		HighscoreSettings.FB_SHARE_CAPTION = fbCaption;
		HighscoreSettings.FB_SHARE_DESCRIPTION = fbDescription;
	}
	
	public static void enableYahoo(String yahooAppId){
		SXFWSettings.YAHOO_APP_ID = yahooAppId;
	}
	
	
	public static HighscoreBean getUserHighscore(){
		return HighscoreSettings.userHighscore;
	}	
	
	public static void startHighscore(final Activity activity, final HighscoreBean score, int addMoneyToAccount, final ISXAfterGameReturnListener returnListener){
		
		HighscoreSettings.returnListener = returnListener;
		
		// Reset first, so that without an earlier highscore the overall total is 0 rather than
		// whatever the bean carried in.
		score.setOverallScore(0);
		//set overall score for the highscore
		if(HighscoreSettings.userHighscore != null){
			// Example: a stored overall of 300 and a round of 50 give 350, both on the stored
			// highscore and on the new score.
			long overall = HighscoreSettings.userHighscore.getOverallScore();
			HighscoreSettings.userHighscore.setOverallScore(overall+score.getMainScore());
			score.setOverallScore(score.getMainScore()+overall);
		}
		
		//else if highscore was not set before, then set the current as highscore, 
		//otherwise set highscore if it's score is higher
		if(HighscoreSettings.userHighscore == null || HighscoreSettings.userHighscore.getMainScore() <= score.getMainScore()){
			HighscoreSettings.userHighscore = score;
		}
		
		// Both the result path and the error path save the score; the error path saves it without
		// an address.
		GeoCoder.getInstance(activity).getAddress(SXFWSettings.LOCATION_START_UP, new IGeoCoderResultListener() {
			
			@Override
			public void onResult(SXAddress addr) {
				score.setAddress(addr);
				onHighscoreAdressResult(activity, score);
			}
			
			@Override
			public void onError(int errorType) {
				onHighscoreAdressResult(activity, score);		
			}
		});
		
		HighscoreSettings.currentScore = score;
		
		// A negative amount skips the coin grant.
		if(CommerceSettings.COMMERCE_ENABLED && addMoneyToAccount >= 0){
			ItemsActivity.setAddCoinsCount(addMoneyToAccount);
		}
		
		
		// Without ranks, nothing is opened here.
		if(HighscoreSettings.ranks != null){
			//redirect
			Intent mIntent = new Intent(activity, RankActivity.class);
			activity.startActivity(mIntent);
			activity.overridePendingTransition(R.anim.activity_in,R.anim.activity_out);
		}
	}



	private static void onHighscoreAdressResult(Activity activity, HighscoreBean score) {
		HighscorePersistenz.getInstance().checkAndSaveHighscore(activity, score);
	}
	
	
	
	
}
