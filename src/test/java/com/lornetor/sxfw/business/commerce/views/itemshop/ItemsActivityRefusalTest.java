/*
 * Drives ItemsActivity through four refused purchases. A locked row only shows a toast, and rows 0
 * and 2 open dialogs titled for missing coins and missing friends. A failed submit_account at the
 * server undoes the buy of row 1. The wait before any click pins the starting balance at 40, which
 * the rollback checks compare against.
 */
package com.lornetor.sxfw.business.commerce.views.itemshop;

import android.widget.ListView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityRefusalTest {

	@Test
	public void aPurchaseIsRefusedWhenLockedOrShortOfCoinsOrFriendsAndRolledBackWhenTheServerFails() throws Exception {
		CommerceGame.start();
		ItemsActivity.setAddCoinsCount(20);
		ItemsActivity shop = Robolectric.buildActivity(ItemsActivity.class).setup().get();
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 40);

		ListView items = (ListView) shop.findViewById(R.id.items_shop_items_lv);
		// Row 3 is locked, so the click reports the player's points in a toast and opens no
		// dialog.
		items.performItemClick(items.getAdapter().getView(3, null, items), 3, 0);
		assertEquals("This item is still locked. Your Points: 100 pts", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		assertEquals("Not enough Coins", shadowOf(CommerceGame.buyInShop(shop, 0)).getTitle().toString());

		assertEquals("Not enough friends", shadowOf(CommerceGame.buyInShop(shop, 2)).getTitle().toString());

		// Makes the server fail the next submit_account request, which is the one sent by the buy
		// of row 1.
		CommerceGame.server.failNext("submit_account", 1);
		CommerceGame.buyInShop(shop, 1);
		AppHost.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// With a balance of 40 both locally and on the server and no magnet among the user items,
		// the failed buy left nothing behind.
		assertEquals(40, CommerceGame.money().getBalance());
		assertEquals(40, CommerceGame.serverBalance());
		assertNull(UserItemsHandler.getInstance(shop).getUserItemById(CommerceGame.MAGNET));
	}
}
