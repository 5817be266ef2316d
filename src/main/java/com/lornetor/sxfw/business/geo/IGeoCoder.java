/*
 * Contract shared by address sources: an availability check plus a lookup that reports through a
 * listener.
 */
package com.lornetor.sxfw.business.geo;

import android.location.Location;

public interface IGeoCoder {
	public boolean isAvailable();
	public void getAddress(Location location, IGeoCoderResultListener listener);
}
