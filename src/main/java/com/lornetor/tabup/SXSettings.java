/*
 * Collects static tuning values for the game: player count, colours, drawing scale factors,
 * sequence lengths, timing intervals and the expert mode images. getTabButtonAngle derives each
 * tab's share of the circle from playerCount, and ConvertDegreesToRadians converts angles from
 * degrees to radians.
 */
package com.lornetor.tabup;

import android.graphics.Color;

public class SXSettings {
	
	public static final long WAIT_TASK_INTERVAL = 100;
	
	public static final int playerCount = 6;
	public static final int circleIntervalTime = 5;

	public static final int[] possibleCircleColors = { Color.BLUE, Color.CYAN, Color.MAGENTA, Color.GREEN, Color.RED, Color.YELLOW };
	public static final int[] possibleSelectionColors = { Color.BLUE, Color.CYAN, Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY, Color.MAGENTA, Color.RED };

	public static final float rotationOffset = 30.0f; // DO NOT CHANGE !
	/**
	 * Multiplied by a display width in pixels: a 320 px screen gives 10 px, and a 720 px screen
	 * gives 22.5 px.
	 */
	public static final float CIRCLE_BORDER_WIDTH_FACTOR_DISPX = 0.03125f; // Scaled to Resolution 320*0.03125 => 10px
	public static final float TAB_BORDER_WIDTH_FACTOR_DISPX = 0.03125f; // Scaled to Resolution 320*0.03125 => 10px

	public static final float TAB_FADE_STEPS = 40.0f; // Number of steps to use for Tab fading

	public static final float CIRCLE_RAD_PERC_XRES = 0.2f; // Scaled to OuterCircle [1-val] 

	// TAB- Values
	public static float getTabButtonAngle() {
		// With six players each tab covers 360 / 6 = 60 degrees. The division is done in double,
		// so counts that do not divide 360 keep their fraction; 7 players, for instance, gives
		// about 51.43.
		float playerFactor = (float) (360.0 / playerCount);
		return playerFactor;
	}

	// Color for Tab Circle
	public static final int TB_LOSER_COLOR = Color.RED;
	public static final int TB_WINNING_COLOR = Color.GREEN;
	public static final int TB_MIDDLE_COLOR = Color.YELLOW;
	public static final int TB_LIFTED_COLOR = Color.WHITE;
	public static final int TB_DISABLED_COLOR = Color.DKGRAY;
	
	public static final int TB_IDLE_COLOR = Color.parseColor("#2E647C");
	public static final int TB_SELECTED_COLOR = Color.parseColor("#75b5e6");
	public static final int TB_SELECTED_GAME_COLOR = Color.parseColor("#CCCCCC");

	// Sequence Data
	public static final int SEQ_MIN_LENGTH = 2;
	public static final int SEQ_MAX_LENGTH = 18;

	public static final int MIN_COLOR_INTERVAL = 8;
	public static final int MAX_COLOR_INTERVAL = 17;
	
	public static final int MIN_COLOR_ANIM_INTERVAL = 10;
	public static final int MAX_COLOR_ANIM_INTERVAL = 17;
	
	public static final int MIN_COLOR_FAST_INTERVAL = 6;
	public static final int MAX_COLOR_FAST_INTERVAL = 8;
	
	public static final int MAX_COLOR_FAST_SEQUENCE_LENGTH = 5;
	
	public static final int UPDATE_MAIN_INTERVAL = 50;
	
	public static final int EVALUATION_DELAY = 5;
	public static final int GAME_ENDED_DELAY = 7;
	
	public static final int TOO_EARLY_DELAY = 1;
	public static final int TOO_EARLY_TEXT_DELAY = 2;

	public static final int[] EXPERT_IMAGES = { R.drawable.exp_angry,
			R.drawable.exp_herz, R.drawable.exp_plus, R.drawable.exp_rain,
			R.drawable.exp_schirm, R.drawable.exp_smile, R.drawable.exp_star,
			R.drawable.exp_x };

	public static double ConvertDegreesToRadians(final double degrees) {
		// Multiplies by pi/180, so 30 degrees gives about 0.5236 radians.
		return (Math.PI / 180) * degrees;
	}
}
