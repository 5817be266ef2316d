/*
 * Represents a friend that is sent as JSON carrying only its id, while the name, picture URL and
 * silhouette flag stay local. Equality, hashing and ordering all depend on the id alone.
 * buildWithJson leaves the object unchanged, so nothing is read back from JSON.
 */
package com.lornetor.sxfw.model.friends;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

public class FacebookFriend extends SecureSendable implements Comparable<FacebookFriend> {

	//---
	// Attributes
	//---
	
	/** PARAMETER_NAME */
	private static final String PARAMETER_NAME = "FbFriend";
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
	 * Friend variables
	 */
	private String id, name, pictureUrl;

	/** Is picture silhouette */
	private boolean pictureIsSilhouette;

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
		// Only the id is written, which is all FacebookFriendList puts into its "list" array for
		// each friend.
		JSONObject json = new JSONObject();
		json.put("id", this.id);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {

	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the pictureUrl
	 */
	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * @param pictureUrl the pictureUrl to set
	 */
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	/**
	 * @return the pictureIsSilhouette
	 */
	public boolean isPictureIsSilhouette() {
		return pictureIsSilhouette;
	}

	/**
	 * @param pictureIsSilhouette the pictureIsSilhouette to set
	 */
	public void setPictureIsSilhouette(boolean pictureIsSilhouette) {
		this.pictureIsSilhouette = pictureIsSilhouette;
	}

	/**
	 * Hashes the id only, matching equals; a null id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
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
		FacebookFriend other = (FacebookFriend) obj;
		// Two friends with null ids are equal; otherwise the ids must match exactly, including
		// case.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Null ids sort before any non-null id, and non-null ids compare case-insensitively. This
	 * means "ab" and "AB" compare as 0 even though equals treats them as different.
	 */
	@Override
	public int compareTo(FacebookFriend another) {
		if (this.id == null && another.id == null){
			return 0;
		}else if (this.id == null && another.id != null){
			return -1;
		}else if (this.id != null && another.id == null){
			return 1;
		}else{
			return this.id.compareToIgnoreCase(another.id);
		}
	}
}
