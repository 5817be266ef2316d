/*
 * Tests the signed message format and how answers are checked. setUp installs a new profile, with
 * a nickname that needs escaping, and an app into the static settings. An envelope is sent as
 * "token;json", where the token is generateToken over the JSON, the user's uid and secret, and the
 * static secret. A task hands an answer to onResult only when the answer's token matches its JSON.
 * Otherwise it calls onError with -1. A request that the server fails makes executeSync return
 * null.
 */
package com.lornetor.sxfw.business.network.transactionfunctions;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.network.listener.IServerGetAccountListener;
import com.lornetor.sxfw.business.network.listener.IServerGetUserItemsListener;
import com.lornetor.sxfw.business.network.utils.EnvelopeCreator;
import com.lornetor.sxfw.business.network.utils.ParameterGenerator;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.httprequester.simple.SimpleHttpPostRequester;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.model.app.SXApp;
import com.lornetor.sxfw.model.items.user.UserItemsSet;
import com.lornetor.sxfw.model.money.VirtualMoneyAccount;
import com.lornetor.sxfw.model.user.SXProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

	private SXProfile profile;

	@Before
	public void setUp() {
		profile = new SXProfile(RuntimeEnvironment.getApplication());
		// Quotes, a comma and "ü" check that escaping and non-ASCII text survive the round trip.
		profile.setNickname("Ann \"the\" fast, ü");
		SXFWSettings.PROFILE = profile;
		SXFWSettings.APP = new SXApp("Tab Up", "com.lornetor.tabup");
	}

	@Test
	public void envelopeParsesAndPrintsAsSent() {
		ParameterGenerator parameters = new ParameterGenerator();
		parameters.addParameter(profile);
		String envelope = EnvelopeCreator.createSecureFunctionEnvelope("update_user", parameters, "42");

		// The split is at the first ';', so any ';' inside the JSON stays in the JSON part.
		String token = envelope.substring(0, envelope.indexOf(';'));
		String json = envelope.substring(envelope.indexOf(';') + 1);
		assertEquals(SXUtils.generateToken(json, profile.getUid(), profile.getUserSecret(), SXFWSettings.STATIC_SECRET), token);

		JSONObject parsed = JSONObject.getInstance(json);
		// Printing the parsed JSON gives back the exact sent text, so parser and printer agree on
		// escaping and key order.
		assertEquals(json, parsed.toJSONString());
		assertEquals("update_user", parsed.getString(EnvelopeCreator.ENV_FUNCTION));
		assertEquals("42", parsed.getString(EnvelopeCreator.ENV_TRANSACTION_ID));
		JSONObject user = parsed.getJSONObject(EnvelopeCreator.ENV_DATA).getJSONObject(profile.getParameterName());
		assertEquals("Ann \"the\" fast, ü", user.getString("nickname"));
		// The profile's generated timestamp arrives as a JSON number that reads back as the same
		// long.
		assertEquals(profile.getTimestampGenerated(), user.getLong("generated_ts"));
	}

	@Test
	public void answersCountOnlyWithTheirTokenAndFailWithout() {
		final List<VirtualMoneyAccount> answers = new ArrayList<VirtualMoneyAccount>();
		final List<Integer> errors = new ArrayList<Integer>();
		GetMoneyAccountTask task = new GetMoneyAccountTask(new IServerGetAccountListener() {
			@Override
			public void onResult(VirtualMoneyAccount result) {
				answers.add(result);
			}

			@Override
			public void onError(int errorCode) {
				errors.add(errorCode);
			}
		});
		String data = "{\"balance\":70,\"buyCount\":2}";

		// A token of the right shape that does not match the data is rejected.
		task.onResult("0123456789abcdef;" + data);
		// An answer with no token at all is rejected as well.
		task.onResult(data);
		assertTrue(answers.isEmpty());
		// A second task type applies the same rule to an empty JSON body.
		new GetUserItemsTask(new IServerGetUserItemsListener() {
			@Override
			public void onResult(UserItemsSet result) {
			}

			@Override
			public void onError(int errorCode) {
				errors.add(errorCode);
			}
		}).onResult("0123456789abcdef;{}");
		// All three rejected answers call onError with -1, and none of them calls onResult.
		assertEquals(Arrays.asList(-1, -1, -1), errors);

		// A token computed the same way the sender computes it is accepted, and the JSON is parsed
		// into a balance of 70.
		task.onResult(SXUtils.generateToken(data, profile.getUid(), profile.getUserSecret(), SXFWSettings.STATIC_SECRET) + ";" + data);
		assertEquals(1, answers.size());
		assertEquals(70, answers.get(0).getAccountBalance());
	}

	@Test
	public void aServerErrorIsNoAnswer() throws Exception {
		GameServer server = AppHost.startServer();
		// The server is set to fail the next request. The test then checks that executeSync yields
		// null rather than an answer.
		server.failNext(null, 1);
		SimpleHttpPostRequester post = new SimpleHttpPostRequester(server.getUrl());
		post.setMessage(EnvelopeCreator.createSecureFunctionEnvelope("app_started", new ParameterGenerator()));
		assertNull(post.executeSync());
		server.stop();
	}
}
