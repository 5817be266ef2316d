/*
 * Offers the pro version that removes ads, tagging analytics with the static calledFrom set by the
 * launcher. onCreate copies calledFrom into BillingHandler and wires the buy fragment. A completed
 * purchase sets the hide-ads flag, switches the texts to the completion strings and hides the buy
 * button. The purchase event is sent at once while the activity is resumed, otherwise deferred to
 * the next onResume.
 */
package com.lornetor.sxfw.business.ads;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.billing.BillingHandler;
import com.lornetor.sxfw.business.commerce.views.components.GooglePlayButtonFragment;
import com.lornetor.sxfw.business.commerce.views.components.IGooglePlayButtonListener;
import com.lornetor.sxfw.business.settings.SettingsActivity;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.model.commerce.pro.GoogleStoreProVersion;

public class CloseAdsActivity extends SXActivity {

	public static final String TAG = "CloseAdsActivity";
	
	public static final String CALLED_FROM_CLOSE_BUTTON = "CloseButton";
	public static final String CALLED_FROM_SETTINGS = SettingsActivity.class.getSimpleName();
	
	/**
	 * Static and never reset, so a launcher that does not set it reports the previous caller's
	 * value.
	 */
	public static String calledFrom = "-1";
	
	//***	Components
	private TextView titleTv;
	private TextView descriptionTv;
	private GooglePlayButtonFragment googlePlayFgmt;
	
	//	GA
	private boolean sendPurchaseEvent = false;
	/**
	 * True only between onResume and onPause; decides whether a purchase event can be sent
	 * immediately.
	 */
	private boolean acVisible = false;
	
	/**
	 * Limits the show event to once per activity instance, so repeated resumes do not resend it.
	 */
	private boolean eventSent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_ad);
		
		//***	Components
        titleTv = (TextView) findViewById(R.id.close_ad_title_tv);
        descriptionTv = (TextView) findViewById(R.id.close_ad_description_tv);
		
        googlePlayFgmt = (GooglePlayButtonFragment) getSupportFragmentManager().findFragmentById(R.id.close_ad_google_play_fgmt);
        
        //***	Init
        descriptionTv.setText(getString(R.string.close_ad_desc, SXFWSettings.APP.getAppName()));
        
        // BillingHandler carries the caller tag into the purchase event below.
        BillingHandler.calledFrom = calledFrom;
        
		googlePlayFgmt.setBillingItem(GoogleStoreProVersion.getInstance().getProVersionItem());
        googlePlayFgmt.setBuyListener(new IGooglePlayButtonListener() {
			
			@Override
			public void onItemConsumed() {
			}
			
			@Override
			public void onItemBought() {
				offerCompleted();
				
                // A purchase reported while paused is remembered and sent by onResume instead.
                if(acVisible) {
                	//	Save Event
                    GameAnalytics.newBusinessEvent("Purchase:" + GoogleStoreProVersion.getInstance().getProVersionItem().getProductId(),GoogleStoreProVersion.getInstance().getProVersionItem().getStaticCurrency(), GoogleStoreProVersion.getInstance().getProVersionItem().getStaticCentPrice(), BillingHandler.calledFrom, 0.0f, 0.0f, 0.0f);
                } else {
                	//  Handle Later
                    sendPurchaseEvent = true;
                }
			}
		});
        
        // Reset on each creation, so a recreated activity sends the show event again.
        eventSent = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(!eventSent) {
			eventSent = true;
			
			//	Save Event
	        GameAnalytics.newDesignEvent("CloseAds:Show:" + calledFrom, 0.0f);
		}
		acVisible = true;

		// The flag is cleared before sending so the deferred event goes out only once.
		if(sendPurchaseEvent){
            sendPurchaseEvent = false;

                //  Save Event
                GameAnalytics.newBusinessEvent("Purchase:" + GoogleStoreProVersion.getInstance().getProVersionItem().getProductId(),GoogleStoreProVersion.getInstance().getProVersionItem().getStaticCurrency(), GoogleStoreProVersion.getInstance().getProVersionItem().getStaticCentPrice(), BillingHandler.calledFrom, 0.0f, 0.0f, 0.0f);

        }
	}
	
	@Override
	protected void onPause() {
		// Cleared before super so a purchase callback during the pause is deferred.
		acVisible = false;
		super.onPause();
	}
	
	private void offerCompleted() {		
		Log.d(TAG, "==> Offer Completed!");
		
		//	Mark Hide Ads
		AdsTokenHandler.getInstance(getApplicationContext()).setHideAds(getApplicationContext(), true);
		
		titleTv.setText(R.string.close_ad_complete_title);
		descriptionTv.setText(getString(R.string.close_ad_complete_desc, SXFWSettings.APP.getAppName()));
		
		googlePlayFgmt.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to BillingHandler, obtained with CommerceSettings.GOOGLE_PLAY_PK,
		// before the normal handling in super.
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).onActivityResultHandler(this, requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
}
