package com.lornetor.sxfw.business.commerce.adapter;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.views.useritems.UserItemsActivity;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserItemsAdapterTest {

	@Test
	public void noMoreThanTheUseLimitCanBeChosenAtOnce() throws Exception {
		CommerceGame.start();
		CommerceGame.own(CommerceGame.MAGNET, 3);

		SXCommerce.showUseItemsActivity(CommerceGame.main);
		UserItemsActivity screen = AppHost.next(CommerceGame.main, UserItemsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.user_items_list_lv);
		View magnet = list.getAdapter().getView(1, null, list);
		for (int i = 0; i < 3; i++) {
			magnet.findViewById(R.id.increment).performClick();
		}
		assertEquals("2", ((TextView) magnet.findViewById(R.id.timepicker_input)).getText().toString());
		assertEquals("You can use at most 2 at once.", ShadowToast.getTextOfLatestToast());
	}
}
