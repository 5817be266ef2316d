package com.lornetor.sxfw.business.fb;

/**
 * The Graph answers that the tests register at the Facebook stand-in for their signed-in user.
 */
public final class FacebookUser {

	/** The "me" answer: Mia Berg, Facebook id 100. */
	public static final String ME = "{\"id\":100,\"name\":\"Mia Berg\",\"first_name\":\"Mia\",\"last_name\":\"Berg\","
			+ "\"link\":\"fb/mia\",\"username\":\"mia\",\"birthday\":\"03/05/1990\",\"location\":{\"id\":7,\"name\":\"Bern\"},"
			+ "\"gender\":\"female\",\"timezone\":1,\"locale\":\"de_CH\",\"verified\":true}";

	private FacebookUser() {
	}

	/** The "me/friends" answer for these friends, each an id, a name and a picture address. */
	public static String friends(String... idNamePicture) {
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < idNamePicture.length; i += 3) {
			data.append(i == 0 ? "" : ",").append("{\"id\":\"").append(idNamePicture[i]).append("\",\"name\":\"").append(idNamePicture[i + 1])
					.append("\",\"picture\":{\"data\":{\"url\":\"").append(idNamePicture[i + 2]).append("\",\"is_silhouette\":false}}}");
		}
		return "{\"data\":[" + data + "]}";
	}
}
