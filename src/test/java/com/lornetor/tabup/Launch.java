/*
 * The server must run before the app starts, and the screen is read only after the server lists a
 * user id, so the printout and the image show the screen after registration.
 */
package com.lornetor.tabup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (README): the game-server stand-in on loopback, then the
 * manifest's launcher activity; prints what the first screen shows and writes
 * target/start-screen.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		final GameServer server = AppHost.startServer();
		Activity activity = AppHost.start();
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		System.out.println("Started " + activity.getClass().getName() + "; the screen shows:");
		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw produce
		// real pixels for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Registered users at the server stand-in: " + server.getUserIds());
		System.out.println("Wrote target/start-screen.png");
		server.stop();
	}

	/**
	 * Walks the view tree depth first and prints each TextView that has text. A view that is not
	 * VISIBLE is skipped together with its whole subtree.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
