package com.lornetor.sxfw.business.commerce.billing.security;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data comes from the Play Store: the store signs it with SHA1withRSA under
 * the app's key, whose public half is given as base64 X.509.
 */
public class Security {

	private static final String TAG = "BillingSecurity";

	/**
	 * False for empty input, a key or signature that is no valid base64/RSA, or a signature that
	 * does not match the data.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		// TextUtils.isEmpty is true for both null and "".
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			Log.e(TAG, "Purchase verification failed: missing data");
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));

			// This must be the algorithm the store signs with, or no signature verifies.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(publicKey);
			// The text is encoded as UTF-8 so that its bytes match the signed bytes exactly.
			verifier.update(signedData.getBytes(Charset.forName("UTF-8")));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Purchase verification failed", e);
		} catch (IllegalArgumentException e) {
			// Thrown by Base64.decode for text that is no base64.
			Log.e(TAG, "Purchase verification failed: bad base64", e);
		}
		// Every failure counts as "not verified".
		return false;
	}

}
