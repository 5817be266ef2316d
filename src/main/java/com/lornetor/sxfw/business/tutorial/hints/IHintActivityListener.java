/*
 * Callback run after a hint closes, used to chain the next hint.
 */
package com.lornetor.sxfw.business.tutorial.hints;

public interface IHintActivityListener {

	public void onHintActivityDestroyed();
}
