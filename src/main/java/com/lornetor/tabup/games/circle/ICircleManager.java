package com.lornetor.tabup.games.circle;

import android.content.Context;

import com.lornetor.tabup.games.circle.startdialog.StartDialogView;

/**
 * Provides the interface for all managers.
 */
public interface ICircleManager {

	/**
	 * Called where the manager should shut down his running informations, handlers 
	 * and listeners.
	 */
	public void destroyManager();
	
	/**
	 * This starts a new round with countdown.
	 */
	public void beginNewRound();
	
	/**
	 * Begins a new game that will start with a countdown before the first round will be hidden until the user push on the screen.
	 */
	public void beginWithCountdown();
	
	/**
	 * If a countdown is runnning, this method cancels the active countdown without calling the listener callback.
	 */
	public void cancelCountdown();
	
	/**
	 * Shows the Circle and the colors, chooses hiding-time randomly.
	 */
	public void showCircle();
	
	/**
	 * Hides the Circle quickly by switching transparent
	 */
	public void hideCircle();
	
	/**
	 * Returns the circle from this circle manager
	 */
	public ColorCircle getCircle();
	
	/**
	 * Starts with the game and then calls beginNewRound.
	 */
	public void startGame();
	
	/**
	 * Call this if the game has ended to destroy the internal states of the manager and allow a new game to be started.
	 */
	public void gameEnded(Context ctx);
	
	/**
	 * Default setter to set the circle listener for callbacks from the manager.
	 */
	public void setCircleListener(ICircleManagerListener listener);
	
	/**
	 * Returns a started dialog view with informations for the user.
	 */
	public StartDialogView getStartDialog();
	
}
