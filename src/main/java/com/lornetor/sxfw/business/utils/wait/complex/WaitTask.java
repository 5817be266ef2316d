/*
 * Lazily created singleton that polls a 64-slot table of pending delays. From construction on, a
 * Timer thread posts a message to the Handler every WAIT_TASK_INTERVAL milliseconds, and the
 * handler runs checkListeners, which calls and clears each entry whose delay has elapsed since its
 * bean was created, so callbacks can run up to one interval late.
 */
package com.lornetor.sxfw.business.utils.wait.complex;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class WaitTask {

	public static final long WAIT_TASK_INTERVAL = 100;
	private static WaitTask singletonInstance;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			checkListeners();
		}
	};
	private WaitTaskListenerBean[] listeners = new WaitTaskListenerBean[64];
	private Timer timer = new Timer();

	public static WaitTask getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new WaitTask();
		}
		return singletonInstance;
	}

	private WaitTask() {

		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage());
			}
		}, 0, WAIT_TASK_INTERVAL);

	}

	public void callMeIn(int seconds, IWaitTaskListener listener) {
		WaitTaskListenerBean lBean = new WaitTaskListenerBean();
		lBean.listener = listener;
		// The argument is in seconds, so callMeIn(3, l) waits 3000 ms.
		lBean.milliseconds = seconds * 1000;

		synchronized (listeners) {
			for (int i = 0; i < listeners.length; i++) {
				if (listeners[i] == null) {
					listeners[i] = lBean;
					// The first free slot is used; when all 64 are taken, the bean is dropped and
					// its listener is never called.
					break;
				}
			}
		}

	}

	private void checkListeners() {
		synchronized (listeners) {
			long currentTime = System.currentTimeMillis();

			for (int i = 0; i < listeners.length; i++) {
				WaitTaskListenerBean lb = listeners[i];
				if (lb != null) {
					long diff = currentTime - lb.timeStamp;

					if (diff >= lb.milliseconds) {
						lb.listener.waitTaskFinished();
						listeners[i] = null;
					}
				}

			}
		}
	}

}
