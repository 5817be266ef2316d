package com.lornetor.sxfw.business.commerce;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.IInAppBillingService;
import com.lornetor.AppHost;
import com.lornetor.gameserver.GameServer;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.transactionHandler.IBuyListener;
import com.lornetor.sxfw.business.commerce.transactionHandler.IVirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.UserItemsHandler;
import com.lornetor.sxfw.business.commerce.transactionHandler.VirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.views.itemshop.ItemsActivity;
import com.lornetor.sxfw.model.commerce.coins.SXGoogleStoreCoinsItem;
import com.lornetor.sxfw.model.items.shop.ShopItem;
import com.lornetor.sxfw.model.items.shop.ShopItemsList;
import com.lornetor.tabup.R;

import org.robolectric.shadows.ShadowDialog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import static org.robolectric.Shadows.shadowOf;

/**
 * A game's side of commerce for the tests: the app started on the server stand-in, then commerce
 * enabled with its items as a game does, with a store key pair of the test's own.
 */
public final class CommerceGame {

	/**
	 * Ids of the items added in start, for the tests to own and find them.
	 */
	public static final String SHIELD = "shield", MAGNET = "magnet", TEAM = "team", CROWN = "crown";

	/** The game's store item: a consumable pack of 100 coins. */
	public static final SXGoogleStoreCoinsItem COINS = new SXGoogleStoreCoinsItem(100);

	public static KeyPair keys;
	public static GameServer server;
	public static Activity main;

	private CommerceGame() {
	}

	/** Starts the app, waits for its user at the server, enables commerce and waits for the coins account. */
	public static Activity start() throws Exception {
		server = AppHost.startServer();
		main = AppHost.start();
		// Waits for the app's user to reach the server before commerce is enabled.
		AppHost.waitFor(() -> !server.getUserIds().isEmpty());
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A new 1024-bit RSA pair per start; its public key, X.509-encoded in Base64, goes to
		// enable and its private key signs purchases.
		generator.initialize(1024);
		keys = generator.generateKeyPair();
		SXCommerce.enable(main, Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), "Coins", "Points", "pts",
				new SXUnlockModel() {
					@Override
					public int getCurrentUnlockScore() {
						return 100;
					}
				});
		// Shield: usage type 1, price 50, no buy, holding or use limits, unlock and upgrade level
		// 0.
		SXCommerce.addShopItem(new ShopItem(SHIELD, "Shield", "Blocks one hit", R.drawable.exp_schirm, "Defence",
				R.string.shop_item_one_time, 1, 50, -1, -1, -1, 0, 0, 0));
		// Magnet: at most 2 used at once, which UserItemsAdapterTest relies on.
		SXCommerce.addShopItem(new ShopItem(MAGNET, "Magnet", "Pulls the colour", R.drawable.exp_plus, "Help",
				R.string.shop_item_reusable, 2, 40, -1, -1, 2, 0, 0, 0));
		// Team: buying, holding and using at once all capped at 1, and 3 friends needed.
		SXCommerce.addShopItem(new ShopItem(TEAM, "Team", "Play with friends", R.drawable.exp_smile, "Social",
				R.string.shop_item_always_active, 3, 10, 1, 1, 1, 3, 0, 0));
		// Crown: price 500 and unlock level 500.
		SXCommerce.addShopItem(new ShopItem(CROWN, "Crown", "For the best", R.drawable.exp_star, "Glory",
				R.string.shop_item_one_time, 1, 500, -1, -1, -1, 0, 500, 0));
		SXCommerce.setSXCurrencyMultiplierModel(new ISXCurrencyMultiplier() {
			@Override
			public int adjustPositiveAmount(int endResult) {
				// Doubles every positive amount passed in: 50 gives 100.
				return 2 * endResult;
			}
		});
		COINS.setProductId("coins_100");
		COINS.setImageResourceId(R.drawable.exp_star);
		COINS.setConsumeable(true);
		SXCommerce.addSXGoogleStoreCoinsItem(COINS);
		// The price and titles the billing service reports for coins_100.
		IInAppBillingService.Stub.registerSkuForTest("coins_100", "0,99 €", "100 Coins (Tab Up)", "A bag of coins");
		// Each getInstance while no account is held loads it again, and the last load to answer
		// sets the balance: enable's load and this one have to answer before coins change.
		final int[] loads = { 0 };
		// Counts every state but loading, that is each finished load.
		VirtualMoneyHandler.getInstance(main).addStateListener(state -> loads[0] += state == IVirtualMoneyHandler.STATE_LOADING ? 0 : 1);
		final UserItemsHandler items = UserItemsHandler.getInstance(main);
		// Also waits for the user's items to be loaded.
		AppHost.waitFor(() -> loads[0] >= 2 && items.getUserItems() != null);
		return main;
	}

	/** Earns coins as after a game and buys the item count times. */
	public static void own(String id, int count) throws Exception {
		final ShopItem item = ShopItemsList.getInstance().getItem(id);
		// Price times count, e.g. 3 magnets at 40 give 120, so the buy can be paid.
		money().addAmount(item.getPrice() * count, false, null);
		// Waits until the added coins have reached the server before buying.
		AppHost.waitFor(() -> serverBalance() > 0);
		UserItemsHandler.getInstance(main).buyItem(item, count, new IBuyListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int errorType) {
				// Any refusal fails the test at once.
				throw new AssertionError("buy refused: " + errorType);
			}
		});
		// Done once the bought item shows among the user's items.
		AppHost.waitFor(() -> UserItemsHandler.getInstance(main).getUserItemById(id) != null);
	}

	/** Taps the shop's item at the position and Buy in its info dialog; returns the dialog shown last. */
	public static AlertDialog buyInShop(ItemsActivity shop, int position) throws Exception {
		// The dialog before the tap, to tell when the item's info dialog has opened.
		final Dialog before = ShadowDialog.getLatestDialog();
		ListView items = (ListView) shop.findViewById(R.id.items_shop_items_lv);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, 0);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the Buy click posted, so the dialog returned is the one it shows.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	public static VirtualMoneyHandler money() {
		return VirtualMoneyHandler.getInstance(main);
	}

	/** The coins of the user at the server. */
	public static int serverBalance() {
		return server.getBalance(SXFWSettings.PROFILE.getUid(), main.getPackageName());
	}

	/** The data of a store purchase of the product, as the store signs it. */
	public static String purchase(String productId, String developerPayload, String token) {
		// The token also forms the order id, so each token gives a distinct order; purchaseState
		// is 0.
		return "{\"orderId\":\"order-" + token + "\",\"packageName\":\"" + main.getPackageName() + "\",\"productId\":\"" + productId
				+ "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"developerPayload\":\"" + developerPayload
				+ "\",\"purchaseToken\":\"" + token + "\"}";
	}

	/** The store's SHA1withRSA signature of the data, made with the test's private key. */
	public static String sign(String data) throws Exception {
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		// Signed over the UTF-8 bytes of exactly this string, so the data has to be passed on
		// unchanged.
		signer.update(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signer.sign());
	}
}
