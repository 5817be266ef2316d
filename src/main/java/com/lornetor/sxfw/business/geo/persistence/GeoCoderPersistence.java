/*
 * Keeps the last good address in memory and in global storage under the key geoAdd.sx. saveAddress
 * updates the memory copy at once and writes the file on a background task. loadAddress answers
 * from memory when it can and otherwise reads the file in the background. lastAddressAvailable
 * looks only at memory, so a stored file counts only after loadOnStart has pulled it in or an
 * address has been saved in this process.
 */
package com.lornetor.sxfw.business.geo.persistence;

import android.content.Context;

import com.lornetor.sxfw.business.geo.IGeoCoderResultListener;
import com.lornetor.sxfw.business.persistence.SXPersistence;
import com.lornetor.sxfw.business.persistence.StartUpLoader;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;
import com.lornetor.sxfw.model.geo.SXAddress;

public class GeoCoderPersistence implements StartUpLoader {
	private static GeoCoderPersistence singletonInstance;
	private SXAddress cachedAddress;

	private GeoCoderPersistence() {

	}

	public static GeoCoderPersistence getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new GeoCoderPersistence();
		}

		return singletonInstance;
	}

	/**
	 * Runs at startup to fill the memory copy from the stored file without blocking the caller.
	 */
	@Override
	public void loadOnStart(Context context) {
		this.loadAddress(new IGeoCoderResultListener() {

			@Override
			public void onResult(SXAddress address) {
				// A missing file yields null, which leaves the cache empty; an address saved
				// meanwhile is newer and stays.
				if (cachedAddress == null) {
					cachedAddress = address;
				}
			}

			@Override
			public void onError(int errorType) {

			}
		});
	}

	public boolean lastAddressAvailable() {
		return cachedAddress != null;
	}

	public void saveAddress(SXAddress address) {
		// Null addresses and addresses whose country is NOT_AVAILABLE are ignored, so an NA result
		// never overwrites a good one.
		if (address == null
				|| address.getCountry().equals(
						SXAddress.NOT_AVAILABLE)) {
			return;
		}

		cachedAddress = address;

		AddressSaverTask task = new AddressSaverTask(address);
		task.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}

	public void loadAddress(IGeoCoderResultListener listener) {
		// A cached address is delivered synchronously on the caller's thread; the file is read
		// only when memory is empty.
		if (this.cachedAddress != null) {
			listener.onResult(this.cachedAddress);
			return;
		}

		AddressLoaderTask task = new AddressLoaderTask(listener);
		task.executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}

	/**
	 * Loads the SXAddress synchronously from persistence. Handle with care
	 *
	 * @return -SXAddress having the last known location. If no SXAddress can be
	 *         resolved SXAddress is always set to NA
	 */
	public SXAddress loadAddressSync() {
		SXAddress result = new SXAddress();
		result.setAddressToNA();

		if (this.cachedAddress != null) {
			// Returns the cached object itself, and a file read here does not fill the cache.
			result = this.cachedAddress;
		} else {
			SXPersistence persist = SXPersistence.getInstance();
			SXAddress loaded = (SXAddress) persist
					.loadGlobal("geoAdd.sx");
			if (loaded != null) {
				result = loaded;
			}
		}

		return result;
	}

	private class AddressLoaderTask extends SXAsyncTask<Void, Void, SXAddress> {
		private IGeoCoderResultListener listener;

		public AddressLoaderTask(IGeoCoderResultListener listener) {
			this.listener = listener;
		}

		@Override
		protected SXAddress doInBackground(Void... params) {
			SXPersistence persist = SXPersistence.getInstance();
			SXAddress result = (SXAddress) persist
					.loadGlobal("geoAdd.sx");

			return result;
		}

		@Override
		protected void onPostExecute(SXAddress result) {
			// The listener can receive null when nothing is stored; this task does not touch the
			// cache.
			listener.onResult(result);
			listener = null;

			super.onPostExecute(result);
		}
	}

	private class AddressSaverTask extends SXAsyncTask<Void, Void, Void> {
		private SXAddress address;

		public AddressSaverTask(SXAddress address) {
			this.address = address;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (address != null) {
				SXPersistence persist = SXPersistence.getInstance();
				// Uses the same key that both load paths read.
				persist.saveGlobal("geoAdd.sx", address);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			address = null;

			super.onPostExecute(result);
		}
	}
}
