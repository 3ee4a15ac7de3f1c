/*
 * Encrypts and decrypts strings with AES, using a key built from a string's UTF-8 bytes and
 * passing ciphertext around as Base64 text. decrypt undoes encrypt's steps in reverse order, so
 * with the same key the output of one is the input of the other. Each call builds a new Cipher and
 * keeps no state.
 */
package com.zensara.sdk.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.util.Log;

import com.zensara.sdk.util.SdkConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	// Create a secret key using UTF-8 encoding
	private static Key buildKey(String skey)
			throws UnsupportedEncodingException {
		// The raw UTF-8 bytes become the key, so skey must encode to 16, 24 or 32 bytes or
		// cipher.init throws InvalidKeyException.
		return new SecretKeySpec(skey.getBytes("UTF-8"), "AES");

	}

	@SuppressLint("TrulyRandom")
	public static String encrypt(String skey, String text)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IOException, IllegalBlockSizeException,
			BadPaddingException {
		Key key = buildKey(skey);

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);

		byte[] stringBytes = text.getBytes("UTF-8");
		byte[] raw = cipher.doFinal(stringBytes);
		// DEFAULT output may contain line breaks, and decrypt decodes with the same flag.
		String base64 = Base64.encodeToString(raw, Base64.DEFAULT);

		Log.i(SdkConstants.encryptUtilsName, "Encrypted string : " + base64);

		return base64;
	}

	public static String decrypt(String skey, String encryptedStr)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IOException, IllegalBlockSizeException,
			BadPaddingException {

		Key key = buildKey(skey);

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);

		byte[] raw = Base64.decode(encryptedStr, Base64.DEFAULT);
		byte[] stringBytes = cipher.doFinal(raw);
		// Decoding as UTF-8 mirrors encrypt, so a round trip returns the original text.
		return new String(stringBytes, "UTF-8");
	}

}
