/*
 * Writes and reads single objects with Java serialization in the app's private files. Each method
 * is synchronized on the one instance, so a save, load and delete never interleave.
 */
package com.lornetor.sxfw.business.persistence;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Singleton: saves plain (unencrypted) objects in the app's internal files.
 */
public class SerializablePersistence {

	private static SerializablePersistence singletonInstance;

	public static SerializablePersistence getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new SerializablePersistence();
		}
		return singletonInstance;
	}

	private SerializablePersistence() {
	}

	public synchronized void saveObjectInternal(Context context, Serializable object, String fileName) {
		try {
			// MODE_PRIVATE overwrites any existing file of that name instead of appending to it.
			ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			try {
				oos.writeObject(object);
			} finally {
				oos.close();
			}
		} catch (Exception e) {
			// Errors are only printed, so the caller cannot tell whether the save succeeded.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file is missing or unreadable.
	 */
	public synchronized Serializable loadObjectInternal(Context context, String fileName) {
		try {
			ObjectInputStream ois = new ObjectInputStream(context.openFileInput(fileName));
			try {
				return (Serializable) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// Any failure gives null, whether the file is missing, corrupt or holds an unknown
			// class, so callers cannot tell these cases apart.
			return null;
		}
	}

	public synchronized void deleteObjectInternal(Context context, String fileName) {
		// The boolean that deleteFile returns is dropped, so deleting a missing file passes
		// silently.
		context.deleteFile(fileName);
	}
}
