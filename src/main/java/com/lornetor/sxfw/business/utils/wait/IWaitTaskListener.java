/*
 * Callback contract that SimpleWaitTask invokes once its delay has elapsed without cancellation.
 */
package com.lornetor.sxfw.business.utils.wait;

public interface IWaitTaskListener {

	public void waitTaskFinished();

}
