// Stand-in for the Facebook SDK's FacebookError (sign-in service): the Graph refused a call.
package com.facebook.android;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
