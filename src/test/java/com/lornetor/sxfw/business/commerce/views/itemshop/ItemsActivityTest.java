package com.lornetor.sxfw.business.commerce.views.itemshop;

import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.views.useritems.UserItemsActivity;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {

	@Test
	public void buyingAnItemTakesItsPriceFromTheAccountAndListsItAmongTheUserItems() throws Exception {
		CommerceGame.start();
		ItemsActivity.setAddCoinsCount(100);
		ItemsActivity shop = Robolectric.buildActivity(ItemsActivity.class).setup().get();
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 200);

		CommerceGame.buyInShop(shop, 0);
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 150);

		SXCommerce.showUseItemsActivity(shop);
		UserItemsActivity userItems = AppHost.next(shop, UserItemsActivity.class);
		ListView list = (ListView) userItems.findViewById(R.id.user_items_list_lv);
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_item_sel_name_tv);
		assertEquals("Shield", name.getText().toString());
	}
}
