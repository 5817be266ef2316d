package com.lornetor.sxfw.business.commerce.views.components;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.commerce.CommerceSettings;
import com.lornetor.sxfw.business.commerce.billing.BillingHandler;
import com.lornetor.sxfw.business.commerce.billing.IBillingBuyListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingConsumeItemListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingGetInformationListener;
import com.lornetor.sxfw.business.commerce.billing.IBillingServiceListener;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreOrder;
import com.lornetor.sxfw.model.commerce.IBillingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A single buy button for one billing item. It loads the item's title and price from Google Play,
 * buys it, consumes it if it is consumable, and reports both steps to the listener.
 */
public class GooglePlayButtonFragment extends Fragment {

	// -------------------------------------------------------------------------------------------
	// --- Members
	// -------------------------------------------------------------------------------------------

	private static final String TAG = "GooglePlayButtonFragment";

	/** The main layout for the google play button */
	private LinearLayout mainLayout;

	/** The image on the left side */
	private ImageView imageIv;

	/** The title text view */
	private TextView titleTv;

	/** The price text view **/
	private TextView priceTv;

	/** The billing item which will be bought */
	private IBillingItem billingItem;

	/** The progress dialog, which will be shown while buying items */
	private ProgressDialog progressDialog;

	/** The buy listener */
	private IGooglePlayButtonListener listener;

	// -------------------------------------------------------------------------------------------
	// --- Methods
	// -------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// create progress dialog
		progressDialog = new ProgressDialog(getActivity());
		// Created once here and shown only while a purchase is in progress.
		progressDialog.setMessage(getString(R.string.loading));
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.google_play_button_fragment, container, false);
		
		// get the main layout, the image and the two textviews
		mainLayout = (LinearLayout) mainView.findViewById(R.id.google_play_button_main_ll);
		imageIv = (ImageView) mainView.findViewById(R.id.google_play_button_image_iv);
		titleTv = (TextView) mainView.findViewById(R.id.google_play_button_title_tv);
		priceTv = (TextView) mainView.findViewById(R.id.google_play_button_price_tv);
		
		// scale the image view
		SXUtils.setViewSizeDisplayRelativeH(imageIv, 10, 10);
		
		// Clicks do nothing until the item's store data has been fetched, because buyBillingItem
		// checks for it.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// buy billing item,
				// if item has already been fetched from google play
				buyBillingItem(billingItem);
			}
		});
		
		return mainView;
	}

	@Override
	public void onDestroy() {
		// stop the billing handler, because no more billing action needs to be
		// handled
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).stopBilling(getActivity());
		super.onDestroy();
	}

	/**
	 * Set the visibility of the main layout
	 */
	public void setVisibility(int visibility) {
		// May be called before onCreateView has created the layout. In that case the call is
		// ignored.
		if (mainLayout != null) {
			mainLayout.setVisibility(visibility);
		}
	}

	/** 
	 * Set the buy button listener
	 */
	public void setBuyListener(IGooglePlayButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs an attached activity, and the views must exist by the time the billing callback calls
	 * setGuiText. Each call starts billing again.
	 */
	public void setBillingItem(final IBillingItem billingItem) {
		this.billingItem = billingItem;

		// start the billing handler and prepare it for billing
		BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).startBilling(getActivity(), new IBillingServiceListener() {

			@Override
			public void onBillingHandlerStarted() {

				// get the content of the billing item button
				// if the billing item google play store item is not null, then 
				// its content has already been fetched from play market
				if (billingItem.getGooglePlayStoreItem() == null) {

					// else makes a query with its content
					ArrayList<IBillingItem> billingItemsQueryList = new ArrayList<IBillingItem>();
					billingItemsQueryList.add(billingItem);

					BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).getItemInformations(getActivity(), billingItemsQueryList,
							new IBillingGetInformationListener() {

								@Override
								public void onResult(List<GooglePlayStoreItem> googlePlayStoreItems) {

									for (GooglePlayStoreItem psItem : googlePlayStoreItems) {
										// Only the result whose product ID matches is kept. If
										// none matches, the store item stays null, nothing is
										// shown, and clicks stay inert.
										if (psItem.getProductId().equals(GooglePlayButtonFragment.this.billingItem.getProductId())) {
											GooglePlayButtonFragment.this.billingItem.setGooglePlayStoreItem(psItem);
										}
									}

									setGuiText();
								}

								@Override
								public void onError() {
									Log.w(TAG, "Could not receive items information!");
								}
							});
				} 
				// if item store item has already fetched the Play Market item,
				// sets it directly onto GUI
				else {

					setGuiText();
				}
			}
		});
	}

	/**
	 * Set the GUI text fields to the content
	 * of the store item
	 */
	private void setGuiText() {
		GooglePlayStoreItem psItem = billingItem.getGooglePlayStoreItem();

		// Image, title and price appear only together, once store data exists.
		if (psItem != null) {
			imageIv.setImageResource(billingItem.getImageResourceId());
			titleTv.setText(psItem.getTitle());
			priceTv.setText(psItem.getPrice());
		}
	}

	/** Start the buy action for the billing item */
	private void buyBillingItem(IBillingItem billingItem) {
		// Dont buy if not prepared for billing
		if (billingItem.getGooglePlayStoreItem() != null) {
			progressDialog.show();

			BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).purchaseItem(getActivity(), billingItem, new IBillingBuyListener() {

				@Override
				public void onResult(IBillingItem boughtItem) {
					progressDialog.dismiss();

					// inform listener about successful bought item
					if (listener != null) {
						// This fires for every result, including a null boughtItem, and before any
						// consume.
						listener.onItemBought();
					}

					// check if an item has been bought
					if (boughtItem != null) {

						// only consume if item is a consumption item
						if (boughtItem.isConsumeable()) { 

							consumeCoinsItem(boughtItem);
						}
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

	
	/** Consume the given coins item item to the user account balance */
	private void consumeCoinsItem(final IBillingItem boughtCoinsItem) {
		Log.d(TAG, "Consume: " + boughtCoinsItem.getProductId());

		final GooglePlayStoreOrder orderItem = boughtCoinsItem.getOrderInformation();

		// Without order information nothing is consumed and onItemConsumed never fires.
		if (orderItem != null) {
			Log.d(TAG, "Consuming order");
			BillingHandler.getInstance(CommerceSettings.GOOGLE_PLAY_PK).consumeItem(getActivity(), orderItem, new IBillingConsumeItemListener() {

				@Override
				public void onResult() {
					Log.d(TAG, "Consuming success");
					if (listener != null) {
						listener.onItemConsumed();
					}
				}

				@Override
				public void onError(int errorType) {
					Log.e(TAG, "Fehler bei consumeItem");
				}
			});
		}
	}
}
