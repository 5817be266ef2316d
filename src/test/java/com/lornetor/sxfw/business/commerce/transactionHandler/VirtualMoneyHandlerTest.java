/*
 * With no active network, VirtualMoneyHandler reports STATE_UNAVAILABLE. A request to add 100
 * coins is then answered once through onError with ERR_UNKNOWN, not through onResult.
 */
package com.lornetor.sxfw.business.commerce.transactionHandler;

import android.content.Context;
import android.net.ConnectivityManager;

import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VirtualMoneyHandlerTest {

	@Test
	public void aChangeFailsWhileTheAccountCouldNotBeLoaded() {
		Context app = RuntimeEnvironment.getApplication();
		// Set before getInstance, so the handler starts out offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		VirtualMoneyHandler money = VirtualMoneyHandler.getInstance(app);
		assertEquals(IVirtualMoneyHandler.STATE_UNAVAILABLE, money.getState());

		// Records 0 for onResult and the error type for onError, so the last assertion checks both
		// which callback ran and that it ran exactly once.
		final List<Integer> answers = new ArrayList<Integer>();
		money.addAmount(100, true, new IServerTransactionListener() {
			@Override
			public void onResult() {
				answers.add(0);
			}

			@Override
			public void onError(int errorType) {
				answers.add(errorType);
			}
		});
		assertEquals(Arrays.asList(IServerTransactionListener.ERR_UNKNOWN), answers);
	}
}
