/*
 * Shows the player's result after a game: the points just scored, the rank those points reach, the
 * stored best score with its rank, and how many points the next rank needs. The display is filled
 * from the shared HighscoreSettings scores in setupAndRefreshGUI. Points fade in first, then the
 * rank box. When Facebook is enabled, a pulsating button offers to post to the wall. A successful
 * post reaches the UI thread through resultHandler, which adds 10 points to the current score,
 * saves it, hides the offer and redraws everything.
 */
package com.lornetor.sxfw.business.highscores.rank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFW;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.ads.AdSelectorView;
import com.lornetor.sxfw.business.fb.IFacebookWallPostListener;
import com.lornetor.sxfw.business.fb.SXFacebook;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.highscores.HighscoreUtils;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.list.HighscoreListParentFragment;
import com.lornetor.sxfw.business.highscores.persistenz.HighscorePersistenz;
import com.lornetor.sxfw.business.tutorial.hints.HintManager;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.model.highscore.Rank;
import com.lornetor.sxfw.model.tutorial.Hint;

/**
 * Activity for showing information about a players rank after the game
 *
 */
public class RankActivity extends SXActivity {
	
	/**
	 * Marker values built from the simple class names of SXFW and HighscoreListActivity;
	 * calledFrom starts at "-1", which matches neither.
	 */
	public static final String CALLED_FROM_SXFW = SXFW.class.getSimpleName();
	public static final String CALLED_FROM_AFTER_GAME = HighscoreListActivity.class.getSimpleName();
	
	private TextView pointsTv;
	private TextView fbHintTv;
	private TextView highscoreTv;
	private TextView nextRankTv;
	private TextView highscoreRankTv;
	private TextView rankTv;
	
	private RelativeLayout rankRl;
	
	private Button fbButton; 
	
	/**
	 * Blocks repeated share taps while a share is running; it is set after a share starts and
	 * cleared only in onActivityResult.
	 */
	private boolean fbPlus10Clicked = false;
	
	public static String calledFrom = "-1";
	
	/**
	 * Counts share attempts on this activity instance; shareOnFacebook stops posting once it
	 * reaches 3.
	 */
	private int shareOnFacbookCounter = 0;
	
	private HintManager hintManager;
	
	/**
	 * Copy of HighscoreSettings.FB_SHOW_PLUS_10, cleared after a successful share so later
	 * refreshes keep the offer hidden.
	 */
	private boolean showFbPlus10;
	/**
	 * Keeps the analytics view event to once per activity instance, even though onResume runs on
	 * every return to the screen.
	 */
	private boolean gaLogged = false;
	
