/*
 * Checks that a coin purchase made through MoneyActivity and BillingHandler pays out only when its
 * signature matches. Clicking a pack just starts the billing screen through an IntentSender and
 * grants nothing. The result is then handed to BillingHandler with a signature made for the data
 * plus a trailing space. The handler logs a signature error, the billing service keeps the
 * purchase unconsumed, and the server balance stays 0.
 */
package com.lornetor.sxfw.business.commerce.billing;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.views.moneyshop.MoneyActivity;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingHandlerTest {

	@Test
	public void theStoreAlonePaysNothingAndAPurchaseWithAWrongSignatureIsRefused() throws Exception {
		CommerceGame.start();
		final MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
		ListView packs = (ListView) money.findViewById(R.id.gp_items_lv);
		AppHost.waitFor(() -> CommerceGame.COINS.getGooglePlayStoreItem() != null);
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		AppHost.waitFor(() -> shadowOf(money).getLastIntentSenderRequest() != null);
		assertEquals(0, owned().size());

		// The payload comes from the order the click created, so the signature is the only part
		// that is wrong.
		String purchase = CommerceGame.purchase("coins_100", CommerceGame.COINS.getOrderInformation().getDeveloperPayload(), "coins-1");
		IInAppBillingService.Stub.recordPurchaseForTest(purchase, CommerceGame.sign(purchase));
		// Signing purchase + " " gives a valid signature over different data, which is the
		// mismatch the handler must catch.
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).onActivityResultHandler(money,
				shadowOf(money).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", CommerceGame.sign(purchase + " ")));
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("GooglePlayItemsListFragment");
		assertEquals("Fehler bei purchaseItem - " + BillingHandler.BILLING_RESPONSE_ERROR_SIGNATURE, log.get(log.size() - 1).msg);
		// The purchase stays owned because a refused purchase is not consumed.
		assertEquals(1, owned().size());
		assertEquals(0, CommerceGame.serverBalance());
	}

	/**
	 * Asks the billing service (API version 3, type inapp, no continuation token) for the purchase
	 * data it still lists as owned.
	 */
	private static List<String> owned() throws Exception {
		return IInAppBillingService.Stub.getInstance().getPurchases(3, CommerceGame.main.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}
}
