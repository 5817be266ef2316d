/*
 * Shows the item shop: it labels the unlock requirement, fills a list whose adapter knows the
 * current unlock score, scrolls to the first newly reachable item, credits coins queued through
 * setAddCoinsCount and registers two tutorial hints. Tapping an unlocked row opens a
 * ShopItemInfoDialog for the next purchasable upgrade. Its buy callback calls
 * UserItemsHandler.buyItem, and a progress dialog stays up until the IBuyListener answers. The
 * static showContinueButton and addCoinsCount are set by callers before launch; onCreate clears
 * addCoinsCount and onDestroy resets showContinueButton to true.
 */
package com.lornetor.sxfw.business.commerce.views.itemshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFW;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.adapter.ShopItemListAdapter;
import com.lornetor.sxfw.business.commerce.transactionHandler.IBuyListener;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.VirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.views.components.AccountBalanceFragment;
import com.lornetor.sxfw.business.highscores.HighscoreSettings;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.tutorial.hints.HintManager;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;
import com.lornetor.sxfw.business.utils.dialogs.SXDialogs;
import com.lornetor.sxfw.business.utils.system.SXActivity;
import com.lornetor.sxfw.business.utils.wait.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.SimpleWaitTask;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;
import com.lornetor.sxfw.model.items.user.UserItem;
import com.lornetor.sxfw.model.tutorial.Hint;

import java.util.ArrayList;

public class ItemsActivity extends SXActivity {

	private AccountBalanceFragment accountFragment;
	private ListView itemsLv;
	private Button continueBtn;
	private ProgressDialog progressDialog;
	private LinearLayout messageLl;
	private TextView messageTv;
	private ShopItemListAdapter adapter;

	/**
	 * Held across launches until the next onCreate credits it to the account fragment and zeroes
	 * it. For example, setAddCoinsCount(50) before launch adds 50 once, and a later onCreate adds
	 * 0.
	 */
	private static int addCoinsCount;
	private TextView unlockDescTv;
	private TextView unlockLevelTv;

	public static final String CALLED_FROM_SXFW = SXFW.class.getSimpleName();
	public static final String CALLED_FROM_AFTER_GAME = HighscoreListActivity.class.getSimpleName();
	/**
	 * Besides hiding the continue button when false, this also blocks the hints and the analytics
	 * event. onDestroy sets it back to true.
	 */
	public static boolean showContinueButton = true;
	public static String calledFrom = "-1";
	private HintManager hintManager;
	/**
	 * Keeps the design event to one send per activity instance, since onResume runs on every
	 * return to the screen.
	 */
	private boolean gaLogged = false;

