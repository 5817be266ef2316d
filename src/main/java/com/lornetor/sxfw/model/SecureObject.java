/*
 * Base for serializable objects signed with a token that SXUtils.generateToken computes from the
 * subclass's string representation and three secrets. setToken stores the token; isValid
 * recomputes it with the given secrets and either returns true or throws SXSecureException after
 * printing the representation to stderr, so it never returns false. uid is refreshed from
 * SXFWSettings on construction and before every token generation.
 */
package com.lornetor.sxfw.model;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.exceptions.SXSecureException;

import java.io.Serializable;

public abstract class SecureObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private String token;
	private String uid;

	public SecureObject() {
		initVariables();
	}

	public String getObjectName() {
		return getClass().getName();
	}

	public abstract String getStringRepresentation();

	private String generateToken(String userId, String userSecret, String serverSecret) {
		initVariables();
		return SXUtils.generateToken(getStringRepresentation(), userId, userSecret, serverSecret);
	}

	public boolean isValid(String userId, String userSecret, String serverSecret) {
		if (token == null || !token.equals(generateToken(userId, userSecret, serverSecret))) {
			System.err.println("Token mismatch");
			System.err.println("Token-String: " + getStringRepresentation());
			throw new SXSecureException();
		}
		return true;
	}

	public void setToken(String userId, String userSecret, String serverSecret) {
		token = generateToken(userId, userSecret, serverSecret);
	}

	public String getToken() {
		return token;
	}

	private void initVariables(){
		uid = SXFWSettings.PROFILE_ID_FOR_LOAD;
		if (SXFWSettings.PROFILE != null) {
			uid = SXFWSettings.PROFILE.getUid();
		}
	}

	public String getUid() {
		return uid;
	}

}