    /** The handler which notifies the ui thread. */
    private final Handler resultHandler =new Handler() {
        // Runs on the thread that built the handler, which is the UI thread, since field
        // initializers run while the activity is constructed; the message content is ignored and
        // arrival alone means a successful post.
        public void handleMessage(Message m) {
         
        	onFacebookSucessfullShared();
            
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.highscore_rank_layout);
		
		showFbPlus10 = HighscoreSettings.FB_SHOW_PLUS_10;
		
		pointsTv = (TextView) findViewById(R.id.higscore_rank_your_rank_points_tv);
		// Hidden until startAnimation makes it visible as the first animation stage begins.
		pointsTv.setVisibility(TextView.INVISIBLE);
		
		rankTv = (TextView) findViewById(R.id.higscore_rank_your_rank_rank_tv);
		
		fbHintTv = (TextView) findViewById(R.id.highscore_rank_fb_hint_tv);
		fbButton = (Button) findViewById(R.id.highscore_rank_fb_btn);
		
		highscoreTv = (TextView) findViewById(R.id.highscore_rank_your_hs_score_tv);
		nextRankTv = (TextView) findViewById(R.id.highscore_rank_your_hs_next_rank_tv);
		
		rankRl = (RelativeLayout) findViewById(R.id.highscore_rank_rl);
		// Stays hidden until the points animation ends and the second stage shows it.
		rankRl.setVisibility(RelativeLayout.INVISIBLE);
		
		highscoreRankTv = (TextView) findViewById(R.id.higscore_rank_your_rank_hs_tv);
		
		//Rank layout size
		ViewGroup.LayoutParams params = rankRl.getLayoutParams();
		// Width and height both use the same height-based value, so the box stays square; a value
		// of 12 gives a 216 by 216 box.
		params.height = SXFWSettings.DISPLAY_HEIGHT_100 * 18;
		params.width = SXFWSettings.DISPLAY_HEIGHT_100 * 18;
		rankRl.setLayoutParams(params);
		
		//Set FB text
		String fbShareText = getString(R.string.hs_rank_fb_share).replaceAll("%UNIT", HighscoreSettings.SCORE_UNIT);
		// The %UNIT placeholder in the resource text is replaced with the score unit; replaceAll
		// reads it as a pattern, and "%UNIT" has no special characters.
		fbHintTv.setText(fbShareText);
		
		String fb10Text = getString(R.string.hs_rank_10_points_btn).replaceAll("%UNIT", HighscoreSettings.SCORE_UNIT);
		fbButton.setText(fb10Text);
		
		// Runs before the Facebook start, so the scores and animation appear whether or not
		// Facebook is enabled.
		setupAndRefreshGUI();
		
		if (SXFWSettings.FB_ENABLE) {
			SXFacebook.getInstance(this).startFacebookAndUpdateData();
		}
		
		fbButton.setDrawingCacheEnabled(true);
        fbButton.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH); 
        
		// Pulsation runs for as long as the button stays visible, with 1500 passed as the timing
		// value.
		SXAnimationUtils.startPulsateAnimation(getApplicationContext(), fbButton, 1500);
		
		//Show hint for the facebook plus 10 button
		//HINTS
		Hint hint = new Hint(getApplicationContext(), "FBPlus10");
		// Hint "FBPlus10" is set up with a 2000 ms delay, a show interval of 5 and
		// setNotFirstTime(true); HintManager applies these values.
		hint.setDelayMilli(2000);
		hint.setShowInterval(5);
		hint.setNotFirstTime(true);
		hint.setShowModel(new Hint.IHintShowModel() {
			
			// Ignores showCount and allows the hint only while Facebook is disabled in settings.
			@Override
			public boolean showHint(int showCount) {
				//Only show while facebook is disabled
				if (SXFWSettings.FB_ENABLE)
				{
					return false;
				}
				return true;
			}
		});
		hint.setText(getString(R.string.hint_fb_plus_10, "10", HighscoreSettings.SCORE_UNIT));
		hint.setTargetView(fbButton);
        
		hintManager = new HintManager();
		hintManager.addHint(hint);
		
		AdSelectorView adselectorView = (AdSelectorView) findViewById(R.id.ad);
		adselectorView.loadAd(this);
		
		// Resets the analytics flag so that a newly created instance logs its view once.
		gaLogged  = false;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume sets the flag, so later resumes of the same instance skip the event.
		if (!this.gaLogged) {
			this.gaLogged = true;
			GameAnalytics.newDesignEvent("AfterGame:Rank", 0F);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit animation is set right after the default back handling finishes the activity.
		overridePendingTransition(R.anim.activity_in_scale, R.anim.activity_out_to_right);
	}
	
	/**
	 * Inithialization of hints
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Hints start only once the window has focus, and again on every later regain of focus.
		if (hasFocus) {
			//Start hints
			hintManager.startShowingHints(this);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Refresh and inithialize all text and graphics on page
	 * 
	 */
	private void setupAndRefreshGUI(){
		//Split score and rank
		int currentScorePoints = HighscoreSettings.currentScore.getMainScore();
		int highscorePoints = HighscoreSettings.userHighscore.getMainScore();
		
		// Ranks come from the current game's points, while the highscore section uses the stored
		// best score; after a share the current score already includes the extra 10.
		setupPoints(currentScorePoints);
		setupRank(currentScorePoints);
		setupHighscore(highscorePoints);
		
		//Hide facebook plus 10
		if (!SXFWSettings.FB_ENABLE || !this.showFbPlus10) {
			// The offer is hidden whenever Facebook is disabled or the share bonus was already
			// granted.
			hideFacebookPlus10();
		}
		
		// Every refresh replays the appear animation, including the one after a successful share.
		startAnimation();
	}
	
