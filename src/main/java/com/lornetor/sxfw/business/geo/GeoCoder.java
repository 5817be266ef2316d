/*
 * Reverse-geocodes a Location into an SXAddress by taking the first available of three sources:
 * the platform geocoder, the remote HTTP geocoder, then the last address held by
 * GeoCoderPersistence. Live lookups report through an inner wrapper listener. The wrapper stores
 * each non-null result in the persistence singleton before forwarding it, so a later call without
 * a working geocoder can still answer. Callers get the shared instance through getInstance and
 * then call getAddress with a listener.
 */
package com.lornetor.sxfw.business.geo;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.geo.intern.GeoCoderInternal;
import com.lornetor.sxfw.business.geo.persistence.GeoCoderPersistence;
import com.lornetor.sxfw.business.geo.yahoo.GeoCoderYahoo;
import com.lornetor.sxfw.model.geo.SXAddress;

public class GeoCoder implements IGeoCoder {

	public static final String TAG = "GeoCoder";

	private IGeoCoder geoIntern;
	private IGeoCoder geoYahoo;

	private GeoCoderPersistence geoCoderPersistence;

	private static GeoCoder singletonInstance;

	private GeoCoder(Context context) {
		this.geoIntern = new GeoCoderInternal(context);
		this.geoYahoo = new GeoCoderYahoo(context);

		this.geoCoderPersistence = GeoCoderPersistence.getInstance();
	}

	/**
	 * The context only matters on the first call; later calls return the existing instance and
	 * ignore the argument.
	 */
	public static GeoCoder getInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new GeoCoder(context);
		}

		return singletonInstance;
	}

	@Override
	public boolean isAvailable() {
		Log.d(TAG, "GEO Availability - Internal: " + geoIntern.isAvailable()
				+ " - GeoYa: " + geoYahoo.isAvailable() + " - Geo-Persistence: "
				+ geoCoderPersistence.lastAddressAvailable());

		// True when any of the three sources can answer; getAddress builds an NA address only when
		// all three are unavailable.
		return geoIntern.isAvailable() || geoYahoo.isAvailable()
				|| geoCoderPersistence.lastAddressAvailable();
	}

	@Override
	public void getAddress(Location location, IGeoCoderResultListener listener) {
		if (SXFWSettings.TEST_MODE) {
			Log.d(TAG, "Get Address - Location: " + location);

			Log.d(TAG, "GEO Availability - Internal: "
					+ geoIntern.isAvailable() + " - GeoYa: "
					+ geoYahoo.isAvailable() + "Geo-Persistence: "
					+ geoCoderPersistence.lastAddressAvailable());
		}
		
		// A null location fails at once with ERR_UNKNOWN, before any source is tried.
		if (location == null) {
			listener.onError(IGeoCoderResultListener.ERR_UNKNOWN);

			return;
		}

		GeoCoderResultListener tunnelListener = new GeoCoderResultListener(
				listener);

		if (geoIntern.isAvailable()) {
			geoIntern.getAddress(location, tunnelListener);
		} else if (geoYahoo.isAvailable()) {
			geoYahoo.getAddress(location, tunnelListener);
		} else if (geoCoderPersistence.lastAddressAvailable()) {
			// The persisted address goes to the caller's own listener rather than the wrapper, so
			// it is not saved again.
			geoCoderPersistence.loadAddress(listener);
		} else {
			SXAddress naAddress = new SXAddress();
			naAddress.setAddressToNA();

			listener.onResult(naAddress);
		}
	}

	/**
	 * Stands between a live source and the caller: it forwards the callback, then drops its
	 * reference to the caller.
	 */
	private class GeoCoderResultListener implements
			IGeoCoderResultListener {
		private IGeoCoderResultListener listener;

		public GeoCoderResultListener(IGeoCoderResultListener listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(SXAddress address) {
			if (SXFWSettings.TEST_MODE) {
				Log.d(TAG, "Result Address: " + address);

				if (address != null) {
					Log.d(TAG, "Result Address: " + address.toString());
				}
			}

			// Saving is attempted for every non-null result; GeoCoderPersistence itself discards
			// addresses whose country is NOT_AVAILABLE.
			if (address != null) {
				GeoCoderPersistence.getInstance().saveAddress(address);
			}

			listener.onResult(address);

			cleanUp();
		}

		@Override
		public void onError(int errorType) {
			listener.onError(errorType);

			cleanUp();
		}

		private void cleanUp() {
			listener = null;
		}

	}

}
