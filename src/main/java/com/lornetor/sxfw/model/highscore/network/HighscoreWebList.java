package com.lornetor.sxfw.model.highscore.network;

import android.content.Context;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;
import com.lornetor.sxfw.model.highscore.HighscoreBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds a web highscore list received from the server for one geographic dimension, kept in
 * descending order, with the requester's rank and the dimension's name.
 */
public class HighscoreWebList extends SecureSendable {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "HighscoreWebList";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** List of web-highscores */
	private List<HighscoreWeb> highscore;
	
	/** Rank of the requester's score, zero-based (0 = first place) */
	private int rank;
	
	/** Name of the geographic dimension, e.g. the country */
	private String dimensionString;
	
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
		JSONObject json = new JSONObject();
		JSONArray hsArray = new JSONArray();
		// HighscoreWeb writes no JSON of its own, so its entries are written with the keys that
		// its buildWithJson reads.
		for (HighscoreWeb hs : this.highscore) {
			JSONObject hsJson = new JSONObject();
			hsJson.put("uid", hs.getUid());
			hsJson.put("rank", hs.getRank());
			hsJson.put("nickname", hs.getNickname());
			hsJson.put("location", hs.getLocation());
			hsJson.put("mainScore", hs.getMainScore());
			hsJson.put("score2", hs.getScore2());
			hsJson.put("score3", hs.getScore3());
			hsJson.put("timestamp", hs.getTimestamp());
			hsArray.add(hsJson);
		}
		json.put("hsList", hsArray);
		json.put("rank", this.rank);
		json.put("dimension", this.dimensionString);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {

		this.highscore = new ArrayList<HighscoreWeb>();

		// A missing "hsList" throws NullPointerException.
		JSONArray hsArray = jsonObject.getJSONArray("hsList");
		for (int i = 0; i < hsArray.length(); i++) {

			HighscoreWeb hs = new HighscoreWeb();
			hs.buildWithJson(hsArray.getJSONObject(i));
			this.highscore.add(hs);

		}
		// Highest score first, as the adapter shows the list position as the rank.
		Collections.sort(this.highscore);
		// Sorting and then reversing gives descending order. Equal scores end up in the reverse of
		// their input order.
		Collections.reverse(this.highscore);
		
		// The rank is taken from the server, not recomputed from the list.
		this.rank = jsonObject.getInt("rank");
		this.dimensionString = jsonObject.getString("dimension");
	}
	
	/**
	 * Adds the current user's score to the list.
	 * @param context
	 * @param hs
	 * @param timeStampNow TRUE => the score the user achieved will be recorded for (temporary) NOW, FALSE => Time when the score was recorded
	 */
	public void addHighscoreBean(Context context, HighscoreBean hs, boolean timeStampNow){
		// Ignored when no result has been built yet or no score is given.
		if (this.highscore == null || hs == null){
			
		}else{
			// A new entry is built, and the given bean stays unchanged.
			HighscoreWeb copy = new HighscoreWeb();
			copy.setUid(SXFWSettings.PROFILE.getUid());
			// The localised "you" text is appended after a space.
			copy.setNickname(SXFWSettings.PROFILE.getNickname() + " " + context.getString(R.string.hs_list_you));
			if (hs.getAddress() != null){
				// Without an address in the bean, the location stays unset.
				copy.setLocation(hs.getAddress().getCountry());
			}
			copy.setMainScore(hs.getMainScore());
			// -1 marks an entry ranked locally, not by the server.
			copy.setRank(-1);
			copy.setScore2(hs.getScore2());
			copy.setScore3(hs.getScore3());
			if (timeStampNow){
				copy.setTimestamp(HighscoreWeb.TIMESTAMP_NOW);
			}else{
				copy.setTimestamp(hs.getTimestamp());
			}
			this.highscore.add(copy);
			// Sorts again so that the new entry lands at its place by score.
			Collections.sort(this.highscore);
			Collections.reverse(this.highscore);
		}
	}
	
	/**
	 * @return the highscore
	 */
	public List<HighscoreWeb> getHighscore() {
		return highscore;
	}

	/**
	 * @return the rank
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * @return the dimensionString
	 */
	public String getDimensionString() {
		return dimensionString;
	}
}
