// Stand-in for the game's server: a plain HTTP program on loopback that answers the functions the
// framework's network tasks send (com.lornetor.sxfw.business.network) from what they sent, with
// users, scores and coin accounts kept in memory. Start it with start(port) or main.
package com.lornetor.gameserver;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.network.Server;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.json.simple.JSONArray;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class GameServer implements HttpHandler {

	private static final String PATH = "/sxfw/api";

	/** The answer to a done submission; every refusal starts with "Fatal error", as the client checks. */
	private static final String DONE = "1";

	private final HttpServer server;

	/** uid -> the secret that reg_user sent with it. */
	private final Map<String, String> secrets = new HashMap<String, String>();

	/** uid -> the profile JSON that reg_user or update_user sent last. */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();

	/** package + "/" + game mode -> uid -> that user's best highscore JSON as submitted. */
	private final Map<String, Map<String, JSONObject>> scores = new HashMap<String, Map<String, JSONObject>>();

	/** uid + "/" + package -> the coin account as VirtualMoneyAccount writes it. */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();

	/** uid + "/" + id of each transaction id handed out and not yet used. */
	private final Set<String> transactionIds = new HashSet<String>();
	private int nextTransactionId = 1;

	private String failFunction;
	private int failCount;

	private GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this);
	}

	/** Starts the server on the loopback address and the given port (0: any free port). */
	public static GameServer start(int port) throws IOException {
		GameServer gameServer = new GameServer(port);
		gameServer.server.start();
		return gameServer;
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Set<String> getUserIds() {
		return new HashSet<String>(secrets.keySet());
	}

	/** The profile JSON that the user sent last, or null. */
	public synchronized JSONObject getUser(String uid) {
		return users.get(uid);
	}

	/** The best highscore JSON that the user submitted for the package and game mode, or null. */
	public synchronized JSONObject getHighscore(String uid, String appPackage, int gameMode) {
		return board(appPackage, gameMode).get(uid);
	}

	public synchronized int getBalance(String uid, String appPackage) {
		return account(uid, appPackage).getInt("balance");
	}

	/** The next count requests of the function (null: of any function) fail with a server error. */
	public synchronized void failNext(String function, int count) {
		failFunction = function;
		failCount = count;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int status = 200;
		String answer;
		synchronized (this) {
			try {
				// "token;envelope": the token is a hex MD5, so the first ';' ends it
				int separator = request.indexOf(';');
				String json = request.substring(separator + 1);
				JSONObject envelope = JSONObject.getInstance(json);
				String function = envelope.getString(EnvelopeCreator.ENV_FUNCTION);
				if (failCount > 0 && (failFunction == null || failFunction.equals(function))) {
					failCount--;
					status = 500;
					answer = "Fatal error: server error";
				} else {
					answer = answer(function, request.substring(0, separator), json, envelope);
				}
			} catch (RuntimeException e) {
				answer = "Fatal error: " + e.getMessage();
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(String function, String token, String json, JSONObject envelope) {
		String uid = envelope.getString(EnvelopeCreator.ENV_USER_ID);
		String appPackage = envelope.getString(EnvelopeCreator.ENV_PACKAGE);
		JSONObject parameters = envelope.getJSONObject(EnvelopeCreator.ENV_DATA);

		// The only plain envelope: it brings the new user's secret beside the function data
		if (Server.FNC_REG_USER.equals(function)) {
			String secret = envelope.getString("sec");
			require(secret != null && (!secrets.containsKey(uid) || secrets.get(uid).equals(secret)), "uid taken");
			secrets.put(uid, secret);
			users.put(uid, parameters.getJSONObject("user"));
			return DONE;
		}
		String secret = secrets.get(uid);
		require(secret != null && token.equals(SXUtils.generateToken(json, uid, secret, SXFWSettings.STATIC_SECRET)),
				"unknown user or wrong token");

		switch (function) {
		case Server.FNC_UPDATE_USER:
			users.put(uid, parameters.getJSONObject("user"));
			return DONE;
		case Server.FNC_APP_STARTED:
			return DONE;
		case Server.FNC_SUBMIT_HIGHSCORE:
			JSONObject highscore = parameters.getJSONObject("highscore");
			Map<String, JSONObject> board = board(appPackage, highscore.get("gameMode"));
			// An equal score replaces the stored one, so a score sent again with its address keeps it
			if (!board.containsKey(uid) || board.get(uid).getLong("mainScore") <= highscore.getLong("mainScore")) {
				board.put(uid, highscore);
			}
			return DONE;
		case Server.FNC_GET_WEB_HIGHSCORE:
			return webList(appPackage, parameters.getJSONObject("hsRequest"));
		case Server.FNC_GET_FB_HIGHSCORE:
			return facebookList(appPackage, parameters);
		case Server.FNC_GET_TRANSACTION_ID:
			String id = String.valueOf(nextTransactionId++);
			transactionIds.add(uid + "/" + id);
			return "TransID:" + id;
		case Server.FNC_GET_MONEY_ACCOUNT:
			useTransactionId(uid, envelope);
			String data = account(uid, appPackage).toJSONString();
			return SXUtils.generateToken(data, uid, secret, SXFWSettings.STATIC_SECRET) + ";" + data;
		case Server.FNC_SUBMIT_MONEY_ACCOUNT:
			useTransactionId(uid, envelope);
			// The client sends the new balance and buy count, not a difference
			JSONObject sent = parameters.getJSONObject("moneyAccount");
			JSONObject account = account(uid, appPackage);
			account.put("balance", sent.getInt("balance"));
			account.put("buyCount", sent.getInt("buyCount"));
			return DONE;
		default:
			throw new IllegalArgumentException("unknown function " + function);
		}
	}

	/**
	 * The scores of the request's game mode, best first, within the requester's country or city for
	 * those dimensions; "rank" is the zero-based place of the request's score among them.
	 */
	private String webList(String appPackage, JSONObject request) {
		JSONObject own = request.getJSONObject("highscore");
		JSONObject ownAddress = own.getJSONObject("address");
		int dimension = request.getInt("geoDim");
		JSONArray list = new JSONArray();
		int rank = 0;
		for (Map.Entry<String, JSONObject> score : ranked(board(appPackage, own.get("gameMode")))) {
			JSONObject address = score.getValue().getJSONObject("address");
			boolean sameCountry = Objects.equals(part(address, "country"), part(ownAddress, "country"));
			boolean sameCity = sameCountry && Objects.equals(part(address, "city"), part(ownAddress, "city"));
			if ((dimension == HighscoreSettings.DIM_COUNTRY && !sameCountry) || (dimension == HighscoreSettings.DIM_CITY && !sameCity)) {
				continue;
			}
			if (score.getValue().getLong("mainScore") > own.getLong("mainScore")) {
				rank++;
			}
			JSONObject entry = entry(score.getKey(), score.getValue(), list.size());
			entry.put("nickname", users.get(score.getKey()).getString("nickname"));
			entry.put("location", part(address, "country"));
			list.add(entry);
		}
		JSONObject result = new JSONObject();
		result.put("hsList", list);
		result.put("rank", rank);
		result.put("dimension", dimension == HighscoreSettings.DIM_COUNTRY ? part(ownAddress, "country")
				: dimension == HighscoreSettings.DIM_CITY ? part(ownAddress, "city") : "World");
		return result.toJSONString();
	}

	/** The scores of the users whose profile carries one of the listed friends' Facebook ids, best first. */
	private String facebookList(String appPackage, JSONObject parameters) {
		Set<String> friendIds = new HashSet<String>();
		for (Object friend : parameters.getJSONObject("fbFriendList").getJSONArray("list")) {
			friendIds.add(((JSONObject) friend).getString("id"));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONObject> score : ranked(board(appPackage, parameters.getJSONObject("highscore").get("gameMode")))) {
			String facebookId = users.get(score.getKey()).getString("fb_id");
			if (facebookId != null && friendIds.contains(facebookId)) {
				JSONObject entry = entry(score.getKey(), score.getValue(), list.size());
				entry.put("fbid", facebookId);
				list.add(entry);
			}
		}
		JSONObject result = new JSONObject();
		result.put("hsList", list);
		return result.toJSONString();
	}

	private Map<String, JSONObject> board(String appPackage, Object gameMode) {
		String key = appPackage + "/" + gameMode;
		if (!scores.containsKey(key)) {
			scores.put(key, new LinkedHashMap<String, JSONObject>());
		}
		return scores.get(key);
	}

	private static List<Map.Entry<String, JSONObject>> ranked(Map<String, JSONObject> board) {
		List<Map.Entry<String, JSONObject>> ranked = new ArrayList<Map.Entry<String, JSONObject>>(board.entrySet());
		ranked.sort((a, b) -> Long.compare(b.getValue().getLong("mainScore"), a.getValue().getLong("mainScore")));
		return ranked;
	}

	private static JSONObject entry(String uid, JSONObject highscore, int rank) {
		JSONObject entry = new JSONObject();
		entry.put("uid", uid);
		entry.put("rank", rank);
		entry.put("mainScore", highscore.get("mainScore"));
		entry.put("score2", highscore.get("score2"));
		entry.put("score3", highscore.get("score3"));
		entry.put("timestamp", highscore.get("timestamp"));
		return entry;
	}

	private static String part(JSONObject address, String key) {
		return address == null ? null : address.getString(key);
	}

	private JSONObject account(String uid, String appPackage) {
		String key = uid + "/" + appPackage;
		if (!accounts.containsKey(key)) {
			JSONObject account = new JSONObject();
			account.put("uid", uid);
			account.put("pkg", appPackage);
			account.put("balance", 0);
			account.put("buyCount", 0);
			accounts.put(key, account);
		}
		return accounts.get(key);
	}

	/** A transaction runs under an id that get_trans_id gave this user, and uses it up. */
	private void useTransactionId(String uid, JSONObject envelope) {
		require(transactionIds.remove(uid + "/" + envelope.getString(EnvelopeCreator.ENV_TRANSACTION_ID)), "unknown transaction");
	}

	private static void require(boolean condition, String refusal) {
		if (!condition) {
			throw new IllegalArgumentException(refusal);
		}
	}

	public static void main(String[] args) throws IOException {
		GameServer gameServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		// The server's own thread keeps the program running until it is killed
		System.out.println("Game server stand-in at " + gameServer.getUrl());
	}
}
