/*
 * Base activity that counts started instances across all subclasses and notifies SXSystem when the
 * app becomes visible or leaves. It also opens a GameAnalytics session on each resume and closes
 * it on each pause.
 */
package com.lornetor.sxfw.business.utils.system;

import android.support.v4.app.FragmentActivity;

import com.gameanalytics.android.GameAnalytics;

/**
 * Standard Activity Wrapper.
 * Used to implement the SXSystem Event-Methods
 * 
 *
 */
public class SXActivity extends FragmentActivity {
	
	private static boolean appOpened = false;
	private static int activityCounter = 0;
	
	@Override
	protected void onStart() {
		// The counter is incremented before the check, so the first start (0 to 1) fires
		// onAppOpened.
		activityCounter++;
		checkOpenActivitys();
		
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		activityCounter--;
		checkOpenActivitys();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		GameAnalytics.startSession(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		GameAnalytics.stopSession();
	}
	
	
	/**
	 * Close fires every time the count falls to zero or below. Open fires only when moving from
	 * the closed state, so later starts do not repeat it.
	 */
	private void checkOpenActivitys() {
		if (activityCounter <= 0) {
			appOpened = false;
			SXSystem.getInstance().onAppClosed();
		} else {
			if (appOpened == false) {
				appOpened = true;
				SXSystem.getInstance().onAppOpened();
			}
		}
	}
}
