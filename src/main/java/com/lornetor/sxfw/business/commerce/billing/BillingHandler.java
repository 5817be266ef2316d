/*
 * Wraps the Play Store in-app billing service, which is bound over AIDL. A caller binds it with
 * startBilling and waits for onBillingHandlerStarted. It then runs one of four background tasks,
 * to query product details, start a purchase, list owned purchases or consume one, and unbinds
 * with stopBilling. Each task calls the shared mService on a worker thread and reports to its
 * listener in onPostExecute. A purchase takes two steps: BuyItemTask stores the item and listener
 * under a random request code and launches the buy flow, and the host activity forwards the result
 * to onActivityResultHandler, which verifies it before handing over the filled order.
 */
package com.lornetor.sxfw.business.commerce.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.commerce.billing.security.Security;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.json.simple.JSONObject;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreItem;
import com.lornetor.sxfw.model.commerce.GooglePlayStoreOrder;
import com.lornetor.sxfw.model.commerce.IBillingItem;
import com.lornetor.sxfw.model.commerce.coins.GoogleStoreCoinsItemsList;
import com.lornetor.sxfw.model.commerce.pro.GoogleStoreProVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingHandler {
	
	private static final String TAG = "BillingHandler";
	
	public static final int BILLING_RESPONSE_RESULT_OK = 0; 					/* Success */
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; 			/* User pressed back or canceled a dialog */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3; 	/* Billing API version is not supported for the type requested */
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; 		/* Requested product is not available for purchase */
	public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; 		/* Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest */
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6; 					/* Fatal error during the API action */
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; 	/* Failure to purchase since item is already owned */
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; 		/* Failure to consume since item is not owned */
	
	/**
	 * Not a code the billing service returns; this class passes it to onError when the signature
	 * check on returned purchase data fails.
	 */
	public static final int BILLING_RESPONSE_ERROR_SIGNATURE = 20; 
	
	/**
	 * Created lazily by getInstance, so the key given on the first call is the one kept and keys
	 * passed on later calls are ignored.
	 */
	private static BillingHandler singletonInstance;
	
	public static java.lang.String calledFrom = "-1";
	
	/**
	 * One connection object is built in the constructor and reused, so unbindService receives the
	 * same instance that bindService got.
	 */
	private ServiceConnection mServiceConn;
	public final static int STATE_STOPPED = 0;
	public final static int STATE_READY = 1;
	/**
	 * Becomes READY only when the binder arrives and returns to STOPPED on disconnect; the tasks
	 * dereference mService, which is set only from that point.
	 */
	private int state = STATE_STOPPED;
	/**
	 * Replaced on each startBilling call and notified from onServiceConnected; cleared on
	 * disconnect.
	 */
	private IBillingServiceListener serviceListener;
	private IInAppBillingService mService;
	
	/**
	 * Keyed by the request code passed to startIntentSenderForResult, so the activity result can
	 * be matched to its item and listener; onActivityResultHandler removes the entries for a code
	 * as it handles it.
	 */
	private HashMap<Integer, IBillingItem> pendingPurchases = new HashMap<Integer, IBillingItem>();
	private HashMap<Integer, IBillingBuyListener> pendingBuyListeners = new HashMap<Integer, IBillingBuyListener>();
	
	/**
	 * Key string handed to Security.verifyPurchase for every signature check on purchase data.
	 */
	private String b64key;
	
	/**
	 * Only prepares the connection callbacks; nothing is bound until startBilling.
	 */
	private BillingHandler(String _b64key) {
		this.b64key = _b64key;
		mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
			   Log.d(TAG, "On Service Disconnected");
			   state = STATE_STOPPED;
			   serviceListener = null;
			   mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
			   Log.d(TAG, "On Service connected");
			   // Turns the raw binder into the AIDL proxy that all tasks call.
			   mService = IInAppBillingService.Stub.asInterface(service);
			   state = STATE_READY;
			   if (serviceListener!=null)
				   serviceListener.onBillingHandlerStarted();
		   }
		};
	}
	
	public static BillingHandler getInstance(String _b64key) {
	    if (singletonInstance == null) {
	    	singletonInstance = new BillingHandler(_b64key);
	    }
	    return singletonInstance;
	}
	
	/**
	 * Binding is asynchronous: this returns before the connection exists, so billing calls must
	 * wait for listener.onBillingHandlerStarted.
	 */
	public void startBilling(Activity context, IBillingServiceListener listener) {
		Log.d(TAG, "StartBilling");
		this.serviceListener = listener;
		Intent serviceIntent =
			      new Intent("com.android.vending.billing.InAppBillingService.BIND");
			   // Restricting the intent to the Play Store package makes it explicit, which the
			   // platform requires for service intents from Android 5.0 on.
			   serviceIntent.setPackage("com.android.vending");
			   context.bindService(serviceIntent, mServiceConn, 
			      Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Unbinds only; state and mService are not reset in this method.
	 */
	public void stopBilling(Activity context ) {
		Log.d(TAG, "StopBilling");
		if (mServiceConn != null)
			context.unbindService(mServiceConn);
	}
	
	public int getState() {
		return this.state;
	}
	
	/**
	 * Binds the service, then requests details for every coin item plus the pro version item and
	 * feeds the reply into both catalogs.
	 */
	public void loadOnStart(final Activity activity) {
		
		startBilling(activity, new IBillingServiceListener() {
			
			@Override
			public void onBillingHandlerStarted() {
				List<IBillingItem> billingItemsList = new ArrayList<IBillingItem>();
				billingItemsList.addAll(GoogleStoreCoinsItemsList.getInstance().getCoinsItemsList());
				billingItemsList.add(GoogleStoreProVersion.getInstance().getProVersionItem());
				
				
				getItemInformations(activity, billingItemsList, new IBillingGetInformationListener() {
					
					@Override
					public void onResult(List<GooglePlayStoreItem> list) {
						// The same full list goes to both catalogs.
						GoogleStoreCoinsItemsList.getInstance().addGooglePlayStoreItems(list);
						GoogleStoreProVersion.getInstance().addProVersionGooglePlayStoreItems(list);
						// Unbinding after the results are stored closes the session opened by
						// startBilling above.
						stopBilling(activity);
					}
					
					@Override
					public void onError() {
						Log.w(TAG, "Could not receive items information!");
					}
				});
			}
		});
	}
	
	public void getItemInformations(final Activity activity, List<IBillingItem> items, IBillingGetInformationListener listener) {
		// Runs the query off the main thread; the listener is called from onPostExecute.
		new GetInformationTask(activity, items, listener).executeTask(1, new Void[0]);
	}
	
	public void purchaseItem(final Activity activity, IBillingItem billingItem, IBillingBuyListener buyListener) {
		new BuyItemTask(activity, billingItem, buyListener).executeTask(1, new Void[0]);
	}
	
	/**
	 * The host activity must forward every result it gets for a request code issued by
	 * BuyItemTask. Both maps are emptied for that code first, so each code is handled at most
	 * once. On RESULT_OK, onResult fires only if the signature verifies, the response is OK, the
	 * payload and request code match the stored order, and the package matches the app.
	 */
	public void onActivityResultHandler(Activity activity, int requestCode, int resultCode, Intent data) {
		IBillingBuyListener buyListener = pendingBuyListeners.remove(requestCode);
		IBillingItem purchasedItem = pendingPurchases.remove(requestCode);
		if (resultCode == Activity.RESULT_OK) {
			if (purchasedItem!=null) {
				GooglePlayStoreOrder orderItem = purchasedItem.getOrderInformation();
				// Defaults to 0, which equals BILLING_RESPONSE_RESULT_OK, when the extra is
				// absent.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				// The raw JSON string is verified before it is parsed, so the fields read below
				// come from the signed text.
				boolean signatureOK = Security.verifyPurchase(b64key, purchaseData, dataSignature);
				if(!signatureOK){
					Log.e(TAG, "--> ERROR! Signature nicht korrekt!!");
					buyListener.onError(BILLING_RESPONSE_ERROR_SIGNATURE);
					return;
				}
				
				if (responseCode==BILLING_RESPONSE_RESULT_OK) {
					JSONObject object = JSONObject.getInstance(purchaseData);
					String productId = object.getString("productId");
					String orderId = object.getString("orderId");
					String packageName = object.getString("packageName");
					long purchaseTime = object.getLong("purchaseTime");
					int purchaseState = object.getInt("purchaseState");
					String developerPayload = object.getString("developerPayload");
					String purchaseToken = object.getString("purchaseToken");
					
					if (dataSignature!=null) {
						// The payload is the md5 value BuyItemTask made for this order, so a match
						// ties the returned purchase to the request this handler started.
						if (orderItem.getDeveloperPayload().equals(developerPayload) && orderItem.getRequestCode()==requestCode) {
							if (SXFWSettings.APP.getAppPackage().equals(packageName)) {
								// Redeem purchase
								orderItem.setProductId(productId);
								orderItem.setOrderId(orderId);
								orderItem.setPurchaseTime(purchaseTime);
								orderItem.setPurchaseState(purchaseState);
								orderItem.setDeveloperPayload(developerPayload);
								orderItem.setPurchaseToken(purchaseToken);
								purchasedItem.setOrderInformation(orderItem);
								buyListener.onResult(purchasedItem);
							}
						}
					}
				}
			}
		} else {
			// Any result other than RESULT_OK goes straight to onError, e.g. RESULT_CANCELED
			// arrives as onError(0).
			buyListener.onError(resultCode);
		}
	}
	
	public void getPurchasedItems(final Activity activity, IBillingGetPurchasedItemsListener listener) {
		new GetPurchasedItemsTask(activity, listener).executeTask(1, new Void[0]);
	}
	
	public void consumeItem(final Activity activity, GooglePlayStoreOrder orderItem, IBillingConsumeItemListener consumeItemListener) {
		new ConsumeItemTask(activity, orderItem, consumeItemListener).executeTask(1, new Void[0]);
	}
	
	
	/**
	 * First half of a purchase: it creates an order and asks the service for a buy intent in the
	 * background, then launches that intent on the main thread.
	 */
	private class BuyItemTask extends SXAsyncTask<Void, Void, PendingIntent> {
		private Activity activity;
		private IBillingItem item;
		private IBillingBuyListener listener;
		/**
		 * Held as a field so onPostExecute can report the service's code when no intent came back;
		 * it stays 0 if a RemoteException struck before it was set.
		 */
		private int response;
		
		public BuyItemTask(Activity activity, IBillingItem item, IBillingBuyListener listener) {
			this.activity = activity;
			this.item = item;
			this.listener = listener;
		}
		
		@Override
		protected PendingIntent doInBackground(Void... arg0) {
			try {
				GooglePlayStoreOrder orderItem = new GooglePlayStoreOrder();
				// The payload is an md5 over the profile uid followed by the current millis, e.g.
				// uid 42 at millis 1000 hashes "421000", so repeated attempts get different
				// payloads.
				orderItem.setDeveloperPayload(SXUtils.md5(String.valueOf(SXFWSettings.PROFILE.getUid())+System.currentTimeMillis()));
				// Math.random() lies in [0,1), so the cast gives a non-negative int from 0 to
				// 2147482622, usable as an activity request code.
				orderItem.setRequestCode((int) (Math.random() * 2147482623));
				item.setOrderInformation(orderItem);
				// Uses API version 3 and product type "inapp"; the service echoes the payload back
				// in the purchase data, where onActivityResultHandler compares it.
				Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(),
						item.getProductId(), "inapp", orderItem.getDeveloperPayload());
				response = buyIntentBundle.getInt("RESPONSE_CODE");
				if (response == BILLING_RESPONSE_RESULT_OK) {
					return (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				}
			} catch (RemoteException e) {
				Log.e(TAG, "Buy", e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(PendingIntent pendingIntent) {
			if (pendingIntent == null) {
				listener.onError(response);
			} else {
				try {
					// Registered before the launch so the result callback can look them up by the
					// same request code.
					pendingPurchases.put(item.getOrderInformation().getRequestCode(), item);
					pendingBuyListeners.put(item.getOrderInformation().getRequestCode(), listener);
					activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
							item.getOrderInformation().getRequestCode(), new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
				} catch (IntentSender.SendIntentException e) {
					Log.e(TAG, "Buy", e);
				}
			}
			
			// Dropping these references lets the activity and listener be collected even if the
			// task object lives on.
			activity = null;
			item = null;
			listener = null;
			
			super.onPostExecute(pendingIntent);
		}
	}
	
	/**
	 * Requests details for the given items' product ids and maps each returned JSON entry to a
	 * GooglePlayStoreItem; a null result marks failure.
	 */
	private class GetInformationTask extends SXAsyncTask<Void, Void, List<GooglePlayStoreItem>> {
		
		private Activity activity;
		private List<IBillingItem> items;
		private IBillingGetInformationListener listener;
		
		public GetInformationTask(Activity activity, List<IBillingItem> items, IBillingGetInformationListener listener) {
			this.activity = activity;
			this.items = items;
			this.listener = listener;
		}
		
		@Override
		protected List<GooglePlayStoreItem> doInBackground(Void... arg0) {
			ArrayList<String> idList = new ArrayList<String>();
			for (IBillingItem item : items) {
				idList.add(item.getProductId());
			}
			try {
				Bundle querySkus = new Bundle();
	        	// getSkuDetails reads the queried ids from this bundle key.
	        	querySkus.putStringArrayList("ITEM_ID_LIST", idList);
	        	
	        	System.out.println("Service: "+mService+" - activity: "+activity+" - Skus: "+querySkus);
	        	
	        	Bundle skuDetails = mService.getSkuDetails(3, activity.getPackageName(), 
	                "inapp", querySkus);
	        	
	        	int response = skuDetails.getInt("RESPONSE_CODE");
	        	if (response == BILLING_RESPONSE_RESULT_OK) {
	        		ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	        		
	        		ArrayList<GooglePlayStoreItem> list = new ArrayList<GooglePlayStoreItem>();  
	        		for (String thisResponse : responseList) {
	        			JSONObject object = JSONObject.getInstance(thisResponse);
	        			
	        			GooglePlayStoreItem playStoreItem = new GooglePlayStoreItem();
	        			playStoreItem.setProductId(object.getString("productId"));
	        			playStoreItem.setPrice(object.getString("price"));
	        			playStoreItem.setTitle(object.getString("title"));
	        			playStoreItem.setDescription(object.getString("description"));
	        			playStoreItem.setType(object.getString("type"));
	        			
	        			// Removes the app name in parentheses from the title, e.g. "100 Coins
	        			// (MyGame)" becomes "100 Coins " with the space before it kept.
	        			playStoreItem.setTitle(playStoreItem.getTitle().replace("("+SXFWSettings.APP.getAppName()+")", ""));
	        			
	        			list.add(playStoreItem);
	        		}
	        		
	        		return list;
	        	}
			} catch (RemoteException e) {
				Log.e(TAG, "Error getItemInfos", e);
			}
			
			// Reached on a non-OK response or a RemoteException, which onPostExecute turns into
			// onError.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<GooglePlayStoreItem> result) {
			
			if (result!=null)
				listener.onResult(result);
			else
				listener.onError();
			
			activity = null;
			items = null;
			listener = null;
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Lists owned in-app purchases, reading the three parallel lists from the service at the same
	 * index.
	 */
	private class GetPurchasedItemsTask extends SXAsyncTask<Void, Void, ArrayList<GooglePlayStoreOrder>> {
		private Activity activity;
		private IBillingGetPurchasedItemsListener listener;
		
		public GetPurchasedItemsTask(Activity activity, IBillingGetPurchasedItemsListener listener) {
			this.activity = activity;
			this.listener = listener;
		}
		
		@Override
		protected ArrayList<GooglePlayStoreOrder> doInBackground(Void... arg0) {
			try {
				// A null continuation token asks for the first page of results; no later page is
				// requested here.
				Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == BILLING_RESPONSE_RESULT_OK) {
					ArrayList<GooglePlayStoreOrder> list = new ArrayList<GooglePlayStoreOrder>();
					ArrayList<String> productIds = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
					
					for (int i=0; i<purchaseDataList.size(); i++) {
						GooglePlayStoreOrder orderItem = new GooglePlayStoreOrder();
						
						String purchaseData = purchaseDataList.get(i);
						String signature = "";
						if(signatureList!=null)
							signature = signatureList.get(i);
						
						boolean signatureOK = Security.verifyPurchase(b64key, purchaseData, signature);
						// A single bad signature discards the whole list, so the listener gets
						// onError instead of a partial result.
						if(!signatureOK){
							Log.e(TAG, "--> ERROR! Signature nicht korrekt!!");
							return null;
						}
						
						String productId = productIds.get(i);
						JSONObject object = JSONObject.getInstance(purchaseData);
						String orderId = object.getString("orderId");
						String packageName = object.getString("packageName");
						long purchaseTime = object.getLong("purchaseTime");
						int purchaseState = object.getInt("purchaseState");
						String developerPayload = object.getString("developerPayload");
						String purchaseToken = object.getString("purchaseToken");
						
						if (signature!=null) {
							// Purchases that belong to another package are skipped without failing
							// the list.
							if (SXFWSettings.APP.getAppPackage().equals(packageName)) {
								// Redeem purchase
								orderItem.setProductId(productId);
								orderItem.setOrderId(orderId);
								orderItem.setPurchaseTime(purchaseTime);
								orderItem.setPurchaseState(purchaseState);
								orderItem.setDeveloperPayload(developerPayload);
								orderItem.setPurchaseToken(purchaseToken);
								
								list.add(orderItem);
							}
						}
					}
					
					return list;
				}
			} catch (RemoteException e) {
				Log.e(TAG, "Error bei getPurchasedItems", e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<GooglePlayStoreOrder> result) {
			if (result!=null)
				listener.onResult(result);
			else
				listener.onError();
			
			activity = null;
			listener = null;
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Consumes a purchase by its token. The response is boxed so that null can stand for a
	 * RemoteException.
	 */
	private class ConsumeItemTask extends SXAsyncTask<Void, Void, Integer> {
		private Activity acitivty;
		private IBillingConsumeItemListener listener;
		private GooglePlayStoreOrder orderItem;
		
		public ConsumeItemTask(Activity activity, GooglePlayStoreOrder orderItem, IBillingConsumeItemListener listener) {
			this.acitivty = activity;
			this.orderItem = orderItem;
			this.listener = listener;
		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			try {
				int response = mService.consumePurchase(3, acitivty.getPackageName(), orderItem.getPurchaseToken());
				return response;
			} catch (RemoteException e) {
				Log.e(TAG, "Error ConsumeItem", e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Outcomes are mapped as follows: 0 calls onResult, any other code calls onError with
			// that code, and a RemoteException calls onError(-1); e.g. 8 (item not owned) arrives
			// as onError(8).
			if (result!=null && result==BILLING_RESPONSE_RESULT_OK)
				listener.onResult();
			else if (result!=null)
				listener.onError(result);
			else
				listener.onError(-1);
			
			acitivty = null;
			orderItem = null;
			listener = null;
			
			super.onPostExecute(result);
		}
	}
	
}
