/*
 * Displays one randomly chosen banner ad from SXFWSettings.BANNER_SX_ADS as a full-width image and
 * opens that ad's URL with an ACTION_VIEW intent when the image is tapped. showAd must run first:
 * it picks the ad, stores it in sxAd and attaches the click listener, and onClick reads sxAd back
 * through that shared field.
 */
package com.lornetor.sxfw.business.ads.semsixads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.model.ads.SxAd;

public class SxAdView extends LinearLayout implements View.OnClickListener {
    // ----------------------------------------------------------------
    // -------- Members ----------------------------------------------
    // ----------------------------------------------------------------
    private ImageView image;
    /**
     * Set by showAd and read by onClick, so a tap opens the ad chosen by the latest showAd call.
     */
    private SxAd sxAd;
    private Context context;
    // ----------------------------------------------------------------
    // -------- Constructor ------------------------------------------
    // ----------------------------------------------------------------
    public SxAdView(Context context) {
        super(context);
        this.context = context;
    }
    public SxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    // ----------------------------------------------------------------
    // -------- Public ----------------------------------------------
    // ----------------------------------------------------------------
    public void showAd(){
        try {
            // Scaling by 0.99 keeps the product below size, so truncation gives a valid index:
            // with three ads it lies in 0 to under 2.97, yielding 0, 1 or 2.
            int random = (int) (SXFWSettings.BANNER_SX_ADS.size() * 0.99f * Math.random());
            sxAd = SXFWSettings.BANNER_SX_ADS.get(random);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setAdjustViewBounds(true);
            image.setImageResource(sxAd.getImageResource());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            addView(image, lp);
            image.setOnClickListener(this);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    // ----------------------------------------------------------------
    // -------- Override ----------------------------------------------
    // ----------------------------------------------------------------
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(sxAd.getAdUrl()));
        context.startActivity(intent);
    }
}
