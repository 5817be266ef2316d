package com.lornetor.sxfw.business.highscores.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.highscores.list.sublists.HighscoreListCityFragment;
import com.lornetor.sxfw.business.highscores.list.sublists.HighscoreListCountryFragment;
import com.lornetor.sxfw.business.highscores.list.sublists.HighscoreListFBFragment;
import com.lornetor.sxfw.business.highscores.list.sublists.HighscoreListWorldFragment;
import com.lornetor.sxfw.business.utils.system.SXActivity;

/**
 * Shows the world, country, city and friends' highscore lists as pages after a game. The score
 * shown is the one in HighscoreListParentFragment.highscore; Continue leads to the item shop or
 * back to the game.
 */
public class HighscoreListActivity extends SXActivity {

	/**
	 * Set by HighscoreListFBFragment when it is created, so that a sign-in result can reload it.
	 */
	public static HighscoreListFBFragment fbFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.highscore_list_tabs_pager);
		
		HighscoreListPagerAdapter pagerAdapter = new HighscoreListPagerAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// Every page is kept, so each list is asked for once, when the screen opens.
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		pager.setAdapter(pagerAdapter);
		
		View continueBtn = findViewById(R.id.hs_list_continue_btn);
		continueBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onContinueClicked();
			}
		});
	}
	
	/**
	 * The coins of the round were handed to the item shop by SXHighscore.startHighscore already.
	 */
	private void onContinueClicked() {
		if (CommerceSettings.COMMERCE_ENABLED) {
			ItemsActivity.calledFrom = ItemsActivity.CALLED_FROM_AFTER_GAME;
			Intent intent = new Intent(HighscoreListActivity.this, ItemsActivity.class);
			startActivity(intent);
			// The transition has to follow startActivity directly to apply to it.
			overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
		} else if (HighscoreSettings.returnListener != null) {
			// go back to the game now
			HighscoreSettings.returnListener.onReturn(HighscoreListActivity.this);
		}
		// The screen closes in every case. With commerce off and no return listener, nothing else
		// happens.
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// fbFragment is static and set by the fragment itself; it is passed on as it stands. The
		// Facebook result is handled before super.
		FacebookHighscoreActivity.onFacebookResult(this, fbFragment, requestCode, resultCode, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the animation applies to this screen closing.
		overridePendingTransition(R.anim.activity_in_scale,R.anim.activity_out_to_right);
	}
	
	/**
	 * The pages in order: world, country, city, friends.
	 */
	private static class HighscoreListPagerAdapter extends FragmentPagerAdapter {
		
		public HighscoreListPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return new HighscoreListWorldFragment();
			case 1:
				return new HighscoreListCountryFragment();
			case 2:
				return new HighscoreListCityFragment();
			// Position 3, and any higher position, gives the friends page.
			default:
				return new HighscoreListFBFragment();
			}
		}
		
		@Override
		public int getCount() {
			// Must match the cases in getItem. onCreate also derives the offscreen limit from this
			// value.
			return 4;
		}
	}
}
