package com.lornetor.sxfw.model.highscore.network;

import android.content.Context;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;
import com.lornetor.sxfw.model.highscore.HighscoreBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds friend scores received from the server, kept in descending order.
 */
public class HighscoreFBResult extends SecureSendable {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "HighscoreFBResult";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/** List of facebook-highscores */
	private List<HighscoreFB> facebookHighscores;
	
	/** The timestamp of when we received this result */
	private long receivedTimestamp = -1;
	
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

		this.facebookHighscores = new ArrayList<HighscoreFB>();

		JSONArray fbArray = jsonObject.getJSONArray("hsList");
		for (int i = 0; i < fbArray.length(); i++) {

			HighscoreFB hs = new HighscoreFB();
			hs.buildWithJson(fbArray.getJSONObject(i));
			this.facebookHighscores.add(hs);

		}
		// Sort then reverse gives highest score first; with equal scores, the later timestamp
		// comes first.
		Collections.sort(this.facebookHighscores);
		Collections.reverse(this.facebookHighscores);

		this.receivedTimestamp = System.currentTimeMillis();
	}

	public void removeDuplicates() {
		// An empty or null list is left as it is.
		if (this.facebookHighscores == null || this.facebookHighscores.isEmpty()) {
			// List is empty => Never mind
		} else {
			Map<String, HighscoreFB> highscoreMap = new HashMap<String, HighscoreFB>();
			for (HighscoreFB fbHs : this.facebookHighscores) {
				// The list is already in descending order, so the first entry seen per user, their
				// best, is the one kept.
				if (highscoreMap.containsKey(fbHs.getFacebookUserId())) {
					// Do not add - as it is a duplicate
				} else {
					// Does not exist yet
					highscoreMap.put(fbHs.getFacebookUserId(), fbHs);
				}
			}
			// Map order is arbitrary, so the list is sorted again.
			this.facebookHighscores = new ArrayList<HighscoreFB>(highscoreMap.values());
			Collections.sort(this.facebookHighscores);
			Collections.reverse(this.facebookHighscores);
		}
	}
	
	/**
	 * Adds the current user's score to the list.
	 * @param context
	 * @param hs
	 * @param timeStampNow TRUE => the score the user achieved will be recorded for (temporary) NOW, FALSE => Time when the score was recorded
	 */
	public void addHighscoreBean(Context context, HighscoreBean hs, boolean timeStampNow){
		// Ignored when no result has been built yet or no score is given.
		if (this.facebookHighscores == null || hs == null){
			
		}else{
			HighscoreFB copy = new HighscoreFB();
			copy.setFacebookUserId(SXFWSettings.PROFILE.getFacebookProfile().getId());
			copy.setMainScore(hs.getMainScore());
			// -1 marks an entry ranked locally, not by the server.
			copy.setRank(-1);
			copy.setScore2(hs.getScore2());
			copy.setScore3(hs.getScore3());
			if (timeStampNow){
				copy.setTimestamp(HighscoreFB.TIMESTAMP_NOW);
			}else{
				copy.setTimestamp(hs.getTimestamp());
			}
			copy.setUid(SXFWSettings.PROFILE.getUid());			
			this.facebookHighscores.add(copy);
			Collections.sort(this.facebookHighscores);
			Collections.reverse(this.facebookHighscores);
		}
	}
	
	/**
	 * Returns true, if this Result is empty EXCEPT of possibly the current users
	 * @return true if no other user's score is contained
	 */
	public boolean isEmptyIngoreUser(){
		// Also true for an empty list; throws if the list was never built or an entry has a null
		// Facebook id.
		boolean equal = true;
		if (!this.facebookHighscores.isEmpty()){
			for (HighscoreFB fbHs : this.facebookHighscores){
				if (fbHs.getFacebookUserId().equals(SXFWSettings.PROFILE.getFacebookProfile().getId())){
					continue;
				}else{
					equal = false;
					break;
				}
			}
		}
		return equal;
	}
	
	/**
	 * @return the facebookHighscores
	 */
	public List<HighscoreFB> getFacebookHighscores() {
		return facebookHighscores;
	}

	/**
	 * @param facebookHighscores the facebookHighscores to set
	 */
	public void setFacebookHighscores(List<HighscoreFB> facebookHighscores) {
		this.facebookHighscores = facebookHighscores;
	}

	/**
	 * @return the receivedTimestamp
	 */
	public long getReceivedTimestamp() {
		return receivedTimestamp;
	}

	/**
	 * @param receivedTimestamp the receivedTimestamp to set
	 */
	public void setReceivedTimestamp(long receivedTimestamp) {
		this.receivedTimestamp = receivedTimestamp;
	}
}
