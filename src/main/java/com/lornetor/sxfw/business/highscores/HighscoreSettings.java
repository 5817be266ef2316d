/*
 * Holds the highscore module's process-wide state as public static fields: switches and texts set
 * by SXHighscore's enable calls, plus the latest round's score and the user's best, which the rank
 * lookup and the list screens read.
 */
package com.lornetor.sxfw.business.highscores;

import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.Rank;

import java.util.ArrayList;

public class HighscoreSettings {

	
	public static final String FB_REF_ID_SHARE_RANK = "Share_Rank";
	
	public static final int DIM_ALL = 1;
	public static final int DIM_COUNTRY = 2;
	public static final int DIM_STATE = 3;
	public static final int DIM_CITY = 4;
	public static final int DIM_ZIP = 5;
	public static final int DIM_STREET = 6;
	
	public static final String STORE_FILENAME = "user_highscore.sx";

	public static HighscoreBean currentScore;
	public static HighscoreBean userHighscore;
	public static ISXAfterGameReturnListener returnListener;
	public static boolean ENABLED = false;
	public static String SCORE_UNIT;
	public static int DEFAULT_GAME_MODE;

	public static Boolean FB_SHOW_PLUS_10 = false;
	/**
	 * Stays null until enableRanks runs; HighscoreUtils reads it in list order and stops at the
	 * first rank above the score.
	 */
	public static ArrayList<Rank> ranks = null;
	public static String FB_SHARE_CAPTION;
	public static String FB_SHARE_DESCRIPTION;
		
}
