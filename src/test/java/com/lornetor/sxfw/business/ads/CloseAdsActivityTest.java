/*
 * Buys the remove-ads item end to end with commerce enabled by CommerceGame. The test opens the
 * rules screen, clicks the banner's first child to reach CloseAdsActivity and waits for the price.
 * It then starts the purchase and returns a store result signed with the test's key, which changes
 * the title to thanks. A rules screen opened afterwards has an empty banner.
 */
package com.lornetor.sxfw.business.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.model.commerce.IBillingItem;
import com.lornetor.sxfw.model.commerce.pro.GoogleStoreProVersion;
import com.lornetor.tabup.R;
import com.lornetor.tabup.RulesActivity;
import com.lornetor.tabup.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloseAdsActivityTest {

	@Test
	public void theRemoveAdsPurchaseHidesTheBanner() throws Exception {
		StartActivity main = (StartActivity) CommerceGame.start();
		main.onGameBeginnerClicked(null);
		RulesActivity rules = AppHost.next(main, RulesActivity.class);
		final ViewGroup banner = (ViewGroup) ((ViewGroup) rules.findViewById(R.id.ad)).getChildAt(0);
		// The banner is filled asynchronously, so the test waits until it has a visible first
		// child to click.
		AppHost.waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0).getVisibility() == View.VISIBLE);

		banner.getChildAt(0).performClick();
		final CloseAdsActivity closeAds = AppHost.next(rules, CloseAdsActivity.class);
		final TextView price = (TextView) closeAds.findViewById(R.id.google_play_button_price_tv);
		AppHost.waitFor(() -> "1,99 €".equals(price.getText().toString()));
		closeAds.findViewById(R.id.google_play_button_main_ll).performClick();
		AppHost.waitFor(() -> shadowOf(closeAds).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest storeScreen = shadowOf(closeAds).getLastIntentSenderRequest();

		IBillingItem removeAds = GoogleStoreProVersion.getInstance().getProVersionItem();
		// Built from the pro item's own product id and developer payload, and signed with the
		// private key whose public half CommerceGame.start passed to commerce.
		String purchase = CommerceGame.purchase(removeAds.getProductId(), removeAds.getOrderInformation().getDeveloperPayload(), "pro-1");
		// The request code of the recorded sender request ties this result to the purchase just
		// started; RESPONSE_CODE 0 marks it as successful.
		closeAds.onActivityResult(storeScreen.requestCode, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", CommerceGame.sign(purchase)));
		assertEquals("Thank you!", ((TextView) closeAds.findViewById(R.id.close_ad_title_tv)).getText().toString());

		main.onGameBeginnerClicked(null);
		RulesActivity rulesAgain = AppHost.next(main, RulesActivity.class);
		// After the purchase, a new rules screen's banner container holds no child views.
		assertEquals(0, ((ViewGroup) ((ViewGroup) rulesAgain.findViewById(R.id.ad)).getChildAt(0)).getChildCount());
	}
}
