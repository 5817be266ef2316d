/*
 * Displays one tutorial hint as a bubble placed beside a target view, choosing anchors and
 * background from the screen quadrant of the target's centre. setHint stores the hint, its close
 * listener and the target geometry in static fields that onCreate reads, so setHint must run
 * before the activity is started. Closing by button or back key marks the hint closed, finishes
 * with an exit animation and calls the listener, which HintManager uses to show the next hint.
 */
package com.lornetor.sxfw.business.tutorial.hints;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.model.tutorial.Hint;

public class HintActivity extends SXActivity {

	private static final String TAG = "HintActivity";
	
	private static Hint hint;
	private static IHintActivityListener listener;
	
	/**
	 * Target geometry in screen pixels, captured once by setHint.
	 */
	private static int posX, posY, width, height, midX, midY;
	
	private TextView closeButtonTv;
	private ImageView hintIv;
	private TextView hintTextTv;
	private LinearLayout hintLl;
	private int displayMidWidth;
	private int displayMidHeight;
	private int displayHeight;
	private int displayWidth;

	public static void setHint(Hint hint, IHintActivityListener listener) {
		HintActivity.hint = hint;
		HintActivity.listener = listener;
		
		// The target must already be laid out, because before layout its size and location read as
		// zero.
		View view = hint.getTargetView();		
		width = view.getWidth();
		height = view.getHeight();
        Log.d(TAG, "Widht, Heihgt: " + width + " | " + height);
        
        int[] posScreen = new int[2];
        view.getLocationOnScreen(posScreen);
        posX = posScreen[0];
        posY = posScreen[1];
        
        midX = posX + (width/2);
        midY = posY + (height/2);
        System.out.println("Location Window: " + posX + " | " + posY);		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hint_layout);
		
		hintLl = (LinearLayout) findViewById(R.id.hint_container_ll);
		
		hintIv = (ImageView) findViewById(R.id.hint_iv);
		
		hintTextTv = (TextView) findViewById(R.id.hint_text_tv);
		hintTextTv.setMovementMethod(new ScrollingMovementMethod());
		
		closeButtonTv = (TextView) findViewById(R.id.hint_close_button_tv);
		closeButtonTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onClosedClicked();
			}
		});
		
		setupHintView();
		
		hint.notifyHintIsShown();
		
		super.onCreate(savedInstanceState);
	}
	
	private void setupHintView() {
		
		try{
			//Set image
			hintIv.setImageResource(hint.getImageId());
			
			//Hint Layout setzen
			hintTextTv.setText(hint.getText());
			SXUtils.setViewHeight(hintIv, SXFWSettings.DISPLAY_HEIGHT_100*5);
     
			
			// HintLayout Ausrichten
			Display display = getWindowManager().getDefaultDisplay();
			displayMidWidth = (display.getWidth() / 2);
			displayMidHeight = (display.getHeight() / 2);
			displayHeight = display.getHeight();
			displayWidth = display.getWidth();
			
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) hintLl.getLayoutParams();

			// A centre exactly on the display middle counts as lower vertically and left
			// horizontally. On a 1080x1920 display, a target centred at (200, 350) is in the upper
			// half and on the left, so the bubble goes under it and to its right with the up-left
			// background.
			if(midY<displayMidHeight) { // Upper Half					
				positionViewUnder(lp);						
				Log.d(TAG, "-> Upper Half");
				
				if(midX<=displayMidWidth) { // View is positioned left
					positionViewRight(lp);					
					hintLl.setBackgroundResource(R.drawable.hint_up_left);	
					Log.d(TAG, "-> View is left");
					
				} else { // View is right positioned
					positionViewLeft(lp);					
					hintLl.setBackgroundResource(R.drawable.hint_up_right);	
					Log.d(TAG, "-> View is right");
				}
								
			} else { // Lower half	
				positionViewAbove(lp);	
				Log.d(TAG, "-> Lower Half");

				if(midX<=displayMidWidth) { // View is positioned left
					positionViewRight(lp);
					hintLl.setBackgroundResource(R.drawable.hint_bottom_left);	
					Log.d(TAG, "-> View is left");
					
				} else { // View is right positioned
					positionViewLeft(lp);
					hintLl.setBackgroundResource(R.drawable.hint_bottom_right);
					Log.d(TAG, "-> View is right");
				}
			}
			
			hintLl.setLayoutParams(lp);
			
		} catch (Exception e) {
			// Any failure here, such as layout params that are not RelativeLayout params, finishes
			// the activity, and onCreate still goes on to notifyHintIsShown.
			Log.e(TAG, "Fehler in setupHintView");
			finish();
		}
	}
	
	private void positionViewUnder(RelativeLayout.LayoutParams lp) {
		// The bubble's top starts at the target's vertical centre, so posY 300 and height 100 give
		// topMargin 350.
		lp.topMargin = posY + (height/2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	}
	
	private void positionViewAbove(RelativeLayout.LayoutParams lp) {
		// The margin is counted up from the display height, so the bubble's bottom sits at the
		// target's top y when the parent spans the display.
		lp.bottomMargin = displayHeight-posY;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	}
	
	private void positionViewLeft(RelativeLayout.LayoutParams lp) {
		// The right edge lands a third of the target width right of its centre: displayWidth 1080,
		// midX 900 and width 150 give 130.
		lp.rightMargin = displayWidth-midX-(width/3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	private void positionViewRight(RelativeLayout.LayoutParams lp) {
		// The left edge sits a third of the target width left of its centre: midX 200 and width
		// 200 give 200-66=134.
		lp.leftMargin = midX-(width/3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The back button closes the hint as the close button does, so the next hint still follows.
	 */
	@Override
	public void onBackPressed() {
		onClosedClicked();
	}
	
	
	private void onClosedClicked() {
		hint.notifyHintIsClosed();	
		
		// overridePendingTransition must come right after finish to apply to this exit, and only
		// then does the listener start the next hint, which replaces the static hint and listener.
		finish();
		overridePendingTransition(0, R.anim.hint_out);
		
		if(listener!=null) {
			listener.onHintActivityDestroyed();
		}
	}
}
