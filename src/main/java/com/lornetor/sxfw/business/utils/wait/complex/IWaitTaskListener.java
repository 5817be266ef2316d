/*
 * Callback contract that WaitTask invokes from its handler once a registered delay has expired.
 */
package com.lornetor.sxfw.business.utils.wait.complex;

public interface IWaitTaskListener {

	public void waitTaskFinished();

}
