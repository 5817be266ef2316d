/*
 * Walks the list activity's Facebook page from not connected to connected with no friend scores,
 * then through the not-enough-friends dialog. A round ends with 80 points, and continue opens the
 * lists. The page is read from the static fbFragment. The enable button starts the fake sign-in
 * for a result, and the test feeds RESULT_OK back to the activity. The page must then show the
 * invite view, whose button starts a send intent that names the game. Last, the dialog's positive
 * button must open FacebookHighscoreActivity with its invite view shown and its title hidden.
 */
package com.lornetor.sxfw.business.highscores.list.sublists;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.facebook.android.Facebook;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.FacebookUser;
import com.lornetor.sxfw.business.highscores.list.FacebookHighscoreActivity;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.rank.RankActivity;
import com.lornetor.sxfw.business.utils.dialogs.SXDialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HighscoreListFBFragmentInviteTest {

	@Test
	public void noFriendsWithScoresShowsTheInviteView() throws Exception {
		GameServer server = AppHost.startServer();
		Activity game = AppHost.start();
		RankActivity rank = FacebookUser.roundEndedWith80Points(game);
		rank.findViewById(R.id.highscore_rank_continue_btn).performClick();
		HighscoreListActivity lists = AppHost.next(rank, HighscoreListActivity.class);

		// Not connected: the enable view, whose button opens the sign-in
		final View page = HighscoreListActivity.fbFragment.getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.hs_list_main_fb_enable_ll).getVisibility());
		// The fake sign-in is prepared before the click so that it answers with the player and one
		// friend. Nothing in this test gives that friend a score on the server.
		Facebook.signInForTest(FacebookUser.ME, FacebookUser.friends("101", "Anna", "http://127.0.0.1:1/101.png"));
		page.findViewById(R.id.hs_fb_enable_btn).performClick();
		// The loading view shows at once, before the sign-in result has come back.
		assertEquals(View.VISIBLE, page.findViewById(R.id.hs_list_loading_ll).getVisibility());
		// Robolectric does not run the started screen, so the test takes its intent and hands
		// RESULT_OK back to the list activity.
		ShadowActivity.IntentForResult signIn = shadowOf(lists).getNextStartedActivityForResult();
		shadowOf(lists).receiveResult(signIn.intent, Activity.RESULT_OK, null);

		// Connected, but no friend has a score: the invite view, whose button shares the game
		AppHost.waitFor(() -> page.findViewById(R.id.hs_list_invite_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.hs_list_loading_ll).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.hs_list_main_list_ll).getVisibility());
		page.findViewById(R.id.hs_fb_invite_btn).performClick();
		// The started intent carries the share itself in EXTRA_INTENT, as a chooser intent does.
		Intent share = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Tab Up"));

		// Not enough friends for an item: the dialog opens the Facebook list in invite state
		SXDialogs.showNotEnoughFriendsDialog(lists);
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the dialog has closed before reading which activity was started.
		AppHost.waitFor(() -> !dialog.isShowing());
		FacebookHighscoreActivity invite = AppHost.next(lists, FacebookHighscoreActivity.class);
		View invitePage = invite.getSupportFragmentManager().findFragmentById(R.id.facebook_highscore_fgmt).getView();
		assertEquals(View.VISIBLE, invitePage.findViewById(R.id.hs_list_invite_ll).getVisibility());
		// INVISIBLE, not GONE: the title keeps its space in the layout but is not drawn.
		assertEquals(View.INVISIBLE, invitePage.findViewById(R.id.hs_fb_invite_title_tv).getVisibility());
		server.stop();
	}
}
