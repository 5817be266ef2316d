/*
 * Holds a user profile built on the device with a generated uid, device id, creation timestamp and
 * random secret. It serialises itself to a JSON object sent under the parameter name "user". The
 * name, gender and birthday getters prefer an attached FacebookProfile over the locally set
 * values. getJson reads names and gender through those getters, so attaching a Facebook profile
 * changes what is sent. Age is derived from, and written back into, the year of the local birthday
 * only.
 */
package com.lornetor.sxfw.model.user;

import android.content.Context;

import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

import java.security.SecureRandom;
import java.util.Calendar;

public class SXProfile extends SecureSendable {

	private static final long serialVersionUID = 1L;

	private static final String PARAMETER_NAME = "user";

	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int UNDEFINED = -1;

	private String userSecret;
	private String uid;

	private FacebookProfile facebookProfile;

	private long timestampGenerated;
	private String deviceId;

	private String nickname;

	private String firstname;

	private String lastname;

	/**
	 * Starts as UNDEFINED (-1) until setGender is called; GENDER_MALE and GENDER_FEMALE are the
	 * other values defined here.
	 */
	private int gender = UNDEFINED;

	private Calendar birthday;

	public SXProfile(Context context) {
		super();
		uid = SXUtils.getUID();
		deviceId = SXUtils.getDeviceID(context);
		timestampGenerated = System.currentTimeMillis();
		
		// Placeholder values used until setters or a Facebook profile supply real ones.
		firstname = "User";
		lastname = "1";
		nickname = "-1";
		// The secret is the MD5 of a uid, a dash and a SecureRandom double scaled into the range 0
		// up to 983, so each construction draws a new random part.
		userSecret = SXUtils.md5(SXUtils.getUID() + "-" + (new SecureRandom().nextDouble() * 983));
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		final JSONObject result = new JSONObject();

		result.put("uid", uid);

		/*
		 * Facebook ID entry
		 */
		if (facebookProfile != null) {
			result.put("fb_id", facebookProfile.getId());
		} else {
			// The key is always written, holding null when no Facebook profile is attached.
			result.put("fb_id", null);
		}

		result.put("generated_ts", timestampGenerated);

		if (deviceId != null) {
			result.put("device_id", deviceId);
		} else {
			// A missing device id is sent as the string "-1" rather than being left out.
			result.put("device_id", "-1");
		}

		result.put("nickname", nickname);

		/*
		 * Take firstname, lastname, gender and birthday from FacebookProfile if available - or from SXProfile stored values if no facebookProfile
		 */
		result.put("firstname", getFirstname());
		result.put("lastname", getLastname());
		result.put("gender", getGender());

		/*
		 * Birthday date processing and format
		 */
		if (birthday != null) {
			// The parts are joined with dashes and no zero padding; the middle part is the raw
			// Calendar.MONTH value as Calendar returns it.
			final String dateString = String.valueOf(birthday.get(Calendar.YEAR)) + "-" + birthday.get(Calendar.MONTH) + "-" + birthday.get(Calendar.DAY_OF_MONTH);
			result.put("birthday", dateString);
		} else {
			result.put("birthday", null);
		}

		return result;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
	}
	
	@Override
	public String getUid() {
		return uid;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// GETTERS + SETTERS
	//////////////////////////////////////////////////////////////////////////////////////////////
	
	public String getUserSecret() {
		return userSecret;
	}

	public long getTimestampGenerated() {
		return timestampGenerated;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFirstname() {
		/*
		 * Take firstname from FacebookProfile if available - or from SXProfile stored value if no facebookProfile
		 */
		return (facebookProfile == null) ? firstname : facebookProfile.getFirstName();
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		/*
		 * Take lastname from FacebookProfile if available - or from SXProfile stored value if no facebookProfile
		 */
		return (facebookProfile == null) ? lastname : facebookProfile.getLastName();
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public int getGender() {
		/*
		 * Take gender from FacebookProfile if available - or from SXProfile stored value if no facebookProfile
		 */
		return (facebookProfile == null) ? gender : facebookProfile.getGender();
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Calendar getBirthday() {
		/*
		 * Take birthday from FacebookProfile if available - or from SXProfile stored value if no facebookProfile
		 */
		return (facebookProfile == null) ? birthday : facebookProfile.getBirthday();
	}

	public void setBirthday(Calendar birthday) {
		this.birthday = birthday;
	}
	
	/**
	 * Counts only the difference between calendar years, so a birth year Y gives 10 in year Y+10
	 * whether or not the birthday has passed yet that year. Returns 0 when no local birthday is
	 * set, even if a Facebook profile holds one.
	 */
	public int getAge() {
		int result = 0;
		if (birthday != null) {
			int born = birthday.get(Calendar.YEAR);
			int now = Calendar.getInstance().get(Calendar.YEAR);
			result = now - born;
		}
		return result;
	}
	
	/**
	 * Moves the stored birthday's year to the current year minus age and keeps month and day, so
	 * age 25 in year Y sets year Y-25. With no birthday set the call does nothing, so an age
	 * cannot be stored on its own.
	 */
	public void setAge(int age) {
		if (birthday != null) {
			int now = Calendar.getInstance().get(Calendar.YEAR);
			int born = now - age;
			birthday.set(Calendar.YEAR, born);
		}
	}

	public FacebookProfile getFacebookProfile() {
		return facebookProfile;
	}

	/**
	 * Once this is set, the name, gender and birthday getters return the Facebook values instead
	 * of the local fields.
	 */
	public void setFacebookProfile(FacebookProfile facebookProfile) {
		this.facebookProfile = facebookProfile;
	}

}