	public static void setAddCoinsCount(int addCount) {
		addCoinsCount = addCount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));


		setContentView(R.layout.items_shop_layout);

		accountFragment = (AccountBalanceFragment) getSupportFragmentManager().findFragmentById(R.id.items_shop_money_fgmt);
		unlockDescTv = (TextView) findViewById(R.id.items_shop_unlock_text_tv);
		unlockLevelTv = (TextView) findViewById(R.id.items_shop_unlock_points_tv);
		itemsLv = (ListView) findViewById(R.id.items_shop_items_lv);
		continueBtn = (Button) findViewById(R.id.items_shop_continue_btn);
		messageLl = (LinearLayout) findViewById(R.id.message_ll);
		messageTv = (TextView) findViewById(R.id.message_text_tv);


		String locklevelText = getString(R.string.items_shop_locklevel_text);
		locklevelText = locklevelText.replaceAll(":LOCKLEVELNAME", CommerceSettings.ITEMS_UNLOCK_NAME);
		unlockDescTv.setText(locklevelText);
		unlockLevelTv.setText(CommerceSettings.ITEMS_UNLOCK_MODEL.getCurrentUnlockScore() + " " + CommerceSettings.ITEMS_UNLOCK_UNIT);


		// The adapter gets the current unlock score so it can tell locked rows from unlocked ones.
		adapter = new ShopItemListAdapter(getApplicationContext(), CommerceSettings.ITEMS_UNLOCK_MODEL.getCurrentUnlockScore());
		itemsLv.setAdapter(adapter);
		itemsLv.setOnItemClickListener(new ShopItemSelectListener());

		ArrayList<ShopItem> shopItems = ShopItemsList.getInstance().getItemsList();
		if (shopItems != null) {
			for (int i = 0; i < shopItems.size(); i++) {
				ShopItem si = shopItems.get(i);
				// Picks the first item in list order whose unlock level is above the adapter's
				// last unlock level and at or below the current score. For example, with last
				// level 100, score 250 and item levels 50, 200, 300, index 1 is chosen.
				if (adapter.getLastUnlockLevel() < si.getUnlockLevel() && CommerceSettings.ITEMS_UNLOCK_MODEL.getCurrentUnlockScore() >= si.getUnlockLevel()) {
					final int scrollIndex = i;

					// The scroll runs 750 ms later through SimpleWaitTask rather than directly in
					// onCreate, where the ListView has not been laid out yet.
					new SimpleWaitTask().callMeIn(750, new IWaitTaskListener() {

						@Override
						public void waitTaskFinished() {
							itemsLv.smoothScrollToPosition(scrollIndex);
						}
					});
					// Only the first matching item is scrolled to.
					break;
				}
			}
		}


		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// go back to the game now
				if (HighscoreSettings.returnListener != null) {
					// The return listener is optional; the shop closes in either case.
					HighscoreSettings.returnListener.onReturn(ItemsActivity.this);
				}
				finish();

			}
		});


		if (!showContinueButton) {
			continueBtn.setVisibility(View.GONE);
		}

		accountFragment.showMoreCoinsButton(true);
		// The queued amount is cleared right after crediting, so it is not added again when the
		// activity is recreated.
		accountFragment.addToAccount(addCoinsCount);
		addCoinsCount = 0;

		Hint listHint1 = new Hint(getApplicationContext(), "ItemShopListHint");
		listHint1.setText(getString(R.string.hint_shop_list));
		listHint1.setTargetView(itemsLv);
		listHint1.setDelayMilli(4000);
		listHint1.setShowInterval(-1);

		Hint coinsHint1 = new Hint(getApplicationContext(), "ItemShopCoinsHint");
		coinsHint1.setText(getString(R.string.hint_shop_coins));
		// The coins hint points at the balance text inside the account fragment, so the fragment
		// must already be found above.
		coinsHint1.setTargetView(accountFragment.getCoinsTv());
		coinsHint1.setDelayMilli(1000);
		coinsHint1.setShowInterval(-1);
		coinsHint1.setListener(new Hint.IHintListener() {

			@Override
			public void onHintShown() {

			}

			@Override
			public void onHintClosed() {
				System.out.println("Hint closed");
				// Every close of this hint credits 200 coins through the account fragment.
				accountFragment.addToAccount(200);
			}
		});
		coinsHint1.setShowModel(new Hint.IHintShowModel() {
			@Override
			public boolean showHint(int showCount) {
				// The hint is shown only while the balance is below 250: 249 shows it, 250 does
				// not.
				return VirtualMoneyHandler.getInstance(getApplicationContext()).getBalance() < 250;
			}
		});

		hintManager = new HintManager();
		hintManager.addHint(coinsHint1);
		hintManager.addHint(listHint1);

		gaLogged = false;


	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_scale, R.anim.activity_out_to_right);
	}

	@Override
	protected void onDestroy() {
		showContinueButton = true;
		hintManager.destroyHintManager();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Hints start only when the window gains focus on a launch that shows the continue button,
		// so a caller that hides the button also suppresses the hints.
		if (hasFocus && showContinueButton) {
			hintManager.startShowingHints(this);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		// Rechecked on every resume: with no network the list is hidden and the no-internet
		// message is shown instead.
		if (SXUtils.isNetworkAvailable(getApplicationContext())) {
			messageLl.setVisibility(View.GONE);
			itemsLv.setVisibility(View.VISIBLE);
		} else {
			messageLl.setVisibility(View.VISIBLE);
			itemsLv.setVisibility(View.GONE);
			messageTv.setText(R.string.items_shop_error_no_internet);
		}
		super.onResume();
		if (showContinueButton && !gaLogged) {
			gaLogged = true;
			GameAnalytics.newDesignEvent("AfterGame:Items", 0);
		}
	}

	private class ShopItemSelectListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// The row's item comes from the adapter position; it may be replaced below by an
			// upgrade.
			ShopItem selectedItem = (ShopItem) adapter.getItem(position);
			// the unlock model gives us the information if the item is unlocked
			final ShopItem item;
			if (CommerceSettings.ITEMS_UNLOCK_MODEL.isUnlocked(selectedItem)) {
				UserItem uiItem = UserItemsHandler.getInstance(getApplicationContext()).getUserItemById(selectedItem.getId());

				// For an owned item that has upgrades, the dialog offers the next level. If the
				// owned upgrade is 2, getUpgrade(3) is asked for. Items that are not owned, or
				// have no upgrades, are shown as they are.
				if (uiItem != null && selectedItem.hasUpgrades()) {
					selectedItem = selectedItem.getUpgrade(uiItem.getUpgrade() + 1);
					if (selectedItem == null) {
						// Item already bought and fully upgraded
						return;
					}
				}
				item = selectedItem;


				// Passing false gives the dialog Buy and Cancel buttons instead of a single OK.
				ShopItemInfoDialog infoDialog = new ShopItemInfoDialog(item, false, new IShopItemInfoDialogListener() {

					@Override
					public void onBuyClicked(final ShopItem item) {
						// Both IBuyListener callbacks dismiss this progress dialog.
						progressDialog.show();
						UserItemsHandler.getInstance(getApplicationContext()).buyItem(item, 1, new IBuyListener() {

							@Override
							public void onError(int errorType) {
								progressDialog.dismiss();
								// Missing funds and missing friends get their own dialogs; every
								// other error type gets a generic toast.
								if (errorType == IServerTransactionListener.ERR_INSUFFICIENT_FUNDS) {
									SXDialogs.showNotEnoughMoneyDialog(ItemsActivity.this);
								} else if (errorType == IServerTransactionListener.ERR_INSUFFICIENT_FRIENDS) {
									SXDialogs.showNotEnoughFriendsDialog(ItemsActivity.this);
								} else {
									Toast.makeText(getApplicationContext(), R.string.error_standard_toast, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onSuccess() {
								// The adapter is refreshed so the row reflects the new ownership
								// or upgrade.
								adapter.notifyDataSetChanged();
								progressDialog.dismiss();
								
								// Rebuilds the balance before purchase by adding the price back to
								// the current balance. For example, price 100 with 150 left gives
								// 250.
								int balanceBefore = item.getPrice() + VirtualMoneyHandler.getInstance(getApplicationContext()).getBalance(); 
								int highscore = 0;
								// A highscore of 0 is reported when no user highscore is set.
								if(HighscoreSettings.userHighscore != null) {
									highscore = HighscoreSettings.userHighscore.getMainScore();
								}
								GameAnalytics.newDesignEvent("ItemShop:buy:"+item.getId(), balanceBefore, "ItemsActivity", item.getPrice(), highscore, 0);
							}
						});
					}
				});

				infoDialog.show(getSupportFragmentManager(), "info_dialog");


			} else {
				// item is locked, quickly show a locked message and shake the
				// lock icon
				ShopItemListAdapter.ViewHolder holder = (ShopItemListAdapter.ViewHolder) arg1.getTag();
				// In the locked branch, the row view's tag is the adapter's ViewHolder. Its lock
				// icon is shaken, and the toast repeats the unlock name and current score.
				SXAnimationUtils.startShakeNegativeAnimation(getApplicationContext(), holder.lockedIv, 0);
				String lockedMessage = getString(R.string.shop_item_locked_toast, CommerceSettings.ITEMS_UNLOCK_NAME, CommerceSettings.ITEMS_UNLOCK_MODEL.getCurrentUnlockScore() + " " + CommerceSettings.ITEMS_UNLOCK_UNIT);
				Toast.makeText(getApplicationContext(), lockedMessage, Toast.LENGTH_SHORT).show();
			}
		}

	}
}
