package com.lornetor.tabup.games.circle;

/**
 * A listener interface to get callbacks on the current progress for different managers.
 *
 */
public interface ICircleManagerListener {
	
	/**
	 * Will be called after the onclick handler has been called on the circle and
	 * the new color has been chosen by the manager and is now shown to the user.
	 */
	public void onCircleClicked();
	
	/**
	 * Will be called shortly before a countdown has finished and manager may start with the sequence.
	 */
	public void countdownFinished();
	
	/**
	 * Called when the winning color is shown
	 */
	public void winningColorShown();
	
}
