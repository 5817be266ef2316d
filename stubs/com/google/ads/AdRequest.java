// Stand-in for the AdMob SDK's AdRequest (ad network): holds the targeting an AdView would send.
package com.google.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdRequest {

	public enum Gender {
		MALE, FEMALE
	}

	/** Why no ad came; the stand-in only ever has no network to reach. */
	public enum ErrorCode {
		NETWORK_ERROR
	}

	private Calendar birthday;
	private Gender gender;
	private Location location;
	private final List<String> testDevices = new ArrayList<String>();

	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}
}
