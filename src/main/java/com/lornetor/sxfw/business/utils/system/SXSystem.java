package com.lornetor.sxfw.business.utils.system;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Cross-Activity System Class to perform global logic
 * 
 *
 */
public class SXSystem {
	
	/**
	 * Holds app-wide open and close listeners for every activity.
	 */
	private static final String TAG = "SXSystem";
	
	private static SXSystem singletonInstance;
	
	public static SXSystem getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new SXSystem();
		}
		return singletonInstance;
	}
	
	private List<IOnAppClosedListener> closeListener;
	
	private SXSystem() {
		this.closeListener = new ArrayList<IOnAppClosedListener>();
	}
	
	/**
	 * Adds an Event-Listener to the System-Helper
	 * 
	 * @param listener
	 */
	public void addCloseListener(IOnAppClosedListener listener) {
		// Listeners are never removed and are notified in the order they were added.
		this.closeListener.add(listener);
	}
	
	/**
	 * Event-Executor when the App-Lifecycle is closed
	 */
	public void onAppClosed() {
		Log.d(TAG, "---> App Closed");
		// Listeners must not add themselves during dispatch, or the iteration fails.
		for (IOnAppClosedListener listener : this.closeListener) {
			listener.appClosed();
		}
	}
	
	/**
	 * Event-Executor when the App Lifecycle is reopened
	 */
	public void onAppOpened() {
		Log.d(TAG, "---> App Opened");
		for (IOnAppClosedListener listener : this.closeListener) {
			listener.appOpened();
		}
	}
	
	
	/**
	 * Listener Interface for the App-Lifecycle
	 */
	public interface IOnAppClosedListener {
		public void appClosed();
		public void appOpened();
	}
	
}
