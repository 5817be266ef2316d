package com.lornetor.sxfw.business.utils.cache;

import android.content.Context;

import java.io.Serializable;

/**
 * Interface defining methods for managing a simple cache for Serializable objects.
 * 
 */
public interface ICache {

	/**
	 * The ID ends in this suffix only for stored objects, so they can never collide with an index
	 * file name.
	 */
	public static final String fileExtension = ".cache";
	/**
	 * The index file is stored under the cache ID plus this suffix and lists the object IDs
	 * present.
	 */
	public static final String indexExtension = ".cacheIndex";
	
	 /**
	 * Returns whether an object with the given ID exists in the cache.
	 * 
	 *  @param id The ID of the object to search for in the cache.
	 *  
	 *  @return True if the object is in the cache, False if it isn't.
	 */
	boolean existsInCache(String id);

	/**
	 * Returns the cached object specified by the ID, or null if the object is not in the cache.
	 * 
	 * @param context The current Context
	 * @param id The ID of the cached object
	 * 
	 * @return The cached Object or null
	 */
	Serializable getCachedObject(Context context, String id);

	/**
	 * Saves a given object in the cache.
	 * 
	 * @param context The current Context
	 * @param id The ID of the object
	 * @param object The Object to cache
	 */
	void saveObjectInCache(Context context, String id, Serializable object);

	/**
	 * Removes an object from the cache.
	 * 
	 * @param context The current Context
	 * @param id The ID of the object
	 */
	void removeFromCache(Context context, String id);

	/**
	 * Clears the whole cache for this instance.
	 * 
	 * @param context The current Context
	 */
	void clearCache(Context context);

	/**
	 * Returns the cache ID of the object with the given object ID.
	 * 
	 * @param id The ID of the object
	 * 
	 * @return The cache ID of the object
	 */
	String getObjectId(String id);
}
