/*
 * Sets a remote image on an ImageView asynchronously through the shared HttpImageLoader, then
 * fades the view in once the bitmap arrives.
 */
package com.lornetor.sxfw.business.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;

public class ImageViewImageLoader {

	private static ImageViewImageLoader singletonInstance;
	
	public static ImageViewImageLoader getInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new ImageViewImageLoader(context);
		}
		
		return singletonInstance;
	}
	
	private Context context;
	
	private ImageViewImageLoader(Context context) {
		this.context = context;
	}
	
	public void loadImage(final ImageView iv, String bitmapPath) {
		HttpImageLoader imgLoader = HttpImageLoader.getInstance(context);

		imgLoader.loadBitmapAsync(bitmapPath, new IImageLoaderListener() {
			@Override
			public void onImageLoaded(Bitmap image) {
				// A null result leaves the view's current image in place and skips the fade.
				if (image != null) {
					iv.setImageBitmap(image);
					SXAnimationUtils.startAlphaFadeIn(context, iv, 0);
				}
			}
		});
	}
}
