/*
 * Holds the profile fields of a Facebook user as plain properties. Id, names, birthday and gender
 * have getters and setters, while link, username, location, timezone, locale and verified only
 * have setters and are only written out with the object when it is serialized. Every field type is
 * Serializable, so the whole object can be written along with its holder.
 */
package com.lornetor.sxfw.model.user;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The Facebook user as loaded from "me"; saved with the SXProfile that holds it, whose JSON sends
 * only the id.
 */
public class FacebookProfile implements Serializable {

	/**
	 * Java serialization compares this value when reading, so changing it makes objects written
	 * before unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String firstName;
	private String lastName;
	private String link;
	private String username;
	private Calendar birthday;
	/**
	 * FacebookLocation is Serializable as well; a non-null field of a type that is not would make
	 * writing this profile fail.
	 */
	private FacebookLocation location;

	/**
	 * 1 = male, 2 = female, -1 = not known, as in SXProfile.
	 */
	private int gender;

	private int timezone;
	private String locale;
	private boolean verified;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Calendar getBirthday() {
		return birthday;
	}

	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}

	public void setLocation(FacebookLocation location) {
		this.location = location;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setTimezone(int timezone) {
		this.timezone = timezone;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}
}
