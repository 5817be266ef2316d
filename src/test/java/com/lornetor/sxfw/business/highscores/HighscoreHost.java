package com.lornetor.sxfw.business.highscores;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.GeoCoder;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.network.IServer;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.listener.IServerStandardResultListener;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.Rank;
import com.lornetor.sxfw.model.user.SXProfile;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * What the highscore tests give as the host and as other players: the device's last known
 * location and the host geocoder's answer, rounds of other players at the server stand-in, and
 * reading the screens.
 */
public final class HighscoreHost {

	private HighscoreHost() {
	}

	/** The device's last known location, as the host's LocationManager knows it now. */
	public static void locationKnown() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.2);
		here.setLongitude(16.37);
		here.setTime(System.currentTimeMillis());
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The host's Geocoder answers the framework's lookups with this place. */
	public static void geocoderAnswers(Context context, String country, String city) throws Exception {
		Address address = new Address(Locale.ENGLISH);
		address.setCountryName(country);
		address.setLocality(city);
		// Reaches the Geocoder through the private fields geoIntern and geocoder by reflection.
		// Renaming either field throws NoSuchFieldException at run time.
		Object intern = field(GeoCoder.getInstance(context), "geoIntern");
		// Every lookup is answered with this one address.
		shadowOf((Geocoder) field(intern, "geocoder")).setFromLocation(Arrays.asList(address));
	}

	/** Ranks from 0 (Beginner), 100 (Pro) and 500 (Master) points, given out of order. */
	public static void enableRanks(Context context) {
		SXHighscore.enable(context, "points", 1);
		// Given out of order, so a rank lookup cannot depend on the list order.
		SXHighscore.enableRanks(new ArrayList<Rank>(Arrays.asList(new Rank(100, "Pro"), new Rank(0, "Beginner"), new Rank(500, "Master"))),
				true, "NAME has SCORE UNIT", "in APP");
	}

	public static HighscoreBean score(int points) {
		HighscoreBean score = new HighscoreBean();
		score.setGameMode(1);
		score.setMainScore(points);
		return score;
	}

	/**
	 * Another player registers and submits a score of game mode 1 made at the place: the
	 * framework's Server sends them under that player's profile.
	 */
	public static void otherPlayer(Context context, String nickname, int points, String country, String city) throws Exception {
		// Server sends under SXFWSettings.PROFILE, so it is swapped to the other player and
		// restored after. A failing wait leaves the other player in place.
		final SXProfile me = SXFWSettings.PROFILE;
		final SXProfile other = new SXProfile(context);
		other.setNickname(nickname);
		final HighscoreBean score = score(points);
		score.getAddress().setCountry(country);
		score.getAddress().setCity(city);
		final IServer server = Server.getInstance(context);
		// An array, so the lambda can set it.
		final boolean[] sent = new boolean[1];
		SXFWSettings.PROFILE = other;
		// The submit is started from registration's result, so it runs only after the player is
		// registered. Any server error throws AssertionError from the listener.
		server.registerNewLornetorUser(other, done(() -> server.submitHighscore(other, score, done(() -> sent[0] = true))));
		AppHost.waitFor(() -> sent[0]);
		SXFWSettings.PROFILE = me;
	}

	private static IServerStandardResultListener done(final Runnable then) {
		return new IServerStandardResultListener() {
			@Override
			public void onResult() {
				then.run();
			}

			@Override
			public void onError(int errorCode) {
				throw new AssertionError("server error " + errorCode);
			}
		};
	}

	/** The view of the lists' page (0 world, 1 country, 2 city), as FragmentPagerAdapter tags it. */
	public static View page(HighscoreListActivity lists, int position) {
		// Only pages the adapter has already created carry this tag. Any other position gives null
		// and a NullPointerException at getView.
		return lists.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/** The page's rows as its adapter shows them: "rank | name | location | score | date". */
	public static String rows(View page) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.hs_list_highscores_lv);
		// The rows load asynchronously, so wait for at least one.
		AppHost.waitFor(() -> list.getAdapter().getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			View row = list.getAdapter().getView(position, null, list);
			rows.append(texts(row, R.id.hs_list_item_rank_tv, R.id.hs_list_item_name_tv, R.id.hs_list_item_location_tv, R.id.hs_list_item_score_tv,
					R.id.hs_list_item_date_tv)).append('\n');
		}
		return rows.toString();
	}

	public static String texts(View view, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// " | " goes only between texts. Each id must name a TextView in the view, or the cast
			// or the lookup fails.
			texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view.findViewById(id)).getText());
		}
		return texts.toString();
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
