// Stand-in for the Airpush SDK (fullscreen ad network): no ad service is reachable here, so
// nothing is shown; each call is kept in STARTED for a test to read.
package com.yrzMwic.dQPDBwE116196;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Airpush {

	/** Names of the ads asked for, in order: "appWall", "dialog", "landingPage", "smartWall". */
	public static final List<String> STARTED = new ArrayList<String>();

	public Airpush(Context context) {
	}

	public void startAppWall() {
		STARTED.add("appWall");
	}

	public void startDialogAd() {
		STARTED.add("dialog");
	}

	public void startLandingPageAd() {
		STARTED.add("landingPage");
	}

	public void startSmartWallAd() {
		STARTED.add("smartWall");
	}
}
