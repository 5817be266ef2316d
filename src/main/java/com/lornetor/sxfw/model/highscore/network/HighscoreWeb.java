package com.lornetor.sxfw.model.highscore.network;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A web score; same ordering rules as the Facebook variant.
 */
public class HighscoreWeb extends SecureSendable implements Comparable<HighscoreWeb> {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "HighscoreWeb";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Time = NOW */
	public static long TIMESTAMP_NOW = -10;
	
	/** The rank */
	private int rank;

	/** User's uid */
	private String uid;

	/** User's nickname */
	private String nickname;

	/** Location where the highscore has been achieved */
	private String location;

	/** The mainScore */
	private int mainScore;

	/** An additional score */
	private int score2;

	/** An additional score */
	private int score3;

	/** Timestamp of when the score was recorded */
	private long timestamp;

	/**
	 * Formatted Date string
	 */
	private String formattedDate;
	
	//---
	// Constructors
	//---
	
	//---
	// Methods
	//---
	
	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
    public JSONObject getJson() {
		return null;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		
		this.uid = jsonObject.getString("uid");
		this.rank = jsonObject.getInt("rank");
		this.nickname = jsonObject.getString("nickname");
		this.location = jsonObject.getString("location");
		this.mainScore = jsonObject.getInt("mainScore");
		this.score2 = jsonObject.getInt("score2");
		this.score3 = jsonObject.getInt("score3");
		this.timestamp = jsonObject.getLong("timestamp");
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		this.formattedDate = formatter.format(new Date(this.timestamp));
	}

	/**
	 * @return the uid
	 */
	@Override
	public String getUid() {
		return uid;
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * @param rank the rank to set
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the mainScore
	 */
	public int getMainScore() {
		return mainScore;
	}

	/**
	 * @param mainScore the mainScore to set
	 */
	public void setMainScore(int mainScore) {
		this.mainScore = mainScore;
	}

	/**
	 * @return the score2
	 */
	public int getScore2() {
		return score2;
	}

	/**
	 * @param score2 the score2 to set
	 */
	public void setScore2(int score2) {
		this.score2 = score2;
	}

	/**
	 * @return the score3
	 */
	public int getScore3() {
		return score3;
	}

	/**
	 * @param score3 the score3 to set
	 */
	public void setScore3(int score3) {
		this.score3 = score3;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// A NOW timestamp leaves formattedDate unchanged.
		if (this.timestamp != TIMESTAMP_NOW){
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
			this.formattedDate = formatter.format(new Date(this.timestamp));
		}
	}

	/**
	 * @return the formattedDate
	 */
	public String getFormattedDate() {
		return formattedDate;
	}

	@Override
	public int compareTo(HighscoreWeb another) {

		// Can overflow for extreme scores of opposite sign.
		int difference = this.mainScore - another.mainScore;

		if (difference == 0) {

			// NOW wins ties from either side.
			if (this.timestamp == TIMESTAMP_NOW) {

				if (another.timestamp == TIMESTAMP_NOW) {
					// Both are the 'NOW'-timestamp
					difference = 0;
				} else {
					// Me has NOW-timestamp, other has not => my score is HIGHER
					difference = 1;
				}

			} else if (another.timestamp == TIMESTAMP_NOW) {
				// Other has NOW-timestamp, me has not => my score is LOWER
				difference = -1;
			} else {
				difference = Long.compare(this.timestamp, another.timestamp);
			}
		}
		return difference;
	}
}
