package com.lornetor.tabup.games.circle;

import android.view.animation.Animation;

/**
 * Holds a special animation of the circle.
 */
public class SpecialCircleAnim {

	/**
	 * The animation played when this special circle starts.
	 */
	public Animation startAnim;

}
