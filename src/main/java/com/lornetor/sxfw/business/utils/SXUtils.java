package com.lornetor.sxfw.business.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class SXUtils
{
  /**
   * returns the Hex-encoded MD5 token
   */
  public static String generateToken(String data, String userId, String userSecret, String serverSecret)
  {
    // The parts are joined in this order with nothing between them, and only that joined string is
    // hashed.
    return md5(data + userId + userSecret + serverSecret);
  }
  
  /**
   * returns an RGB int value adjusted in saturation
   */
  public static final int adjustColorSaturation(int color, float saturation)
  {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // make sure component values stay between 0 and 1
    hsv[1] += saturation;
    // The change is added, not multiplied: saturation 0.8 with +0.3 is clamped to 1.0.
    if(hsv[1] > 1.0f) hsv[1] = 1.0f;
    else if(hsv[1] < 0.0f) hsv[1] = 0.0f;
    // put color back together again
    return Color.HSVToColor(hsv);
  }
  
  /**
   * returns an RGB int value adjusted in brightness
   */
  public static final int adjustColorBrightness(int color, float brightness)
  {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    // make sure component values stay between 0 and 1
    hsv[2] += brightness;
    // Same clamp for value: 0.1 with -0.3 becomes 0.0, which is black.
    if(hsv[2] > 1.0f) hsv[2] = 1.0f;
    else if(hsv[2] < 0.0f) hsv[2] = 0.0f;
    // put color back together again
    return Color.HSVToColor(hsv);
  }
  
  /**
   * returns a boolean indicating if a network connection is available
   */
  public static final boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    // Null when no network is active, which counts as unavailable.
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  
  /**
   * returns the Hex-encoded MD5 hash
   */
	public final static String md5(String s)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Bytes use the platform default charset, so the hash of non-ASCII text depends on it.
			md.update(s.getBytes());
			byte[] messageDigest = md.digest();
			StringBuffer hexString = new StringBuffer();
			for(int i = 0; i < messageDigest.length; i++)
			{
				// The mask turns the signed byte into 0 to 255 and the loop pads to two digits: -1
				// gives "ff", 10 gives "0a". The result has 32 hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while(h.length() < 2) h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable; callers then get an empty string.
		return "";
	}
	
	/**
	 * generate a random UID
	 */
	public static String getUID()
	{
	  return UUID.randomUUID().toString();
	}
	
	/**
	 * returns the Android ID of the device
	 */
	public static String getDeviceID(Context context)
	{
	  return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
  /**
   * Sets only the height and keeps the width, unlike setViewHeightDisplayRelative.
   */
  public static void setViewHeightOnlyDisplayRelative(View v, int height100h)
  {
    // The argument counts DISPLAY_HEIGHT_100 units: 7 gives 7 times DISPLAY_HEIGHT_100 pixels.
    int heightNew = height100h * SXFWSettings.DISPLAY_HEIGHT_100;
    
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    // Views that have no layout params yet are left unchanged.
    if (lp != null)
    {
      lp.height = heightNew;
      v.setLayoutParams(lp);
    }
  }
  
  public static void setViewHeightDisplayRelative(View v, int height100h)
  {
    setViewHeight(v, height100h * SXFWSettings.DISPLAY_HEIGHT_100);
  }
	
	public static void setViewHeight(View v, int height)
	{
	  ViewGroup.LayoutParams lp = v.getLayoutParams();
	  if (lp != null)
	  {
	    int originalHeight = lp.height;
	    int originalWidth = lp.width;
	    
	    // Ratio of new to old height: 80x40 set to height 120 gives factor 3.0 and width 240. A
	    // height of 0 gives Infinity or NaN, not an exception, and the guard below leaves that
	    // result unused.
	    double factor = 1.0d * height / originalHeight;
	    int width = (int)(originalWidth * factor);
	    
	    lp.height = height;
	    // Only a width and height in pixels give a ratio to keep; match_parent, wrap_content or 0
	    // leave the width as it is.
	    if (originalHeight > 0 && originalWidth > 0) lp.width = width;
	    
	    v.setLayoutParams(lp);
	  }
	}
	
  public static void setViewWidthDisplayRelative(View v, int width100h)
  {
    // The width is counted in the same DISPLAY_HEIGHT_100 units as the height setters.
    setViewWidth(v, width100h * SXFWSettings.DISPLAY_HEIGHT_100);
  }
	
	public static void setViewWidth(View v, int width)
	{
	  ViewGroup.LayoutParams lp = v.getLayoutParams();
	  if (lp != null)
	  {
	    int originalHeight = lp.height;
	    int originalWidth = lp.width;
	    
	    // Same ratio by width: 40 wide set to 120 gives factor 3.0.
	    double factor = 1.0d * width / originalWidth;
	    int height = (int)(originalHeight * factor);
	    
	    // As in setViewHeight, the height is kept unless both sizes are in pixels.
	    if (originalHeight > 0 && originalWidth > 0) lp.height = height;
	    lp.width = width;
	    
	    v.setLayoutParams(lp);
	  }
	}
	
	public static void setViewSizeDisplayRelativeH(View v, int x100h, int y100h)
  {
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    if (lp != null)
    {
      // Both sides use the height unit, so the ratio stays x100h to y100h on any display.
      lp.width = SXFWSettings.DISPLAY_HEIGHT_100 * x100h;
      lp.height = SXFWSettings.DISPLAY_HEIGHT_100 * y100h;

      v.setLayoutParams(lp);
    }
  }
	
	public static void setViewSizeDisplayRelativeW(View v, int x100w, int y100w)
  {
    ViewGroup.LayoutParams lp = v.getLayoutParams();
    if (lp != null)
    {
      // Both sides use the width unit here.
      lp.width = SXFWSettings.DISPLAY_WIDTH_100 * x100w;
      lp.height = SXFWSettings.DISPLAY_WIDTH_100 * y100w;

      v.setLayoutParams(lp);
    }
  }
	
	/**
	 * Convert a pixel value to dp (device independent pixels)
	 */
	public static int convertPixelToDp(Context context, int pixel)
	{
	  // Get the screen's density scale
    final float scale = context.getResources().getDisplayMetrics().density;
    // Convert the pixels to dps, based on density scale
    float dp = pixel / scale;
    // Rounded to nearest: 3 px at density 2.0 is 1.5 dp, which gives 2.
    return Math.round(dp);
	}
	
  /**
   * Convert a dp (device independent pixels) value to a pixel value
   */
  public static int convertDpToPixel(Context context, int dp)
  {
    // Get the screen's density scale
    final float scale = context.getResources().getDisplayMetrics().density;
    // Convert the dps to pixels, based on density scale
    float pixel = dp * scale;
    return Math.round(pixel);
  }
  
  public static void setMessageViewText(LinearLayout messageView, int titleResId, int messageResId)
  {
    TextView title = (TextView)messageView.findViewById(R.id.message_title_tv);
    TextView message = (TextView)messageView.findViewById(R.id.message_text_tv);
    
    // -1 leaves that text view as it is.
    if (titleResId != -1) title.setText(titleResId);
    if (messageResId != -1) message.setText(messageResId);
    
    messageView.setVisibility(View.VISIBLE);
  }

  /**
   * A duration in milliseconds as seconds with their unit, e.g. 1234 gives "1.234 s"; the unit
   * string is in the app's R only
   */
  public static String formatDuration(Context context, int millis)
  {
    // Locale.US keeps the dot as decimal separator whatever the device locale.
    return String.format(Locale.US, "%.3f", millis / 1000.0) + " " + context.getString(com.lornetor.tabup.R.string.abkurzung_seconds);
  }
}
