package com.lornetor.tabup.games.updater;

import android.os.Handler;
import android.os.Looper;

import com.lornetor.tabup.SXSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared game clock: ticks every SXSettings.UPDATE_MAIN_INTERVAL ms on the main thread while it
 * has listeners.
 */
public class UpdaterTask {

	private static UpdaterTask singletonInstance;

	private final List<IUpdaterListener> listeners = new ArrayList<IUpdaterListener>();
	/**
	 * Tied to the main looper, so ticks run on the main thread whatever thread made the instance.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// With no listeners the tick does not repost, which stops the clock until addListener.
			if (!listeners.isEmpty()) {
				// A copy, since listeners may remove themselves while they are called.
				for (IUpdaterListener listener : new ArrayList<IUpdaterListener>(listeners)) {
					listener.onUpdate();
				}
				// Posted after the listeners return, so slow listeners lengthen the gap between
				// ticks.
				handler.postDelayed(this, SXSettings.UPDATE_MAIN_INTERVAL);
			}
		}
	};

	public static UpdaterTask getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new UpdaterTask();
		}
		return singletonInstance;
	}

	private UpdaterTask() {
	}

	public void addListener(IUpdaterListener listener) {
		// Only the first listener starts the clock; removing a pending tick first keeps two chains
		// from running.
		if (listeners.isEmpty()) {
			handler.removeCallbacks(tick);
			handler.postDelayed(tick, SXSettings.UPDATE_MAIN_INTERVAL);
		}
		listeners.add(listener);
	}

	public void removeListener(IUpdaterListener listener) {
		// The clock stops at the next tick once the list is empty.
		listeners.remove(listener);
	}
}