	/**
	 * Set up points from current score
	 * @param currentScorePoints
	 */
	private void setupPoints(int currentScorePoints){
		// A score of 120 with unit "points" shows "120 points".
		String yourPoints = currentScorePoints + " " + HighscoreSettings.SCORE_UNIT;
		pointsTv.setText(yourPoints);
	}
	
	/**
	 * Setup rank with this current score
	 * 
	 * @param currentScorePoints
	 */
	private void setupRank(int currentScorePoints){
		String yourRankText = getString(R.string.hs_rank_your_rank_rank_text);
		// The rank name is looked up from the current game's points, not from the stored
		// highscore.
		String rankString = HighscoreUtils.getRankForScore(currentScorePoints).getRankName();
		
		rankTv.setText(yourRankText + " " + rankString);
	}
	
	/**
	 * Setup data for highscore
	 * 
	 * @param highscorePoints
	 */
	private void setupHighscore(int highscorePoints){
		//Show your highscore
		highscoreTv.setText(highscorePoints + " " + HighscoreSettings.SCORE_UNIT);
		//Show yout rank
		String rankString = HighscoreUtils.getRankForScore(highscorePoints).getRankName();
		highscoreRankTv.setText(rankString);
		
		//Setup next rank
		Rank nextRank = HighscoreUtils.getNextRankForScore(highscorePoints);
		String nextRankString;
		// A null next rank means the best score already reached the top rank; otherwise a next
		// rank at 500 points turns %POINTS into "500 points".
		if (nextRank != null){
			int points = nextRank.getPoints();
			nextRankString = getString(R.string.hs_rank_next_rank).replaceAll("%POINTS", points + " " + HighscoreSettings.SCORE_UNIT);
		}else{
			//Sorry you have already reach highest level
			nextRankString = getString(R.string.hs_rank_highest_rank);
		}
		nextRankTv.setText(nextRankString);
	}
	
