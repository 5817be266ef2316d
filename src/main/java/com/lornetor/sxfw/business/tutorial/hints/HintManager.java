/*
 * Shows a list of tutorial hints one after another, each in a HintActivity, and advances when the
 * previous one closes. showIndex walks the list once, skipping null hints and hints whose showHint
 * is false, and the chain ends past the last hint.
 */
package com.lornetor.sxfw.business.tutorial.hints;

import android.app.Activity;
import android.content.Intent;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;
import com.lornetor.sxfw.model.tutorial.Hint;

import java.util.ArrayList;
import java.util.List;

public class HintManager {

	private List<Hint> hints = new ArrayList<Hint>();
	private int showIndex = 0;
	private boolean started = false;
	private boolean destroyed = false;
	
	public void addHint(Hint hint) {
		hints.add(hint);
	}
	
	public void startShowingHints(final Activity activity) {
		// Only the first call starts the chain, and started is never reset.
		if(!started) {
			started=true;
			showIndex = 0;
			showNextHint(activity);
		}
	}
	
	public void destroyHintManager() {
		destroyed = true;
	}
	
	private void showNextHint(final Activity activity) {
		if(showIndex < hints.size()) {
			final Hint nextHint = hints.get(showIndex);
			showIndex++;
			if(nextHint!=null && nextHint.showHint()) {
				// A delay of zero or less shows the hint at once; otherwise the delay is cast to
				// int and waited out first.
				if(nextHint.getDelayMilli() <= 0) {
					startHintActivity(activity, nextHint);
				}else {
					SimpleWaitTask simpleWaitTask = new SimpleWaitTask();
					simpleWaitTask.callMeIn((int)nextHint.getDelayMilli(), new IWaitTaskListener() {			
						@Override
						public void waitTaskFinished() {
							startHintActivity(activity, nextHint);								
						}
					});
				}
			}else {
				if(nextHint!=null) {
					// Skipped hints still get their show count incremented, as shown hints do in
					// startHintActivity.
					nextHint.incrementShowCount(activity.getApplicationContext());
				}
				showNextHint(activity);
			}
		}
	}

	private void startHintActivity(final Activity activity, final Hint hint) {
		// After destroyHintManager, a pending delayed hint still wakes up but opens nothing, which
		// ends the chain.
		if(!destroyed) {
			HintActivity.setHint(hint, new IHintActivityListener() {					
				@Override
				public void onHintActivityDestroyed() {
					showNextHint(activity);												
				}
			});			
			hint.incrementShowCount(activity.getApplicationContext());
			
			activity.startActivity(new Intent(activity, HintActivity.class));
			activity.overridePendingTransition(R.anim.hint_in, 0);
		}
	}
}
