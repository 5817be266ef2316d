/*
 * Screen that shows the Facebook friends' highscore fragment with an ad and feeds Facebook sign-in
 * results back to it. Each activity result goes to SXFacebook, which then updates its data, and
 * the fragment's list request runs five seconds later.
 */
package com.lornetor.sxfw.business.highscores.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.ads.AdSelectorView;
import com.lornetor.sxfw.business.fb.SXFacebook;
import com.lornetor.sxfw.business.highscores.list.sublists.HighscoreListFBFragment;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;

public class FacebookHighscoreActivity extends SXActivity {

	private HighscoreListFBFragment fbFragment;
	/**
	 * Public static flag shared with other screens; it is cleared whenever this activity is
	 * destroyed.
	 */
	public static boolean inviteState = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_highscore_layout);
		
		FragmentManager fgmtManager = getSupportFragmentManager();
		// The fragment comes from the layout, so it is found by id rather than added here.
		fbFragment = (HighscoreListFBFragment) fgmtManager.findFragmentById(R.id.facebook_highscore_fgmt);
		
		AdSelectorView adselectorView = (AdSelectorView)findViewById(R.id.ad);
        adselectorView.loadAd(this);
	}
	
	
	@Override
	protected void onDestroy() {
		inviteState = false;
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("On Result!");
		
		onFacebookResult(this, fbFragment, requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hands a sign-in result to SXFacebook and reloads the friends list of the given fragment;
	 * HighscoreListActivity does the same.
	 */
	static void onFacebookResult(Activity activity, final HighscoreListFBFragment fbFragment, int requestCode, int resultCode, Intent data) {
		SXFacebook.getInstance(activity).activityResultCallback(requestCode, resultCode, data);
		
		SXFacebook.getInstance(activity).startFacebookAndUpdateData();
		
		// A fixed 5000 ms wait, not a completion signal, decides when the list is reloaded; any
		// exception from the reload is printed and dropped.
		SimpleWaitTask waitTask = new SimpleWaitTask();
		waitTask.callMeIn(5000, new IWaitTaskListener() {
			
			@Override
			public void waitTaskFinished() {
				try{
					fbFragment.startServerRequest();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so that the closing animation applies to this finishing activity.
		overridePendingTransition(R.anim.activity_in_scale,R.anim.activity_out_to_right);
	}
	
}
