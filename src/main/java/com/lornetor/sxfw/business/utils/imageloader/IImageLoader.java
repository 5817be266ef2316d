/*
 * Defines getting a bitmap by path, either blocking or through a listener callback.
 */
package com.lornetor.sxfw.business.utils.imageloader;

import android.graphics.Bitmap;

public interface IImageLoader {
	public Bitmap loadBitmap(String path);
	public void loadBitmapAsync(String path, IImageLoaderListener listener);
}
