/*
 * Resolves addresses with the Android platform Geocoder, created once with an English locale so
 * that names come back in English. getAddress starts a GeoCoderTask in parallel mode. The task
 * runs the blocking lookup in doInBackground, hands the result to the listener in onPostExecute,
 * then clears its references. The result starts as an NA address and is filled only when the
 * platform returns a match; an IOException leaves it NA.
 */
package com.lornetor.sxfw.business.geo.intern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.IGeoCoder;
import com.lornetor.sxfw.business.geo.IGeoCoderResultListener;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.geo.SXAddress;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeoCoderInternal implements IGeoCoder {
	private static final String TAG = "GeoCoderIntern";

	private Geocoder geocoder;

	public GeoCoderInternal(Context context) {
		geocoder = new Geocoder(context, Locale.ENGLISH);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean isAvailable() {
		boolean present = true;

		// Geocoder.isPresent needs API level 9, so older devices are assumed to have a geocoder.
		if (Build.VERSION.SDK_INT >= 9) {
			System.out.println("Geo Intern Avail: " + Geocoder.isPresent());
			present = Geocoder.isPresent();
		}

		return present;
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
			// The listener gets the result before the fields are nulled, so the finished task
			// releases both the location and the caller.
			listener.onResult(result);

			if (SXFWSettings.TEST_MODE && result != null) {
				Log.d(TAG, "Geo Intern: " + result.toString());
			}

			location = null;
			listener = null;

			super.onPostExecute(result);
		}
		
		/**
		 * Maps null and the empty string to NOT_AVAILABLE; for example, an empty locality becomes
		 * a NOT_AVAILABLE city.
		 */
		private String addressStringChecker(String addressString) {
			if (addressString == null || addressString.equals("")) {
				return SXAddress.NOT_AVAILABLE;
			}
			
			return addressString;
		}

		private SXAddress getAddressObject(Location location) {
			SXAddress result = new SXAddress();
			result.setAddressToNA();

			try {
				// Asks for at most one match, and only the first entry is read.
				List<Address> addresses = geocoder.getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);

				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);

					if (address != null) {
						result.setCity(addressStringChecker(address.getLocality()));
						result.setCountry(addressStringChecker(address
								.getCountryName()));
						result.setCountryCode(addressStringChecker(address.getCountryCode()));
						// This source never supplies a house number.
						result.setHouseNumber(SXAddress.NOT_AVAILABLE);
						// Coordinates are copied only when a match exists; otherwise they stay as
						// setAddressToNA left them.
						result.setLatitude(location.getLatitude());
						result.setLongitude(location.getLongitude());
						result.setState(addressStringChecker(address.getAdminArea()));
						result.setStreet(addressStringChecker(address
								.getThoroughfare()));
						result.setZip(addressStringChecker(address.getPostalCode()));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

}
