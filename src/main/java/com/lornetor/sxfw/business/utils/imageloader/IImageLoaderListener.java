/*
 * Callback that receives a loaded bitmap, which is null when loading failed.
 */
package com.lornetor.sxfw.business.utils.imageloader;

import android.graphics.Bitmap;

public interface IImageLoaderListener {
	public void onImageLoaded(Bitmap image);
}
