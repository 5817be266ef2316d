/*
 * Starting with 3 shields, the player picks 2 on the user items screen by pressing the shield
 * row's increment button twice. OK hands a one-entry list to the listener set through SXCommerce.
 * Consuming those 2 leaves 1 shield, and removing the item drops it altogether while the handler
 * stays available.
 */
package com.lornetor.sxfw.business.commerce.views.useritems;

import android.view.View;
import android.widget.ListView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.transactionHandler.IUserItemsHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.model.items.shop.UseShopItem;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UserItemsActivityTest {

	@Test
	public void aUserItemChosenWithACountReachesTheGame() throws Exception {
		CommerceGame.start();
		CommerceGame.own(CommerceGame.SHIELD, 3);
		final List<UseShopItem> chosen = new ArrayList<UseShopItem>();
		// Replaces the list's contents on each call, so the assertions see only the last choice
		// delivered.
		SXCommerce.setUserItemsChangedListener(CommerceGame.main, items -> {
			chosen.clear();
			chosen.addAll(items);
		});

		SXCommerce.showUseItemsActivity(CommerceGame.main);
		UserItemsActivity screen = AppHost.next(CommerceGame.main, UserItemsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.user_items_list_lv);
		// Row 1 of the list holds the shield that was just granted.
		View shield = list.getAdapter().getView(1, null, list);
		shield.findViewById(R.id.increment).performClick();
		shield.findViewById(R.id.increment).performClick();
		screen.findViewById(R.id.user_items_ok_btn).performClick();
		assertEquals(1, chosen.size());
		assertEquals(CommerceGame.SHIELD, chosen.get(0).getShopItem().getId());
		assertEquals(2, chosen.get(0).getCount());

		// 3 owned minus 2 consumed leaves a count of 1.
		SXCommerce.consumeShopItem(CommerceGame.main, chosen.get(0), 2);
		UserItemsHandler handler = UserItemsHandler.getInstance(CommerceGame.main);
		assertEquals(1, handler.getUserItemById(CommerceGame.SHIELD).getCount());

		// removeItem drops the whole entry rather than one unit, since getUserItemById then finds
		// nothing.
		handler.removeItem(handler.getUserItemById(CommerceGame.SHIELD));
		assertNull(handler.getUserItemById(CommerceGame.SHIELD));
		assertEquals(IUserItemsHandler.STATE_AVAILABLE, handler.getState());
	}
}
