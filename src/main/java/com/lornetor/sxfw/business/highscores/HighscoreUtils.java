/*
 * Finds the rank a score has reached, and the next one, by walking HighscoreSettings.ranks in
 * order.
 */
package com.lornetor.sxfw.business.highscores;

import com.lornetor.sxfw.model.highscore.Rank;

public class HighscoreUtils {

	/**
	 * With points 0, 100 and 500 and a score of 120, the loop keeps 100 and stops at 500. A score
	 * below the first rank still gets the first rank.
	 */
	public static Rank getRankForScore(int score) {
		Rank r = HighscoreSettings.ranks.get(0);
		
		for (Rank curRank : HighscoreSettings.ranks){
			if(curRank.getPoints() > score){
				break;
			}
			r = curRank;
		}
		
		return r;
	}

	public static Rank getNextRankForScore(int score) {

		for (Rank curRank : HighscoreSettings.ranks){
			if(curRank.getPoints() > score){
				return curRank;
			}
		}
		
		return null;
	}
	
}
