// Stand-in for the GameAnalytics client (analytics service): nothing is sent anywhere; every
// session call and event is kept in EVENTS, one line each, for a test to read.
package com.gameanalytics.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {

	/** Kept events in arrival order, e.g. "design MoneyActivity:Show:x 0.0". */
	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	public static void startSession(Context context) {
		keep("startSession");
	}

	public static void stopSession() {
		keep("stopSession");
	}

	public static void newDesignEvent(String eventId, float value) {
		keep("design", eventId, value);
	}

	public static void newDesignEvent(String eventId, float value, String area, float x, float y, float z) {
		keep("design", eventId, value, area, x, y, z);
	}

	public static void newBusinessEvent(String eventId, String currency, int amount, String area, float x, float y, float z) {
		keep("business", eventId, currency, amount, area, x, y, z);
	}

	public static void newUserEvent(String eventId, char gender, int birthYear, int friendCount) {
		keep("user", eventId, gender, birthYear, friendCount);
	}

	private static void keep(String type, Object... fields) {
		StringBuilder event = new StringBuilder(type);
		for (Object field : fields) {
			event.append(' ').append(field);
		}
		EVENTS.add(event.toString());
	}
}
