package com.lornetor.tabup.games.circle;

import android.content.Context;

import com.lornetor.tabup.games.circle.startdialog.StartDialogView;

/**
 * Provides the interface for all deliverers.
 */
public interface ICircleDeliverer {
	
	/**
	 * Sets the target length and generates the sequence.
	 */
	public void setSequenceLength(int length);
	
	/**
	 * Returns the current calculated length of the color sequence.
	 */
	public int getSequenceLength();
	
	/**
	 * Returns a complete generated StartDialogView, depending on the difficulty and the colors chosen.
	 */
	public StartDialogView getStartView(Context ctx);
	
	/**
	 * Set the next circle color to the specified Color Circle, depending on
	 * the difficulty.
	 */
	public void setNextCircleColor(int index, ColorCircle circle);
	
}
