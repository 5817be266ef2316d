/*
 * Follows a game round into the shop. A score of 80 passes through the rank screen and the
 * highscore lists, whose continue buttons lead to ItemsActivity marked as reached after the game.
 * Once the server balance is 200, buying row 0 lowers it to 150. The user items screen then lists
 * Shield in row 1.
 */
package com.lornetor.sxfw.business.commerce.views.itemshop;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.AppHost;
import com.lornetor.sxfw.business.commerce.CommerceGame;
import com.lornetor.sxfw.business.commerce.SXCommerce;
import com.lornetor.sxfw.business.commerce.views.useritems.UserItemsActivity;
import com.lornetor.sxfw.business.highscores.SXHighscore;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;
import com.lornetor.sxfw.model.highscore.HighscoreBean;
import com.lornetor.sxfw.model.highscore.Rank;
import com.lornetor.tabup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemsActivityTest {

	@Test
	public void afterTheGameTheShopSellsAnItemForTheEarnedCoinsAndListsItAmongTheUserItems() throws Exception {
		Activity game = CommerceGame.start();
		SXHighscore.enable(game, "points", 1);
		SXHighscore.enableRanks(new ArrayList<Rank>(Arrays.asList(new Rank(0, "Beginner"))), false, "", "");
		HighscoreBean score = new HighscoreBean();
		score.setGameMode(1);
		score.setMainScore(80);
		// The return callback is empty because the test follows each screen with AppHost.next
		// instead.
		SXHighscore.startHighscore(game, score, 100, activity -> { });
		RankActivity rank = AppHost.next(game, RankActivity.class);
		rank.findViewById(R.id.highscore_rank_continue_btn).performClick();
		HighscoreListActivity lists = AppHost.next(rank, HighscoreListActivity.class);
		lists.findViewById(R.id.hs_list_continue_btn).performClick();
		ItemsActivity shop = AppHost.next(lists, ItemsActivity.class);
		assertEquals(ItemsActivity.CALLED_FROM_AFTER_GAME, ItemsActivity.calledFrom);
		// Buying only after the balance reaches 200 gives the purchase a known starting point for
		// the 150 check.
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 200);

		CommerceGame.buyInShop(shop, 0);
		// 200 minus 150: the item in row 0 costs 50.
		AppHost.waitFor(() -> CommerceGame.serverBalance() == 150);

		SXCommerce.showUseItemsActivity(shop);
		UserItemsActivity userItems = AppHost.next(shop, UserItemsActivity.class);
		ListView list = (ListView) userItems.findViewById(R.id.user_items_list_lv);
		// Row 1 of the user items list shows the name of the bought item.
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_item_sel_name_tv);
		assertEquals("Shield", name.getText().toString());
	}
}
