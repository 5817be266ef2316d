/*
 * Lists the coin packages offered through Google Play billing, buys the one the user taps, and
 * credits bought coins to the virtual account. onCreate binds the adapter to the shared coins item
 * list and starts billing. Once billing is running, it asks the store for details only of items
 * that lack them, then loads the user's existing purchases and consumes those that match a coins
 * item. Both a fresh purchase and a leftover one pass through consumeCoinsItem. There, coins are
 * credited and an analytics event is sent only after the store confirms the consumption. Billing
 * is stopped in onDestroy.
 */
package com.lornetor.sxfw.business.commerce.views.components;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.adapter.GooglePlayStoreListAdapter;
import com.lornetor.sxfw.business.commerce.billing.BillingHandler;
import com.lornetor.sxfw.business.commerce.billing.IBillingBuyListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingConsumeItemListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingGetInformationListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingGetPurchasedItemsListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingServiceListener;
import com.lornetor.sxfw.business.commerce.transactionHandler.VirtualMoneyHandler;
import com.lornetor.sxfw.business.commerce.views.moneyshop.MoneyActivity;
import com.lornetor.sxfw.business.network.listener.IServerTransactionListener;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreOrder;
import com.lornetor.sxfw.model.commerce.IBillingItem;
import com.lornetor.sxfw.model.commerce.coins.GoogleStoreCoinsItemsList;
import com.lornetor.sxfw.model.commerce.coins.SXGoogleStoreCoinsItem;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayItemsListFragment extends Fragment {

	// -------------------------------------------------------------------------------------------
	// --- Members
	// -------------------------------------------------------------------------------------------

	private static final String TAG = "GooglePlayItemsListFragment";

	private GooglePlayStoreListAdapter storeAdapter;

	/** The main title text view */
	private TextView titleTv;

	/** The list view */
	private ListView itemsLv;

	/** The layout for error handling */
	private LinearLayout errMessageLl;
	
	/** The title text view for error handling */
	private TextView errTitleTv;
	
	/** Text text view for error handling */
	private TextView errMessageTv;

	/** The progress dialog, which will be shown while buying items */
	private ProgressDialog progressDialog;

	// -------------------------------------------------------------------------------------------
	// --- Methods
	// -------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		storeAdapter = new GooglePlayStoreListAdapter(getActivity());
		// The adapter reads straight from the singleton list, so it can show items before the
		// store details arrive.
		storeAdapter.items = GoogleStoreCoinsItemsList.getInstance().getCoinsItemsList();
		
		// create progress dialog
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.loading));

		// start the billing service
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).startBilling(getActivity(), new IBillingServiceListener() {

			@Override
			public void onBillingHandlerStarted() {
				
				// Only items without store data are queried, so items fetched earlier are not
				// requested again.
				ArrayList<IBillingItem> billingItemsQueryList = new ArrayList<IBillingItem>();
				
				for(SXGoogleStoreCoinsItem cItem : GoogleStoreCoinsItemsList.getInstance().getCoinsItemsList()){
					
					if(cItem.getGooglePlayStoreItem() == null){
						billingItemsQueryList.add(cItem);
					}
					
				}
				
				// If every item already has store data, the information query is skipped and only
				// the purchases lookup runs.
				if(!billingItemsQueryList.isEmpty()){
					BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).getItemInformations(getActivity(), billingItemsQueryList,
							new IBillingGetInformationListener() {

								@Override
								public void onResult(List<GooglePlayStoreItem> googlePlayStoreItems) {
									
									// Results are merged into the shared list first. The adapter
									// is then pointed at it again and told to redraw its rows.
									GoogleStoreCoinsItemsList.getInstance().addGooglePlayStoreItems(googlePlayStoreItems);
									storeAdapter.items = GoogleStoreCoinsItemsList.getInstance().getCoinsItemsList();
									storeAdapter.notifyDataSetChanged();
								}

								@Override
								public void onError() {
									// On failure, items keep whatever store data they already had.
									Log.w(TAG, "Could not receive items information!");
								}
							});
					
				}
				
				// get all purchases by user
				BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).getPurchasedItems(getActivity(), new IBillingGetPurchasedItemsListener() {
					
					@Override
					public void onResult(ArrayList<GooglePlayStoreOrder> purchasedItems) {
						
						// A null result is skipped; an empty list simply runs the loop zero times.
						if(purchasedItems != null){
							Log.d(TAG, "Number of bought items found: " + purchasedItems.size());
							
							for(GooglePlayStoreOrder orderItem : purchasedItems){
								
								// purchased item contains consumeable item,
								// so consume it again
								GoogleStoreCoinsItemsList.getInstance().addGooglePlayStoreOrders(purchasedItems);
								
								// The lookup is by product id. Orders whose product is not in the
								// coins list get a null and are not consumed here.
								SXGoogleStoreCoinsItem coinsItem = 
										GoogleStoreCoinsItemsList.getInstance().getItem(orderItem.getProductId()); 
								
								if(coinsItem != null){
									consumeCoinsItem(coinsItem);
								}
								
							}
						}
					}
					
					@Override
					public void onError() {
						Log.e(TAG, "Fehler bei getPurchasedItems");
					}
				});
			}
		});

		super.onCreate(savedInstanceState);
	}

	/**
	 * Stops the billing session that onCreate started.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "OnDestroy");
		// stop the billing handler, because no more billing action is needed
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).stopBilling(getActivity());
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mainView = inflater.inflate(R.layout.google_play_items_list_fragment, container, false);
		
		// get title and list view
		titleTv = (TextView) mainView.findViewById(R.id.gp_items_title_tv);
		itemsLv = (ListView) mainView.findViewById(R.id.gp_items_lv);

		// get views for error handling
		errMessageLl = (LinearLayout) mainView.findViewById(R.id.message_ll);
		errTitleTv = (TextView) mainView.findViewById(R.id.message_title_tv);
		errMessageTv = (TextView) mainView.findViewById(R.id.message_text_tv);

		
		titleTv.setText(getActivity().getString(R.string.play_store_get_more_coins_text, CommerceSettings.CURRENCY_NAME));
		
		itemsLv.setAdapter(storeAdapter);

		itemsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// onClicklistener just when the billing is started (state 1)
				if(BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).getState() == BillingHandler.STATE_READY){
					
					// The adapter holds SXGoogleStoreCoinsItem objects, which is why this cast is
					// used.
					final SXGoogleStoreCoinsItem coinsItem = (SXGoogleStoreCoinsItem) storeAdapter.getItem(position);

					// if there is no coins item, dont buy it!
					if(coinsItem != null){

						progressDialog.show();
						
						// The static marker is copied before buying, because consumeCoinsItem
						// later reads BillingHandler.calledFrom for the analytics event.
						BillingHandler.calledFrom = MoneyActivity.calledFrom;
						BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).purchaseItem(getActivity(), coinsItem, new IBillingBuyListener() {
	
							@Override
							public void onResult(IBillingItem boughtItem) {
								// The dialog is dismissed on success and on error alike, so it
								// never stays on screen after a reply.
								progressDialog.dismiss();
	
								// check if an item has been bought
								if(boughtItem != null && boughtItem instanceof SXGoogleStoreCoinsItem){
									
									// consume coins item
									consumeCoinsItem((SXGoogleStoreCoinsItem) boughtItem);
								}
							}
	
							@Override
							public void onError(int errorType) {
								progressDialog.dismiss();
								Log.e(TAG, "Fehler bei purchaseItem - " + errorType);
							}
						});
					}
				}
			}
		});

		// Connectivity is checked once, when the view is created. Offline, the error layout
		// replaces the list, although billing was already started in onCreate.
		if(SXUtils.isNetworkAvailable(getActivity().getApplicationContext())) {	
			errMessageLl.setVisibility(View.GONE);	// hide error message layout
			itemsLv.setVisibility(View.VISIBLE);	// show list view layout
            
		} else {
			// hide main/content layout
			errMessageLl.setVisibility(View.VISIBLE);	// show error message layout
			itemsLv.setVisibility(View.GONE);			// hide list view layout

			// set misc of no server connection
			errTitleTv.setText(R.string.error_whoops_title);
			errMessageTv.setText(R.string.error_no_internet_standard_text);	            			
		}

		return mainView;
	}
	
	/**
	 * Consume the given coins item item to the user account balance
	 */
	private void consumeCoinsItem(final SXGoogleStoreCoinsItem boughtCoinsItem) {
		// A null item or a missing order does nothing, so no coins are credited without an order
		// to consume.
		if(boughtCoinsItem != null){
			Log.d(TAG, "Consume: " + boughtCoinsItem.getProductId());
	
			final GooglePlayStoreOrder orderItem = boughtCoinsItem.getOrderInformation();
	
			if (orderItem != null) {
				Log.d(TAG, "Consuming order");
				// Coins are credited only inside the consume success callback, so a failed consume
				// adds nothing to the account.
				BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).consumeItem(getActivity(), orderItem, new IBillingConsumeItemListener() {
	
					@Override
					public void onResult() {
						Log.d(TAG, "Consuming success");
						
						// send business events to GameAnalytics service
						GameAnalytics.newBusinessEvent("Purchase:" + boughtCoinsItem.getProductId(), boughtCoinsItem.getStaticCurrency(),
								boughtCoinsItem.getStaticCentPrice(), BillingHandler.calledFrom, 0, 0, 0);
	
						// use money handler to add amount
						VirtualMoneyHandler.getInstance(getActivity().getApplicationContext()).addAmount((int)boughtCoinsItem.getCoinsCredit(), true,
								new IServerTransactionListener() {
	
									@Override
									public void onResult() {
		
									}
	
									@Override
									public void onError(int errorType) {
										// A failed credit is only logged; the store order has
										// already been consumed by this point.
										Log.e(TAG, "Fehler bei addAmount");										
									}
								});
					}
	
					@Override
					public void onError(int errorType) {
						Log.e(TAG, "Fehler bei consumeItem - " + errorType);
					}
				});
			}
		}
	}
}
