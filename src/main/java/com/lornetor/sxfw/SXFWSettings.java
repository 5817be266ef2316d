package com.lornetor.sxfw;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Environment;

import com.lornetor.sxfw.business.sound.SXSound;
import com.lornetor.sxfw.model.ads.SxAd;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.friends.FacebookFriendList;
import com.lornetor.sxfw.model.user.SXProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Process-wide settings of the framework; SXFW.intialize fills the app's part, a game may set the
 * others (FB_APPID and FB_ENABLE for Facebook, FONT_* for its fonts) before it uses them.
 */
public class SXFWSettings {

	/** Logs more and asks the ad network for test ads. */
	public static boolean TEST_MODE = false;

	/** The game server's API; a system property "sxfw.server" points it at another machine. */
	public static String SERVER_API_URL = System.getProperty("sxfw.server", "http://localhost:8765/sxfw/api");

	/** Shared with the server: part of every token. */
	public static final String STATIC_SECRET = "sxfw-static-secret";

	/** The uid that locally saved objects are signed with, before and apart from any profile. */
	public static final String PROFILE_ID_FOR_LOAD = "sxfw-local-profile";

	/** AES key of the framework's data store: 16 characters. */
	public static final String SX_DATA_KEY = "sxfw-data-key-16";
	public static final String SX_DATA_FILENAME = "sxfw.sx";
	/**
	 * Computed when the class is first loaded.
	 */
	public static final String STORE_PATH_SD_CARD_LORNETOR_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lornetor";

	public static SXApp APP;
	public static int APP_ICON;
	public static String HTTP_MARKET_APP_URL;
	/**
	 * Must be set before secure objects are saved or loaded, because SXSecureObjectPersistence
	 * reads its uid and secret.
	 */
	public static SXProfile PROFILE;
	/**
	 * intialize sets this from the network state at start-up.
	 */
	public static boolean IS_ONLINE = false;

	/** A hundredth of the screen's height and width in pixels, and its screen-layout size class. */
	public static int DISPLAY_HEIGHT_100 = 1;
	/**
	 * Both start at 1 until intialize sets them to pixels / 100.
	 */
	public static int DISPLAY_WIDTH_100 = 1;
	public static int DISPLAY_SIZE;

	/** -1 while the game does not let the framework use the device's location. */
	public static int LOCATION_AVAILABLE = -1;
	/**
	 * Stays null when location is not allowed, no provider has a fix, or the newest fix is older
	 * than the allowed age.
	 */
	public static Location LOCATION_START_UP;
	public static String YAHOO_APP_ID;

	// Ads: advertiser codes as AdSelectorView reads them, 2 the ad network, 9 the in-house banner.
	public static String ADMOB_ID;
	public static String ADMOB_TEST_DEVICE;
	public static int[] ADVERTISER_LIST = { 2, 9 };
	public static boolean AD_SHOW_CLOSE_BUTTON = false;
	/**
	 * Wrapping Arrays.asList in an ArrayList makes the list resizable, so ads can be added or
	 * removed. Arrays.asList alone is fixed-size.
	 */
	public static List<SxAd> BANNER_SX_ADS = new ArrayList<SxAd>(Arrays.asList(
			new SxAd(R.drawable.banner_tab_up, "market://details?id=com.lornetor.tabup"),
			new SxAd(R.drawable.banner_sx, "market://search?q=pub:Lornetor")));
	public static List<SxAd> FULLSCREEN_SX_ADS = new ArrayList<SxAd>(Arrays.asList(
			new SxAd(R.drawable.banner_fullscreen_1, "market://details?id=com.lornetor.fasttab"),
			new SxAd(R.drawable.banner_fullscreen_2, "market://search?q=pub:Lornetor")));

	// Facebook
	public static String FB_APPID;
	public static boolean FB_ENABLE = false;
	public static FacebookFriendList FB_FRIENDS;

	public static SXSound SOUND;

	public static Typeface FONT_TITLE;
	public static Typeface FONT_MENU;
	public static Typeface FONT_TEXT;
}
