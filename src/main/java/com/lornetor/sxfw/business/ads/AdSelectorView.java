/*
 * Shows one banner ad chosen from SXFWSettings.ADVERTISER_LIST and falls back to the next entry
 * when a banner fails. loadAd does nothing while the stored token says ads are hidden. Otherwise
 * it stores the activity, adds the close button once, hides earlier ads, and loads the entry at
 * currentAdIndex. Code 2 and unknown codes load an AdView banner, code 9 loads an SxAdView, and
 * with no network the SxAdView is used directly. A failed banner advances the index and calls
 * loadAd again, while a success reveals the close button with animations.
 */
package com.lornetor.sxfw.business.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.ads.semsixads.SxAdView;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.user.SXProfile;

public class AdSelectorView extends LinearLayout {

	private static final String TAG = "AdSelectorView";
	
	private Activity parentActivity;
	
	private AdView adView;
	private SxAdView sxAdView;
	private LinearLayout hideButton;
	private LinearLayout innerHideButton;
	private LinearLayout innerMainLayout;
	
	/**
	 * Position in ADVERTISER_LIST; it only grows, e.g. list {2, 9}: banner fails, index becomes 1,
	 * SxAdView loads; once it reaches the list length nothing more is loaded.
	 */
	private int currentAdIndex = 0;
	
