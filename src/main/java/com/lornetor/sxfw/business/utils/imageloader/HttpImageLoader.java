/*
 * Loads bitmaps by URL, serving them from a byte-array cache when present and otherwise
 * downloading and decoding them, then storing them as PNG bytes under the same path key. Both
 * loadBitmap and loadBitmapAsync go through loadBitmapWorker. The async form runs it on the
 * parallel executor and hands the result, which may be null, to the listener.
 */
package com.lornetor.sxfw.business.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lornetor.sxfw.business.utils.cache.ICache;
import com.lornetor.sxfw.business.utils.cache.SXCache;
import com.lornetor.sxfw.business.utils.threads.SXAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpImageLoader implements IImageLoader {

	private static final String TAG = "HttpImageLoader";
	
	private static HttpImageLoader singletonInstance;
	
	/**
	 * Creates the single loader on the first call; later calls return it and ignore their context
	 * argument.
	 */
	public static HttpImageLoader getInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new HttpImageLoader(context);
		}
		
		return singletonInstance;
	}

	private Context context;
	private ICache cache;
	
	private HttpImageLoader(Context context) {
		this.context = context;
		// The cache is keyed by image path and holds encoded byte arrays, not Bitmap objects.
		this.cache = SXCache.getInstance(context, SXCache.CACHE_ID_IMAGE);
	}
	
	@Override
	public Bitmap loadBitmap(String path) {
		return loadBitmapWorker(path);
	}
	
	@Override
	public void loadBitmapAsync(String path, IImageLoaderListener listener) {
		new BitmapLoadTask(path, listener).executeTask(SXAsyncTask.EXECUTE_PARALLEL);
	}

	private Bitmap loadBitmapWorker(String path) {
		Log.d(TAG, "Load Bitmap: " + path);
		
		Bitmap bm = null;
		byte[] bitmapArray;
		
		// A null path returns null without touching the cache or the network.
		if (path == null) {
			return null;
		}
		
		if (this.cache.existsInCache(path)) {
			Log.d(TAG, "-> In Cache: Load Internal");
			bitmapArray = (byte[]) this.cache.getCachedObject(this.context, path);
			bm = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} else {
			Log.d(TAG, "-> HTTP Load: Nicht im Cache!!");
			bm = getBitmapFromURL(path);
			// A failed download is not cached, so the next request for the same path tries the
			// network again.
			if (bm != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value has no effect; the bytes stored here are
				// what decodeByteArray reads back on a cache hit.
				bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bitmapArray = bos.toByteArray();
				this.cache.saveObjectInCache(this.context, path, bitmapArray);
			}
		}
		
		return bm;
	}
	
	/**
	 * Returns null on any IOException, including a malformed URL; decodeStream also yields null if
	 * the response is not a decodable image.
	 */
	private Bitmap getBitmapFromURL(String src) {
	    HttpURLConnection connection = null;
	    try {
	        URL url = new URL(src);
	        connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        return myBitmap;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    } finally {
	        // Closes the stream and releases the connection on success and on error.
	        if (connection != null) {
	            connection.disconnect();
	        }
	    }
	}
	
	private class BitmapLoadTask extends SXAsyncTask<Void, Void, Bitmap> {
		IImageLoaderListener listener;
		String path;
		
		public BitmapLoadTask(String path, IImageLoaderListener listener) {
			this.path = path;
			this.listener = listener;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmapWorker(path);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// onPostExecute runs on the UI thread, so the listener may touch views. The fields are
			// cleared afterwards so the finished task keeps no references.
			listener.onImageLoaded(result);
			this.path = null;
			this.listener = null;
			super.onPostExecute(result);
		}
		
	}
}
