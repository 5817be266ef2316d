/*
 * Callback to run code after a view animation ends.
 */
package com.lornetor.sxfw.business.utils.animation;

public interface ISXAnimationListener {

	void onEnd();
}
