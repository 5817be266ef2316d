/*
 * Shows a full-screen splash image, closes itself after a timed wait, and reports its destruction
 * to a static listener. The image resource and the listener are static, so setImageRes and the
 * listener must be set before the activity starts, and every later instance reuses them.
 */
package com.lornetor.sxfw.business.splash;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;

public class SplashScreenActivity extends SXActivity {

	private static final String TAG = "SplashScreenActivity";

	public static ISplashListener listener;
	private static int imageResId;
	
	public static void setImageRes(int imageResId) {
		SplashScreenActivity.imageResId = imageResId;
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts this window feature request before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen_layout);
        
        //Set the image to be shown
        ImageView imageIv = (ImageView) findViewById(R.id.splash_screen_image_iv);
        imageIv.setImageResource(imageResId);
                
        startCloseWaitTask();
    }
    
    private void startCloseWaitTask() {
    	SimpleWaitTask wait = new SimpleWaitTask();
    	// When the wait task reports that the 2000 wait is over, finish runs, which leads to
    	// onDestroy and the listener call.
    	wait.callMeIn(2000, new IWaitTaskListener() {			
			@Override
			public void waitTaskFinished() {
				Log.d(TAG, "Close SplashScreen");
				finish();
			}
		});
    }
    
    @Override
    protected void onDestroy() {    	
    	super.onDestroy();
    	// This fires on every destroy, whether it comes from the timed finish or from anything
    	// else that closes the activity.
    	if(listener != null) {
    		listener.onDestroyed();
    	}
    }
    
    /**
     * Listener notified when the splash screen is destroyed.
     */
    public interface ISplashListener {
    	
    	public void onDestroyed();
    }
}
