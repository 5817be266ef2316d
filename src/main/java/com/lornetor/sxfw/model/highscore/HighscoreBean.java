package com.lornetor.sxfw.model.highscore;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;
import com.lornetor.sxfw.model.geo.SXAddress;

/**
 * A score entry stamped with creation time and a not-available address until set otherwise.
 */
public class HighscoreBean extends SecureSendable {
	
	//---
	// Attributes
	//---

	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "highscore";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** Address where the highscore has been recorded */
	private SXAddress address;

	/** The Game-Mode */
	private int gameMode;

	/** The main-score */
	private int mainScore;

	/** An additional (optional) score */
	private int score2;

	/** An additional (optional) score */
	private int score3;
	
	/** The overall score of the player */
	private long overallScore;

	/** Time when the highscore was set */
	private long timestamp;
	
	//---
	// Constructors
	//---
	
	/** Constructor */
	public HighscoreBean(){
		super();
		this.overallScore = 0;
		// Default timestamp is creation time; buildWithJson overwrites it.
		this.timestamp = System.currentTimeMillis();
		this.address = new SXAddress();
		this.address.setAddressToNA();
	}
	
	//---
	// Methods
	//---

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}
	
	@Override
	public JSONObject getJson() {
		JSONObject json = new JSONObject();

		json.put("package", SXFWSettings.APP.getAppPackage());
		
		json.put("timestamp", this.timestamp);
		if (this.address != null){
			json.put("address", this.address.getJson());
		}else{
			// The key is still written with a null value so the field is always present.
			json.put("address", null);
		}
		
		// Sent alongside the local timestamp so both times travel together.
		json.put("submittedTs", this.getServerTimestamp());
		json.put("gameMode", this.gameMode);
		json.put("mainScore", this.mainScore);
		json.put("score2", this.score2);
		json.put("score3", this.score3);
		json.put("addInfo", null);
		json.put("overallScore", this.overallScore);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		this.timestamp = jsonObject.getLong("timestamp");
		this.address = new SXAddress();
		this.address.buildWithJson(jsonObject.getJSONObject("address"));
		this.gameMode = jsonObject.getInt("gameMode");
		this.mainScore = jsonObject.getInt("mainScore");
		this.score2 = jsonObject.getInt("score2");
		this.score3 = jsonObject.getInt("score3");
		this.overallScore = jsonObject.getLong("overallScore");
	}
	
	/**
	 * @return the address
	 */
	public SXAddress getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(SXAddress address) {
		this.address = address;
	}

	/**
	 * @return the gameMode
	 */
	public int getGameMode() {
		return gameMode;
	}

	/**
	 * @param gameMode the gameMode to set
	 */
	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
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
	 * Adds to both scores; e.g. mainScore 10, overall 100, add 5 gives 15 and 105. Large sums can
	 * overflow the int mainScore.
	 */
	public void addToMainScore(int addScore){
		this.mainScore += addScore;
		this.overallScore += addScore;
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
	 * @return the overallScore
	 */
	public long getOverallScore() {
		return overallScore;
	}

	/**
	 * @param overallScore the overallScore to set
	 */
	public void setOverallScore(long overallScore) {
		this.overallScore = overallScore;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals; address and the other scores do not affect
		// identity.
		result = prime * result + gameMode;
		result = prime * result + mainScore;
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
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
		HighscoreBean other = (HighscoreBean) obj;
		if (gameMode != other.gameMode)
			return false;
		if (mainScore != other.mainScore)
			return false;
		if (timestamp != other.timestamp)
			return false;
		return true;
	}
}
