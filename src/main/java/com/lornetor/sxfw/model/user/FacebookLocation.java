package com.lornetor.sxfw.model.user;

import java.io.Serializable;

/**
 * The location a Facebook user names in the profile; saved with the profile.
 */
public class FacebookLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set but never read in this class; the values go out with the serialized profile.
	 */
	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
