package com.lornetor.sxfw.model.highscore.network;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A friend score received from the server; sorts ascending by mainScore, then by timestamp.
 */
public class HighscoreFB extends SecureSendable implements Comparable<HighscoreFB> {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "HighscoreFB";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	
	/** Time = NOW */
	public static long TIMESTAMP_NOW = -10;

	/** Facebook-Id of the user */
	private String facebookUserId;

	/** uid of the user */
	private String uid;

	/** Rank of the highscore entry */
	private int rank;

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
		// Outgoing serialization is not provided; returns null.
		return null;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		
		this.facebookUserId = jsonObject.getString("fbid");
		this.uid = jsonObject.getString("uid");
		this.rank = jsonObject.getInt("rank");
		this.mainScore = jsonObject.getInt("mainScore");
		this.score2 = jsonObject.getInt("score2");
		this.score3 = jsonObject.getInt("score3");
		this.timestamp = jsonObject.getLong("timestamp");
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		// Formatted with the device's default locale, short style.
		this.formattedDate = formatter.format(new Date(this.timestamp));
	}

	/**
	 * @return the facebookUserId
	 */
	public String getFacebookUserId() {
		return facebookUserId;
	}

	/**
	 * @param facebookUserId the facebookUserId to set
	 */
	public void setFacebookUserId(String facebookUserId) {
		this.facebookUserId = facebookUserId;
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
		// The NOW marker gets no formatted date, so formattedDate keeps its previous value (null
		// if never set).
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
	public int compareTo(HighscoreFB another) {

		// Subtraction can overflow for scores of opposite sign and very large magnitude.
		int difference = this.mainScore - another.mainScore;

		if (difference == 0) {

			// On equal scores a NOW entry ranks above dated ones, from either side.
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

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Identity is the Facebook user id only, which removeDuplicates relies on.
		result = prime * result + ((facebookUserId == null) ? 0 : facebookUserId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HighscoreFB other = (HighscoreFB) obj;
		if (facebookUserId == null) {
			if (other.facebookUserId != null)
				return false;
		} else if (!facebookUserId.equals(other.facebookUserId))
			return false;
		return true;
	}

}
