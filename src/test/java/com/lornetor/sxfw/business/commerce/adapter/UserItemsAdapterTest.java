/*
 * With commerce enabled, the test owns three magnets, one key and one bell, then opens the
 * use-items screen. On the magnet's row, three increments stop at 2 with a toast. Reusing that one
 * row for the key, the bell and the magnet must show each item's own choice. The item's info
 * dialog is shown again after the screen is recreated.
 */
package com.lornetor.sxfw.business.commerce.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.views.useritems.UserItemsActivity;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.user.UserItem;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserItemsAdapterTest {

	@Test
	public void aRowShowsTheChoiceOfItsOwnItemUpToTheUseLimit() throws Exception {
		CommerceGame.start();
		// The key may be bought only once (maxBuyCount 1), and the bell held only once
		// (maxHoldingCount 1). Both are otherwise unlimited and cost 10.
		SXCommerce.addShopItem(new ShopItem("key", "Key", "Opens the door", R.drawable.exp_plus, "Help",
				R.string.shop_item_one_time, 1, 10, 1, -1, -1, 0, 0, 0));
		SXCommerce.addShopItem(new ShopItem("bell", "Bell", "Rings once", R.drawable.exp_smile, "Help",
				R.string.shop_item_one_time, 1, 10, -1, 1, -1, 0, 0, 0));
		// The magnet has maxUseAtOnceCount 2, and three are owned. The use limit, not the
		// holdings, stops the count: clicks go 1, 2, then the third is refused.
		CommerceGame.own(CommerceGame.MAGNET, 3);
		CommerceGame.own("key", 1);
		CommerceGame.own("bell", 1);

		SXCommerce.showUseItemsActivity(CommerceGame.main);
		// Builds the screen from the intent that showUseItemsActivity made the main activity
		// start.
		ActivityController<UserItemsActivity> screen = Robolectric.buildActivity(UserItemsActivity.class,
				shadowOf(CommerceGame.main).getNextStartedActivity()).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.user_items_list_lv);
		ListAdapter items = list.getAdapter();
		View row = items.getView(position(items, CommerceGame.MAGNET), null, list);
		for (int i = 0; i < 3; i++) {
			row.findViewById(R.id.increment).performClick();
		}
		TextView count = (TextView) row.findViewById(R.id.timepicker_input);
		assertEquals("2", count.getText().toString());
		assertEquals("You can use at most 2 at once.", ShadowToast.getTextOfLatestToast());

		// The row recycled for other items shows their choice, and the magnet's again when back.
		CheckBox tick = (CheckBox) row.findViewById(R.id.user_item_sel_select_cb);
		// Passing the row as convertView rebinds the same widgets, so tick and count keep pointing
		// at the recycled row.
		items.getView(position(items, "key"), row, list);
		tick.performClick();
		items.getView(position(items, "bell"), row, list);
		// Only the key was ticked, so the bell's binding must clear the box.
		assertFalse(tick.isChecked());
		items.getView(position(items, "key"), row, list);
		assertTrue(tick.isChecked());
		items.getView(position(items, CommerceGame.MAGNET), row, list);
		assertEquals("2", count.getText().toString());

		// The magnet's info stays open when the screen is recreated.
		row.findViewById(R.id.user_item_clickable_ll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog before = ShadowDialog.getLatestDialog();
		// Recreate destroys and rebuilds the activity; a new dialog titled Magnet must be shown in
		// place of the old one.
		screen.recreate();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertEquals("Magnet", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/**
	 * Scans positions from 0 for the first UserItem with the id. The loop has no upper bound, so
	 * the id must be in the adapter.
	 */
	private static int position(ListAdapter items, String id) {
		for (int i = 0;; i++) {
			if (items.getItem(i) instanceof UserItem && id.equals(((UserItem) items.getItem(i)).getId())) {
				return i;
			}
		}
	}
}
