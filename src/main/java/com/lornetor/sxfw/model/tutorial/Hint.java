/*
 * Decides whether a tutorial hint should be displayed, based on how often it has been shown, and
 * carries its display data (image, text, delay and target view) along with an optional listener.
 * The show count is persisted per hintId through SharedPreferencesUtils; the constructor loads it
 * and incrementShowCount writes it. showHint only evaluates: it neither increments the count nor
 * notifies, so callers increment the count and call the notify methods when they actually display
 * and close the hint.
 */
package com.lornetor.sxfw.model.tutorial;

import android.content.Context;
import android.view.View;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.sharedpreferences.SharedPreferencesUtils;

public class Hint {
	
	public static final int INTERVAL_ONLY_ON_FIRST_TIME = -1;
	public static final int INTERVAL_ALWAYS = -2;

	public interface IHintListener {
		
		void onHintShown();
		void onHintClosed();
		
	}


	public interface IHintShowModel {
		boolean showHint(int showCount);
	}
	private String hintId;
	private int imageId;
	private String text;
	private long delayMilli;
	private View targetView;
	private IHintShowModel showModel;
	/**
	 * Either of the two constants above, or a positive period. A period of 0 would make the modulo
	 * in showHintIntervalCheck throw ArithmeticException.
	 */
	private int showInterval = INTERVAL_ONLY_ON_FIRST_TIME;
	private boolean notFirstTime = false;
	private IHintListener listener;
	private int showCount = 0;
	
	public Hint(Context context, String hintId) {
		this.hintId = hintId;
		
		this.imageId = R.drawable.lightbulb;
		this.delayMilli = 0;
		
		loadShowCount(context);
	}
	
	private void loadShowCount(Context context) {
		// A loaded -1 is treated as never shown and becomes 0.
		showCount = SharedPreferencesUtils.loadInt(context, hintId);
		if (showCount == -1) showCount = 0;
	}

	public void notifyHintIsShown() {
		if (listener != null) {
			listener.onHintShown();
		}
	}
	
	public void notifyHintIsClosed() {
		if (listener != null) {
			listener.onHintClosed();
		}
	}
	
	public void incrementShowCount(Context context) {
		showCount++;
		SharedPreferencesUtils.saveInt(context, hintId, showCount);
	}
	
	public boolean showHint() {

		boolean result = true;
		
		// A show model acts as a veto checked first; when it returns false, the interval rule is
		// not consulted at all.
		if (showModel != null) {
			
			if (showModel.showHint(showCount)) {
				
				result = showHintIntervalCheck();
				
			} else result = false;
			
		} else {
			result = showHintIntervalCheck();
		}
		
		return result;
	}

	private boolean showHintIntervalCheck() {
		boolean result = true;
		
		if (showInterval != INTERVAL_ALWAYS) {
			
			if (showInterval == INTERVAL_ONLY_ON_FIRST_TIME) {
			 
				if (showCount != 0)	result = false; 
				
			} else {
				
				// With a period of 3, counts 0, 3 and 6 pass while 1, 2 and 4 do not; a count of 0
				// is still rejected when notFirstTime is set.
				if ((showCount % showInterval) == 0) {
					if (showCount == 0 && notFirstTime) {
						result = false;
					}
				} else {
					result = false; //only show on given intervals
				}
				
			}
		}
		
		return result;
	}
	
	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getDelayMilli() {
		return delayMilli;
	}

	public void setDelayMilli(long delayMilli) {
		this.delayMilli = delayMilli;
	}

	public View getTargetView() {
		return targetView;
	}

	public void setTargetView(View targetView) {
		this.targetView = targetView;
	}

	public IHintShowModel getShowModel() {
		return showModel;
	}

	public void setShowModel(IHintShowModel showModel) {
		this.showModel = showModel;
	}

	public int getShowInterval() {
		return showInterval;
	}

	public void setShowInterval(int showInteval) {
		this.showInterval = showInteval;
	}
	public boolean isNotFirstTime() {
		return notFirstTime;
	}

	public void setNotFirstTime(boolean notFirstTime) {
		this.notFirstTime = notFirstTime;
	}

	public IHintListener getListener() {
		return listener;
	}

	public void setListener(IHintListener listener) {
		this.listener = listener;
	}
}
