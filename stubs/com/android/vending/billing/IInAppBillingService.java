// Stand-in for the Play Store's in-app billing service (an AIDL interface, API version 3). It
// answers unpaid: it lists the app's own product and the SKUs a test registers, nothing is owned
// until a test records a purchase, and a buy only opens the store's purchase screen, which
// completes nothing: a test delivers its result to the activity that started it.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** The one stand-in service; being a Binder, a test can hand it to bindService. */
	class Stub extends Binder implements IInAppBillingService {

		private static final Stub SERVICE = new Stub();

		/** Product id to its details JSON. */
		private final Map<String, String> skuDetails = new LinkedHashMap<String, String>();
		/** Purchase token to {product id, purchase data JSON, signature}. */
		private final Map<String, String[]> purchases = new LinkedHashMap<String, String[]>();

		public static IInAppBillingService asInterface(IBinder binder) {
			return SERVICE;
		}

		public static Stub getInstance() {
			return SERVICE;
		}

		/** The store's catalogue for the app: its remove-ads product, titled as the store titles it. */
		private Stub() {
			list("pro_version", "1,99 €", "Remove ads (Tab Up)", "Tab Up without ads");
		}

		/** Makes an in-app SKU known to the store. */
		public static void registerSkuForTest(String productId, String price, String title, String description) {
			SERVICE.list(productId, price, title, description);
		}

		private synchronized void list(String productId, String price, String title, String description) {
			Map<String, String> details = new LinkedHashMap<String, String>();
			details.put("productId", productId);
			details.put("type", "inapp");
			details.put("price", price);
			details.put("title", title);
			details.put("description", description);
			skuDetails.put(productId, new JSONObject(details).toString());
		}

		/** Records an owned purchase; the JSON must hold productId and purchaseToken. */
		public static void recordPurchaseForTest(String purchaseDataJson, String signature) {
			try {
				JSONObject data = new JSONObject(purchaseDataJson);
				synchronized (SERVICE) {
					SERVICE.purchases.put(data.getString("purchaseToken"),
							new String[] { data.getString("productId"), purchaseDataJson, signature });
				}
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
			if ("inapp".equals(type) && ids != null) {
				for (String id : ids) {
					if (skuDetails.containsKey(id)) {
						details.add(skuDetails.get(id));
					}
				}
			}
			Bundle answer = response(0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		/** A known SKU gets the purchase screen as BUY_INTENT, any other is unavailable (4). */
		@Override
		public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (!skuDetails.containsKey(sku)) {
				return response(4);
			}
			Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
			Bundle answer = response(0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, purchase, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> productIds = new ArrayList<String>();
			ArrayList<String> dataList = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			if ("inapp".equals(type)) {
				for (String[] purchase : purchases.values()) {
					productIds.add(purchase[0]);
					dataList.add(purchase[1]);
					signatures.add(purchase[2]);
				}
			}
			Bundle answer = response(0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", productIds);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
			return answer;
		}

		/** Removes the purchase: 0, or 8 when nothing owned has that token. */
		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return purchases.remove(purchaseToken) != null ? 0 : 8;
		}

		private static Bundle response(int code) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", code);
			return answer;
		}
	}
}
