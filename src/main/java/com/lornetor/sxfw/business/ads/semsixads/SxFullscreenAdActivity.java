/*
 * Full-screen activity that shows one random ad from SXFWSettings.FULLSCREEN_SX_ADS and offers two
 * exits: opening the ad's URL in a viewer activity, or closing. onCreate loads the layout and
 * calls setupAdIv, which stores the chosen ad in sxAd for onMoreClicked to read; both exits finish
 * the activity.
 */
package com.lornetor.sxfw.business.ads.semsixads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.model.ads.SxAd;

public class SxFullscreenAdActivity extends SXActivity {
    // ----------------------------------------------------------------
    // -------- Members ----------------------------------------------
    // ----------------------------------------------------------------
    private SxAd sxAd;
    // ----------------------------------------------------------------
    // -------- Activity Life Cycle ----------------------------------
    // ----------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.sx_fullscreen_ad);
        ImageView adIv = (ImageView) findViewById(R.id.sx_fullscreen_ad_iv);
        setupAdIv(adIv);
        super.onCreate(savedInstanceState);
    }
    // ----------------------------------------------------------------
    // -------- Private ----------------------------------------------
    // ----------------------------------------------------------------
    private void setupAdIv(ImageView iv){
        // The same 0.99 scaling as the banner view keeps the index below size; the list must be
        // non-empty, since size 0 gives index 0 and get throws.
        int random = (int) (SXFWSettings.FULLSCREEN_SX_ADS.size() * 0.99f * Math.random());
        sxAd = SXFWSettings.FULLSCREEN_SX_ADS.get(random);
        iv.setImageResource(sxAd.getImageResource());
    }
    // ----------------------------------------------------------------
    // -------- Public ----------------------------------------------
    // ----------------------------------------------------------------
    public void onMoreClicked(View v){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sxAd.getAdUrl()));
        startActivity(intent);
        finish();
    }
    public void onSkipClicked(View v){
        finish();
    }
}
