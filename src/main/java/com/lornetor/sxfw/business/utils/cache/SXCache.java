/*
 * Keeps Serializable objects on internal storage through SerializablePersistence, with one shared
 * instance per cache ID held in a static map. Each object is stored under the cache prefix plus an
 * MD5 of the caller's ID plus the .cache extension. Every stored name is tracked in an in-memory
 * HashSet index. That index is persisted after each save, removal or clear, and reloaded when the
 * instance is created, so lookups consult only the index, never the files.
 */
package com.lornetor.sxfw.business.utils.cache;

import android.content.Context;
import android.util.Log;

import com.lornetor.sxfw.business.persistence.SerializablePersistence;
import com.lornetor.sxfw.business.utils.SXUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache for java.io.Serializable objects.
 * Caching is performed using the SerializablePersistence class.
 * 
 */
public class SXCache implements ICache {

	public static final String CACHE_ID_IMAGE = "img";

	private static final String TAG = "SXCache";

	/**
	 * Instances keyed by the dash-suffixed cache ID, so repeated getInstance calls with one ID
	 * share one index.
	 */
	private static Map<String, ICache> singletonMap = new HashMap<String, ICache>();

	private String cacheId;

	/**
	 * Names of the stored files; existsInCache answers from this set alone.
	 */
	private HashSet<String> index;
	
	private SXCache(Context context, String cacheId) {
		Log.d(TAG, "Create Cache - " + cacheId);
		this.cacheId = cacheId;
		
		// Load the index
		Serializable indexObject = SerializablePersistence.getInstance().loadObjectInternal(context, cacheId + indexExtension);
		// A missing or non-HashSet index file yields an empty index, so files listed nowhere are
		// neither found nor cleared.
		if (indexObject == null || !(indexObject instanceof HashSet)) {
			index = new HashSet<String>();
			Log.d(TAG, "New Index created");
		} else {
			index = (HashSet<String>) indexObject;
			Log.d(TAG, "Index loaded");
		}
	}
	
	/**
	 * Returns singleton instance of the cache.
	 * 
	 * @param context The current Context
	 * @param cacheId A unique ID for this cache
	 */
	public static final ICache getInstance(Context context, String cacheId) {
		
		// The dash forms the prefix: "img" becomes "img-", giving names like "img-<md5>.cache" and
		// an index file "img-.cacheIndex".
		cacheId += "-";
		ICache cache = singletonMap.get(cacheId);
		if (cache == null) {
			cache = new SXCache(context, cacheId);
			singletonMap.put(cacheId, cache);
		}
		return cache;
	}

	@Override
	public boolean existsInCache(String id) {
		if (id == null) {
			return false;
		}
		return index.contains(getObjectId(id));
	}
	
	@Override
	public Serializable getCachedObject(Context context, String id) {
		// Stays null when the ID is null or absent from the index.
		Serializable ser = null;
		// Get the object from the cache
		if (id != null && existsInCache(id)) {
			SerializablePersistence pers = SerializablePersistence.getInstance();
			ser = pers.loadObjectInternal(context, getObjectId(id));
		}
		return ser;
	}

	@Override
	public void saveObjectInCache(Context context, String id, Serializable object) {

		if (id != null && object != null) {
			// Put the image in the cache
			String cachedObjectId = getObjectId(id);
			SerializablePersistence pers = SerializablePersistence.getInstance();
			// The object is written before its name enters the index, and the index is saved at
			// once so it survives a restart.
			pers.saveObjectInternal(context, object, cachedObjectId);

			// Remember the objectId in the index
			index.add(cachedObjectId);
			saveIndex(context);
		}
	}

	@Override
	public void removeFromCache(Context context, String id) {
		if (id != null && existsInCache(id)) {
			String cachedObjectId = getObjectId(id);
			SerializablePersistence pers = SerializablePersistence.getInstance();
			pers.deleteObjectInternal(context, cachedObjectId);

			// Forget the objectId in the index
			index.remove(cachedObjectId);
			saveIndex(context);
		}
	}

	@Override
	public void clearCache(Context context) {
		SerializablePersistence pers = SerializablePersistence.getInstance();
		// Deletes every file the index lists, then persists the emptied index.
		Iterator<String> iter = index.iterator();
		while (iter.hasNext()) {
			pers.deleteObjectInternal(context, iter.next());
		}
		index.clear();
		saveIndex(context);
	}

	@Override
	public String getObjectId(String id) {
		return cacheId + SXUtils.md5(id) + fileExtension;
	}

	private void saveIndex(Context context) {
		SerializablePersistence.getInstance().saveObjectInternal(context, index, cacheId + indexExtension);
	}
}
