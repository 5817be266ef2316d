package com.lornetor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on its host for the tests: the game-server stand-in on loopback, the app's start
 * through its launcher, and the main looper on which the framework's background tasks answer.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the game-server stand-in on a free port and points the framework at it. */
	public static GameServer startServer() throws Exception {
		// Port 0 lets the system choose a free port.
		GameServer server = GameServer.start(0);
		// Set before the app starts so its requests go to this server.
		SXFWSettings.SERVER_API_URL = server.getUrl();
		return server;
	}

	/** Launches the manifest's MAIN/LAUNCHER activity as the host does, created and resumed. */
	public static Activity start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolved from the manifest, so the test follows whichever activity is the launcher.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
		// setup takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
	}

	/** Starts, created and resumed, the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing or another activity was started; getNextStartedActivity also consumes
		// the intent.
		assertTrue("started: " + intent, intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds of 20 ms make the ten seconds; the sleep gives background threads time to
		// answer.
		for (int i = 0; i < 500; i++) {
			// Runs the callbacks background tasks posted before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
