package com.lornetor.sxfw.business.persistence;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * Singleton: Ermöglicht einfache Persistenz auf Festplatte durch
 * einfaches Speichern von Objekten
 */
public class CryptPersistence {

	// Singleton-Instance
	private static CryptPersistence singletonInstance;

	/**
	 * GetInstances der Singleton-Instance - lazy-loading
	 * 
	 * @return singleton-Instance
	 */
	public static CryptPersistence getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new CryptPersistence();
		}
		return singletonInstance;
	}

	/**
	 * Singleton-Constructor
	 */
	private CryptPersistence() {

	}

	/*
	 * Saves a Object via AES CryptedKey extern (sdcard)
	 */
	public synchronized void saveObjectExternal(Context context, String key16, Serializable object, String folder, String filename) {
		System.out.println("Save External: "+ folder);
		try {
			File file = new File(folder, filename);
			// Creates the folder if missing; an existing folder is kept.
			file.getParentFile().mkdirs();

			FileOutputStream fos = new FileOutputStream(file);
			// The key string's default-charset bytes are the AES key, so they must be 16, 24 or 32
			// bytes long; any other length makes init throw.
			SecretKeySpec sks = new SecretKeySpec(key16.getBytes(), "AES");
			// Save and load both use the provider's default mode and padding for "AES"; changing
			// the transformation on one side makes existing files unreadable.
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, sks);
			CipherOutputStream cos = new CipherOutputStream(fos, c);
			ObjectOutputStream oos = new ObjectOutputStream(cos);

			try {
				oos.writeObject(object);
				oos.flush();
			} finally {
				// Closing the object stream closes the cipher stream, which writes the final
				// padded block; without it the file cannot be decrypted.
				oos.close();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Loads a Object via AES CryptedKey extern (sdcard)
	 */
	public synchronized Serializable loadObjectExternal(Context context, String key16, String folder, String filename) {
		// Returns null when the file is missing or reading, decrypting or deserializing fails.
		System.out.println("Load External: "+ folder);
		Serializable objectFromDisk = null;

		try {
			File file = new File(folder, filename);

			FileInputStream fis = new FileInputStream(file);
			SecretKeySpec sks = new SecretKeySpec(key16.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, sks);
			CipherInputStream cis = new CipherInputStream(fis, c);

			// The stream header is read inside the try, so a corrupt file still closes the streams.
			try {
				ObjectInputStream ois = new ObjectInputStream(cis);
				objectFromDisk = (Serializable) ois.readObject();
				ois.close();
			} finally {
				cis.close();
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectFromDisk;

	}

	/*
	 * Saves a Object via AES CryptedKey intern (Data)
	 */
	public synchronized void saveObjectInternal(Context context, String key16, Serializable object, String fileName) {
		System.out.println("Save Internal: "+ fileName);
		try {
			// Relative name in the app's private files directory; an existing file is overwritten.
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			SecretKeySpec sks = new SecretKeySpec(key16.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.ENCRYPT_MODE, sks);
			CipherOutputStream cos = new CipherOutputStream(fos, c);
			ObjectOutputStream oos = new ObjectOutputStream(cos);

			try {
				oos.writeObject(object);
				oos.flush();
			} finally {
				oos.close();
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Loads a Object via AES CryptedKey intern (Data)
	 */
	public synchronized Serializable loadObjectInternal(Context context, String key16, String fileName) {
		System.out.println("Load Internal: "+ fileName);
		Serializable objectFromDisk = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			SecretKeySpec sks = new SecretKeySpec(key16.getBytes(), "AES");
			Cipher c = Cipher.getInstance("AES");
			c.init(Cipher.DECRYPT_MODE, sks);
			CipherInputStream cis = new CipherInputStream(fis, c);

			// The stream header is read inside the try, so a corrupt file still closes the streams.
			try {
				ObjectInputStream ois = new ObjectInputStream(cis);
				objectFromDisk = (Serializable) ois.readObject();
				ois.close();
			} finally {
				cis.close();
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return objectFromDisk;

	}

}