	/**
	 * Start animation for showing points first and after that the rank itself
	 */
	private void startAnimation(){
		//First animation appear this
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.rank_points_appear);
		// The rank box is animated only when the points animation ends, so the two appear in
		// sequence.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//Then start this animation
				Animation anim = AnimationUtils.loadAnimation(RankActivity.this, R.anim.rank_word_appear);
				// Made visible right before its animation, since the layout was hidden in
				// onCreate.
				rankRl.setVisibility(RelativeLayout.VISIBLE);
				rankRl.startAnimation(anim);
			}
		});
		
		// Points must be visible before the animation starts, because onCreate left them
		// invisible.
		pointsTv.setVisibility(TextView.VISIBLE);
		pointsTv.startAnimation(anim);
	}
	
	/**
	 * Open Facebook to share
	 * @param v
	 */
	public void onClickFacebookShare(View v){
		//Wait if the activty return from facebook before we enable click on share again
		if (!fbPlus10Clicked) {
			System.out.println("FB: +10 clicked! - FB-Session State: "+SXFacebook.getInstance(this).isSessionValid());
			shareOnFacebook();
			// Set after shareOnFacebook returns, so taps are blocked until the Facebook activity
			// result comes back.
			fbPlus10Clicked = true;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to SXFacebook so its login or post flow can continue, then allows
		// another share tap.
		SXFacebook.getInstance(this).activityResultCallback(requestCode, resultCode, data);
		fbPlus10Clicked = false;
	}
	
	/**
	 * Share this on facebook to give 10 points
	 */
	private void shareOnFacebook(){
		// Logged on every click, even when the attempt limit below stops the post.
		GameAnalytics.newDesignEvent("Facebook:Share10Points:Clicked", 0F);
		//share on facebook
		Long timestamp = System.currentTimeMillis();
		// The counter goes 0, 1, 2 to 3 on three posts; a fourth click returns without posting.
		if (shareOnFacbookCounter < 3){
			shareOnFacbookCounter++;
		} else {
			return;
		}
		
		// The caption and description have their NAME, SCORE, UNIT and APP placeholders filled;
		// the listener receives the result.
		SXFacebook.getInstance(this).postOnWall(this,
												SXFWSettings.APP.getAppName(), 
        										replaceCommonWords(HighscoreSettings.FB_SHARE_CAPTION),
        										replaceCommonWords(HighscoreSettings.FB_SHARE_DESCRIPTION),
        										SXFWSettings.HTTP_MARKET_APP_URL,
        										"",
        										HighscoreSettings.FB_REF_ID_SHARE_RANK,
        										timestamp, new IFacebookWallPostListener() {
			
			@Override
			public void onResult(String id) {
				// Forwards success to resultHandler, so the score update and UI refresh run on the
				// UI thread; onError leaves the offer in place.
				resultHandler.sendMessage(resultHandler.obtainMessage());
			}
			
			@Override
			public void onError() {
			}
		});
		
	}
	
	/**
	 * On facebook successfull share
	 */
	private void onFacebookSucessfullShared(){
		// Adds 10 to the shared current score, then hands that score to checkAndSaveHighscore.
		GameAnalytics.newDesignEvent("Facebook:Share10Points:Success", 0F);
		//Set up facebook plus 10
		HighscoreSettings.currentScore.addToMainScore(10);
		//Save updated highscore
		HighscorePersistenz.getInstance().checkAndSaveHighscore(getApplicationContext(), HighscoreSettings.currentScore);
		
		// Clearing the flag keeps setupAndRefreshGUI from showing the offer again.
		this.showFbPlus10 = false;
		hideFacebookPlus10();
		// Redraws points, rank and highscore from the updated scores and replays the animation.
		setupAndRefreshGUI();
	}
	
	/**
	 * Hide the facebook plus items in layout
	 */
	private void hideFacebookPlus10(){
		fbHintTv.setVisibility(TextView.GONE);
		fbButton.setVisibility(Button.GONE);
	}
	
	/**
	 * Go to this continue button from your rank including the highscores list after game
	 * 
	 * @param v
	 */
	public void onClickContinue(View v){
		// The list screen receives the current score through this static field, so it must be set
		// before the activity starts.
		HighscoreListParentFragment.highscore = HighscoreSettings.currentScore;
		
		Intent intent = new Intent(RankActivity.this, HighscoreListActivity.class); 
		startActivity(intent);
		overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		// Finishing removes this screen from the back stack, so Back from the list does not return
		// here.
		finish();
	}
	
	/**
	 * Replace common words with CAPATAL LETTER
	 * 
	 * @param originalSentence
	 * @return
	 */
	private String replaceCommonWords(String originalSentence) {
		String sentence = originalSentence;
		// A null template is returned as null.
		if (sentence != null) {
			// Replacements run in order NAME, SCORE, UNIT, APP; with score 120 and unit "points",
			// "NAME got SCORE UNIT in APP" becomes the first name, then "got 120 points in", then
			// the app name.
			sentence = sentence.replaceAll("NAME", SXFWSettings.PROFILE.getFirstname());
			sentence = sentence.replaceAll("SCORE", HighscoreSettings.currentScore.getMainScore()+"");
			sentence = sentence.replaceAll("UNIT", HighscoreSettings.SCORE_UNIT+"");
			sentence = sentence.replaceAll("APP", SXFWSettings.APP.getAppName());
		}
		return sentence;
	}

}