	public AdSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        
        //	Inner layout holding the close button and the ads
        innerMainLayout = new LinearLayout(context);
        // WRAP_CONTENT keeps the inner column as narrow as its ad and button, so the outer
        // CENTER_HORIZONTAL gravity centres both together.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        innerMainLayout.setLayoutParams(lp);
        innerMainLayout.setOrientation(LinearLayout.VERTICAL);
        addView(innerMainLayout);
    }

	//	Destroys the ads and releases the parent activity
	public void destroy() {
		parentActivity = null;
		
		if(adView != null) {
			adView.destroy();
			adView = null;
		}
		
		// The SxAdView is only dereferenced here; it stays a child of innerMainLayout.
		sxAdView = null;
	}
	
	public void loadAd(Activity activity) {
		
		// getInstance loads the token on first use; when ads are hidden the view is left exactly
		// as it was.
		if(AdsTokenHandler.getInstance(activity).getHideAds() == false) {
		
			this.parentActivity = activity;
			
			// Safe to repeat on every fallback load, since createCloseButton only inflates while
			// hideButton is null.
			createCloseButton(parentActivity);
			
			// Earlier ads are hidden before the next one is added so only the newest is visible.
			clearView();
			
			if(SXUtils.isNetworkAvailable(activity)) {
				// Past the end of the list the view keeps only hidden earlier ads and loading
				// stops.
				if(currentAdIndex < SXFWSettings.ADVERTISER_LIST.length) {
					
					//	Retrieve the Advertiser to load
					int currentAdvertiser = SXFWSettings.ADVERTISER_LIST[currentAdIndex];
	
					// The codes match AdsPriority's mapping: "am" becomes 2 and "sx" becomes 9.
					switch (currentAdvertiser) {
						case 2:
							loadAdMobAd(activity);
							break;
		
						case 9:
							loadLornetorAd(activity);
							break;
	
						default:
							loadAdMobAd(activity);
							break;
					}
					
				}
			} else {
				// The offline path ignores the list and the index entirely.
				System.out.println("Load Offline Ads!");
				loadLornetorAd(activity);
			}
			
		}
		
	}
	
	/**
	 * Runs only while the button is GONE, so the pop-up and appear animations play on the first
	 * success only; with AD_SHOW_CLOSE_BUTTON false hideButton stays null and nothing animates.
	 */
	private void loadingAdSuccess() {
		Log.d(TAG, "Loading Ad SUCCESS!");
		
		if(hideButton != null && hideButton.getVisibility() == View.GONE) {
			hideButton.setVisibility(View.VISIBLE);
			
			Animation popUpAnim = AnimationUtils.loadAnimation(parentActivity, R.anim.pop_up);
			innerHideButton.startAnimation(popUpAnim);
			
			Animation adSwipeInAnim = AnimationUtils.loadAnimation(parentActivity, R.anim.ad_appear);
			this.startAnimation(adSwipeInAnim);
		}
	}

	/**
	 * Recalls loadAd with the stored activity, so the hide-ads and network checks run again for
	 * the next entry.
	 */
	private void loadingAdFailed() {
		Log.d(TAG, "Loading Ad FAILED!");
		
		//	Load next Ad
		currentAdIndex++;
		
		loadAd(parentActivity);
	}
	
	/**
	 * Views are hidden, not removed; loadAdMobAd removes the old banner itself.
	 */
	private void clearView() {
		
		if(adView != null) {
			adView.setVisibility(View.GONE);
		}
		
		if(sxAdView != null) {
			sxAdView.setVisibility(View.GONE);
		}
		
	}
	
	private void createCloseButton(Context context) {
		
		if(SXFWSettings.AD_SHOW_CLOSE_BUTTON && hideButton == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// Inflated without a parent and added to innerMainLayout before any ad, so the button
			// sits above the ad and starts GONE until a success.
			hideButton = (LinearLayout)inflater.inflate(R.layout.ad_close_btn, null);
			
			hideButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeButtonPressed();
				}
			});
			
			hideButton.setVisibility(View.GONE);
			innerMainLayout.addView(hideButton);
			
			innerHideButton = (LinearLayout) hideButton.findViewById(R.id.ad_close_inner_btn_ll);

		}
		
	}
	
	//	================================= CLOSE BUTTON =================================
	
	private void closeButtonPressed() {
		System.out.println("Close Ad clicked!");
		
		// The static field must be set before the launch because CloseAdsActivity reads it in
		// onCreate and onResume.
		CloseAdsActivity.calledFrom = CloseAdsActivity.CALLED_FROM_CLOSE_BUTTON;
		parentActivity.startActivity(new Intent(parentActivity, CloseAdsActivity.class));
	}
	
	//	================================= AD MOB =================================
	
	private void loadAdMobAd(Activity activity) {

		Log.d(TAG, "Try to load ADMOB Ad...");

		try {

			// An earlier AdView is destroyed and leaves the layout before a new one takes its place.
			if(adView != null) {
				adView.destroy();
				innerMainLayout.removeView(adView);
			}
			adView = new AdView(activity, AdSize.BANNER, SXFWSettings.ADMOB_ID);
			// These callbacks drive the fallback chain: a failure moves to the next list entry, a
			// received ad reveals the close button.
			adView.setAdListener(new AdListener() {

				@Override
				public void onDismissScreen(Ad arg0) {
				}

				@Override
				public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
					loadingAdFailed();
				}

				@Override
				public void onLeaveApplication(Ad arg0) {
				}

				@Override
				public void onPresentScreen(Ad arg0) {
				}

				@Override
				public void onReceiveAd(Ad arg0) {
					loadingAdSuccess();
				}
			});

			innerMainLayout.addView(adView);

			AdRequest adRequest = new AdRequest();
			
			// Birthday is sent only when the age is not -1, and gender only for the two known
			// constants.
			if(SXFWSettings.PROFILE != null) {

				if(SXFWSettings.PROFILE.getAge() != -1)
					adRequest.setBirthday(SXFWSettings.PROFILE.getBirthday());
				
				if(SXFWSettings.PROFILE.getGender() == SXProfile.GENDER_MALE)
					adRequest.setGender(AdRequest.Gender.MALE);
                else if(SXFWSettings.PROFILE.getGender() == SXProfile.GENDER_FEMALE)
                	adRequest.setGender(AdRequest.Gender.FEMALE);
				
			}

			// Location is attached only when LOCATION_AVAILABLE is not -1 and a start-up location
			// exists.
			if(SXFWSettings.LOCATION_AVAILABLE != -1 && SXFWSettings.LOCATION_START_UP != null)adRequest.setLocation(SXFWSettings.LOCATION_START_UP);
			
			if(SXFWSettings.TEST_MODE)adRequest.addTestDevice(SXFWSettings.ADMOB_TEST_DEVICE);

			adView.loadAd(adRequest);
			
		} catch(Exception e) {
			e.printStackTrace();
			// Any setup exception counts as a failed ad and advances to the next entry.
			loadingAdFailed();
		}

	}



	//	================================= LORNETOR =================================

	private void loadLornetorAd(Context context) {

		Log.d(TAG, "Try to load LORNETOR Ad...");

		// A new SxAdView is added each call without removing earlier ones.
		sxAdView = new SxAdView(context);

		innerMainLayout.addView(sxAdView);
		
		sxAdView.showAd();
		
		// Success is reported straight after showAd, so this path never triggers the fallback.
		loadingAdSuccess();
		
	}

}
