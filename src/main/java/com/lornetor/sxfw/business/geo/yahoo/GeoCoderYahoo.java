/*
 * Resolves addresses through the Yahoo geocoding HTTP service, which is usable only when the
 * network is up and SXFWSettings.YAHOO_APP_ID is set. getAddress starts a GeoCoderTask in parallel
 * mode. The task sends a synchronous GET in doInBackground and reads the first entry of
 * ResultSet.Results from the JSON reply into an SXAddress. It then passes that address to the
 * listener in onPostExecute. The address starts as NA and keeps NA values for whatever the reply
 * does not supply.
 */
package com.lornetor.sxfw.business.geo.yahoo;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.IGeoCoder;
import com.lornetor.sxfw.business.geo.IGeoCoderResultListener;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.httprequester.simple.ISimpleHttpGetRequester;
import com.lornetor.sxfw.business.utils.httprequester.simple.SimpleHttpGetRequester;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.geo.SXAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoCoderYahoo implements IGeoCoder {
	private static final String TAG = "GeoCoderYahoo";
	
	private Context context;

	public GeoCoderYahoo(Context context) {
		this.context = context;
	}

	@Override
	public boolean isAvailable() {
		return SXUtils.isNetworkAvailable(context) && SXFWSettings.YAHOO_APP_ID != null;
	}

	@Override
	public void getAddress(Location location, IGeoCoderResultListener listener) {
		GeoCoderTask task = new GeoCoderTask(location, listener);
		task.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}
	
	private class GeoCoderTask extends SXAsyncTask<Void, Void, SXAddress> {
		private Location location;
		private IGeoCoderResultListener listener;

		public GeoCoderTask(Location location, IGeoCoderResultListener listener) {
			this.location = location;
			this.listener = listener;
		}

		@Override
		protected SXAddress doInBackground(Void... params) {
			return getAddressObject(location);
		}

		@Override
		protected void onPostExecute(SXAddress result) {
			listener.onResult(result);
			
			if (SXFWSettings.TEST_MODE && result != null) {
				Log.d(TAG, "Geo Yahoo: " + result.toString());
			}
			
			location = null;
			listener = null;

			super.onPostExecute(result);
		}

		private SXAddress getAddressObject(Location location) {
			SXAddress result = new SXAddress();
			result.setAddressToNA();
			
			ISimpleHttpGetRequester httpRequester = new SimpleHttpGetRequester();
			httpRequester.setUrl("http://where.yahooapis.com/geocode");
			
			// The query is the two coordinates joined by a comma and a space; for example,
			// latitude 48.1 and longitude 11.5 give 48.1, 11.5.
			String locationString = location.getLatitude() + ", " + location.getLongitude();
			httpRequester.addParameter("q", locationString);
			httpRequester.addParameter("gflags", "R");
			httpRequester.addParameter("appid", SXFWSettings.YAHOO_APP_ID);
			
			String res = httpRequester.executeSync();
			
			try {
				// A missing key or an empty Results array throws JSONException, which is caught
				// below.
				JSONObject jsonAddress = new JSONObject(res).getJSONObject("ResultSet").getJSONArray("Results").getJSONObject(0);
				
				// Fields are set in order, so when a later key such as uzip is missing, the fields
				// before it keep their parsed values and the rest keep their NA start values.
				result.setLatitude(location.getLatitude());
				result.setLongitude(location.getLongitude());
				result.setCity(addressStringChecker(jsonAddress.getString("city")));
				result.setCountry(addressStringChecker(jsonAddress.getString("country")));
				result.setCountryCode(addressStringChecker(jsonAddress.getString("countrycode")));	
				result.setState(addressStringChecker(jsonAddress.getString("state")));
				result.setStreet(addressStringChecker(jsonAddress.getString("street")));
				result.setZip(addressStringChecker(jsonAddress.getString("uzip")));
				String houseNumber = addressStringChecker(jsonAddress.getString("house"));
				
				// The trim applies only to a real value; for example, a house of " 12 " becomes
				// "12".
				if (houseNumber.equals(SXAddress.NOT_AVAILABLE)) {
					result.setHouseNumber(SXAddress.NOT_AVAILABLE);
				} else {
					result.setHouseNumber(houseNumber.trim());
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
		
		/**
		 * Same rule as the internal source: null or empty becomes NOT_AVAILABLE.
		 */
		private String addressStringChecker(String addressString) {
			if (addressString == null || addressString.equals("")) {
				return SXAddress.NOT_AVAILABLE;
			}
			
			return addressString;
		}
	}

}
