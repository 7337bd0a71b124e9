package com.quavalio.powerapp.other_edenpark1.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of the values sent to the push server.
 */
public class Crypto {

	/**
	 * Encrypts text with AES/CBC/PKCS5Padding. The key's UTF-8 bytes are zero-padded or cut to 32
	 * bytes, the IV is their first 16 bytes; the result is Base64 (with a line break at the end).
	 */
	public static String encrypt(String text, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] keyBytes = new byte[32];
		byte[] given = key.getBytes("UTF-8");
		// A 20-byte key fills bytes 0 to 19 and leaves 20 to 31 at zero; a 40-byte key keeps only
		// its first 32.
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
		byte[] iv = new byte[16];
		// Because the IV comes from the key, the same text under the same key always encrypts to
		// the same output.
		System.arraycopy(keyBytes, 0, iv, 0, iv.length);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		// DEFAULT wraps at 76 characters and ends with a newline.
		return Base64.encodeToString(encrypted, Base64.DEFAULT);
	}
}
