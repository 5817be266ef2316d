/*
 * Reaches MoneyActivity the way a player short of coins does, through the positive button of the
 * item shop's first dialog, then buys the first pack. A correctly signed purchase handed to the
 * activity's onActivityResult raises the server balance to 100. The purchase is then consumed, so
 * the billing service lists nothing as owned, and a business event is logged to GameAnalytics.
 */
package com.lornetor.sxfw.business.commerce.views.moneyshop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.gameanalytics.android.GameAnalytics;
import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyActivityTest {

	@Test
	public void aCoinPackBoughtWithASignedPurchaseIsCreditedOnce() throws Exception {
		CommerceGame.start();
		ItemsActivity shop = Robolectric.buildActivity(ItemsActivity.class).setup().get();
		CommerceGame.buyInShop(shop, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-looper work before AppHost.next looks for the started MoneyActivity.
		shadowOf(Looper.getMainLooper()).idle();
		final MoneyActivity money = AppHost.next(shop, MoneyActivity.class);
		ListView packs = (ListView) money.findViewById(R.id.gp_items_lv);
		AppHost.waitFor(() -> CommerceGame.COINS.getGooglePlayStoreItem() != null);
		// The adapter renders the pack name with a trailing space.
		assertEquals("100 Coins ", ((TextView) packs.getAdapter().getView(0, null, packs).findViewById(R.id.gp_item_name_tv)).getText().toString());

		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		AppHost.waitFor(() -> shadowOf(money).getLastIntentSenderRequest() != null);
		String purchase = CommerceGame.purchase("coins_100", CommerceGame.COINS.getOrderInformation().getDeveloperPayload(), "coins-1");
		IInAppBillingService.Stub.recordPurchaseForTest(purchase, CommerceGame.sign(purchase));
		// Unlike the refused case, the signature here is made over the exact purchase string.
		money.onActivityResult(shadowOf(money).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", CommerceGame.sign(purchase)));
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 100);

		// An empty owned list shows the purchase was consumed once it was credited.
		assertTrue(IInAppBillingService.Stub.getInstance().getPurchases(3, money.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
		// The event text records the product id coins_100 and the zero amounts the handler
		// reports.
		assertTrue(GameAnalytics.EVENTS.contains("business Purchase:coins_100 null 0 -1:Dialog 0.0 0.0 0.0"));
	}
}
