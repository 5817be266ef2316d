package com.lornetor.sxfw.business.fb;

import android.app.Activity;
import android.content.Context;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.Rank;
import com.lornetor.sxfw.model.user.FacebookProfile;
import com.lornetor.sxfw.model.user.SXProfile;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Graph answers that the tests register at the Facebook stand-in for their signed-in user, a
 * game that uses Facebook, and friends who played it.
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
		// Arguments come in triples (id, name, picture). A count that is not a multiple of 3
		// throws ArrayIndexOutOfBoundsException. Values are appended as they are, so they must
		// hold no quote or backslash.
		StringBuilder data = new StringBuilder();
		for (int i = 0; i < idNamePicture.length; i += 3) {
			// Example: ("101", "A", "u") gives
			// {"id":"101","name":"A","picture":{"data":{"url":"u","is_silhouette":false}}}, with a
			// comma before every entry but the first.
			data.append(i == 0 ? "" : ",").append("{\"id\":\"").append(idNamePicture[i]).append("\",\"name\":\"").append(idNamePicture[i + 1])
					.append("\",\"picture\":{\"data\":{\"url\":\"").append(idNamePicture[i + 2]).append("\",\"is_silhouette\":false}}}");
		}
		return "{\"data\":[" + data + "]}";
	}

	/** The game enables Facebook, highscores and ranks with the +10 share; a round ends with 80 points. */
	public static RankActivity roundEndedWith80Points(Activity game) {
		SXFWSettings.FB_APPID = "tabup";
		SXFWSettings.FB_ENABLE = true;
		SXHighscore.enable(game, "points", 1);
		// The true turns on the share. NAME, SCORE and UNIT in the text are filled in by the
		// framework.
		SXHighscore.enableRanks(new ArrayList<Rank>(Arrays.asList(new Rank(0, "Beginner"), new Rank(100, "Pro"))), true,
				"NAME made SCORE UNIT", "Can you beat me?");
		HighscoreBean score = new HighscoreBean();
		score.setGameMode(1);
		score.setMainScore(80);
		SXHighscore.startHighscore(game, score, 0, activity -> { });
		return AppHost.next(game, RankActivity.class);
	}

	/** Another player, signed in at Facebook under the id, scores the points on this device's framework. */
	public static void friendPlayed(final GameServer server, final Context context, String facebookId, int points) throws Exception {
		// Server sends under SXFWSettings.PROFILE, so it is swapped to the friend for both calls
		// and restored after. A failing wait leaves the friend in place.
		SXProfile player = SXFWSettings.PROFILE;
		final SXProfile friend = new SXProfile(context);
		FacebookProfile facebook = new FacebookProfile();
		facebook.setId(facebookId);
		friend.setFacebookProfile(facebook);
		HighscoreBean score = new HighscoreBean();
		score.setGameMode(1);
		score.setMainScore(points);
		IServerStandardResultListener ignored = new IServerStandardResultListener() {
			public void onResult() {
			}

			public void onError(int errorCode) {
			}
		};
		SXFWSettings.PROFILE = friend;
		Server.getInstance(context).registerNewLornetorUser(friend, ignored);
		// Submit only once the server knows the friend's uid.
		AppHost.waitFor(() -> server.getUser(friend.getUid()) != null);
		Server.getInstance(context).submitHighscore(friend, score, ignored);
		AppHost.waitFor(() -> server.getHighscore(friend.getUid(), context.getPackageName(), 1) != null);
		SXFWSettings.PROFILE = player;
	}
}
