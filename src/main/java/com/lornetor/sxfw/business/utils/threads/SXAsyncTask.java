package com.lornetor.sxfw.business.utils.threads;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Asynchronus Task Wrapper for the Android Asynch Task
 * 
 * 
 *
 * @param <Params> Parameter Class for the Execution
 * @param <Progress> Parameter Class for the Progress
 * @param <Result> Parameter Class for the Result
 */
public abstract class SXAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public static final int EXECUTE_SERIAL = 0;
	public static final int EXECUTE_PARALLEL = 1;
	
	/**
	 * True from API 11 on, where executeOnExecutor exists.
	 */
	private static final boolean API_LEVEL_11 = Build.VERSION.SDK_INT >= 11;
	
	/**
	 * Executes the Task either serially or parallelism.
	 * 
	 * @param executionType EXECUTE_SERIAL or EXECUTE_PARALLEL
	 * @param params Parameters
	 */
	@SuppressLint("NewApi")
	public void executeTask(int executionType, Params... params) {
		
		// executeOnExecutor exists from API 11; older versions run with the platform default
		// executor.
		if (API_LEVEL_11) {
			//API Level 11 or above
			
			if (executionType == EXECUTE_PARALLEL) {
				executeOnExecutor(THREAD_POOL_EXECUTOR, params);
			} else {
				executeOnExecutor(SERIAL_EXECUTOR, params);
			}
		} else {
			//API Level below 11
			execute(params);
		}
	}

}
