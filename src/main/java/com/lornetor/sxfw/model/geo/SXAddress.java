/*
 * Holds the parts of an address and its coordinates, and converts them to and from
 * SecureSendable's JSON under the parameter "address". getJson writes all nine fields, and
 * buildWithJson reads the same keys back. setAddressToNA marks a wholly unknown address, and
 * toString joins the fields into one readable line.
 */
package com.lornetor.sxfw.model.geo;

import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.SecureSendable;

/**
 * A postal address with its coordinates; "Not available" marks a part that is not known.
 */
public class SXAddress extends SecureSendable {

	private static final long serialVersionUID = 1L;

	private static final String PARAMETER_NAME = "address";

	public static final String NOT_AVAILABLE = "Not available";

	private String street;
	private String houseNumber;
	private String zip;
	private String city;
	private String state;
	private String country;
	private String countryCode;
	private double latitude;
	private double longitude;

	public void setAddressToNA() {
		street = NOT_AVAILABLE;
		houseNumber = NOT_AVAILABLE;
		zip = NOT_AVAILABLE;
		city = NOT_AVAILABLE;
		state = NOT_AVAILABLE;
		country = NOT_AVAILABLE;
		countryCode = NOT_AVAILABLE;
		// The coordinates have no not-known marker, so 0,0 is used. The text parts, not the
		// coordinates, show that the address is unknown.
		latitude = 0;
		longitude = 0;
	}

	@Override
	public String getParameterName() {
		return PARAMETER_NAME;
	}

	@Override
	public JSONObject getJson() {
		JSONObject json = new JSONObject();
		json.put("street", street);
		json.put("houseNumber", houseNumber);
		json.put("zip", zip);
		json.put("city", city);
		json.put("state", state);
		json.put("country", country);
		json.put("countryCode", countryCode);
		// Put as Double values, which is why buildWithJson reads them back through Number.
		json.put("latitude", latitude);
		json.put("longitude", longitude);
		return json;
	}

	@Override
	public void buildWithJson(JSONObject jsonObject) {
		// A missing text key gives null, not NOT_AVAILABLE.
		street = jsonObject.getString("street");
		houseNumber = jsonObject.getString("houseNumber");
		zip = jsonObject.getString("zip");
		city = jsonObject.getString("city");
		state = jsonObject.getString("state");
		country = jsonObject.getString("country");
		countryCode = jsonObject.getString("countryCode");
		// Reading through Number accepts both integral and decimal JSON numbers, so 5 and 5.0 both
		// work. A missing key throws NullPointerException.
		latitude = ((Number) jsonObject.get("latitude")).doubleValue();
		longitude = ((Number) jsonObject.get("longitude")).doubleValue();
	}

	@Override
	public String toString() {
		// For example, "Main", "1", "123", "X", "S", "C", "CC", 1.5, 2.0 give "Main 1, 123 X, S, C
		// (CC) [1.5, 2.0]". Null parts print as "null".
		return street + " " + houseNumber + ", " + zip + " " + city + ", " + state + ", " + country + " (" + countryCode + ") ["
				+ latitude + ", " + longitude + "]";
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * HighscoreWebList uses the country as a highscore entry's location.
	 */
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
