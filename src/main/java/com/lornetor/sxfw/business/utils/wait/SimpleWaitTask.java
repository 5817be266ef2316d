/*
 * Runs a one-shot delay: callMeIn packs the milliseconds and listener into an Object array at the
 * WaitAsyncTask index constants and starts a parallel SXAsyncTask, whose background step sleeps
 * and whose post step calls the listener unless cancel was called.
 */
package com.lornetor.sxfw.business.utils.wait;

import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

public class SimpleWaitTask {

	private boolean canceled=false;
	
	public SimpleWaitTask(){
		
	}
	
	public void callMeIn(int milliSeconds, IWaitTaskListener listener) {
		Object[] params=new Object[WaitAsyncTask.PARAM_ARRAY_LENGTH];
		params[WaitAsyncTask.PARAM_MILLISECONDS]=milliSeconds;
		params[WaitAsyncTask.PARAM_LISTENER]=listener;
		new WaitAsyncTask().executeTask(SXAsyncTask.EXECUTE_PARALLEL, params);
	}

	public void cancel(){
		canceled=true;
	}
	
	private class WaitAsyncTask extends SXAsyncTask<Object, Void, Void> {

		public static final int PARAM_MILLISECONDS=0;
		public static final int PARAM_LISTENER=1;
		public static final int PARAM_ARRAY_LENGTH=2;
		
		private IWaitTaskListener listener;
		
		@Override
		protected Void doInBackground(Object... params) {

			int milliseconds=(Integer)params[PARAM_MILLISECONDS];
			listener=(IWaitTaskListener) params[PARAM_LISTENER];
			try {
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// canceled belongs to the outer instance and is never reset, so one cancel suppresses
			// every pending and later callback from this SimpleWaitTask.
			if (!canceled){
				listener.waitTaskFinished();
			}
			listener=null;
			super.onPostExecute(result);
		}
		
	}
	
}
