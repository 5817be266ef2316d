/*
 * Operations a game uses to drive one tab button through its states and read back its result:
 * state queries and setters, a selection-color highlight, the lift-up duration used for ranking,
 * and the rank and winning-state display.
 */
package com.lornetor.tabup.games.tabbutton;

public interface ITabButton {
	public static final int WINNING_STATE_WINNER = 101;
	public static final int WINNING_STATE_MIDDLE = 102;
	public static final int WINNING_STATE_LOSER = 103;
	
	void destroyTabButton();
	void drawWithSelectionColor();
	void drawWithNormalColor();
	int getSelectionColor();
	boolean isInGameActive();
	boolean isInGameDeactive();
	boolean isWrongColor();
	boolean isIdle();
	boolean isRightLifted();
	boolean isTapped();
	int getLiftUpDuration();
	void setWrongColor();
	void setLiftedRightColor(int inLiftUpDuration);
	void setIdle();
	void setInGameActive();
	void setInGameDeactive();
	void setTapped();
	void setTimeAndRank(int rank, int winningState);
	void setTimeAndRankTooSlow();
}
