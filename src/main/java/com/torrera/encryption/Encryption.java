package com.torrera.encryption;

import android.util.Base64;

/**
 * Base of the app's ciphers: a subclass gives the raw encryp/decryp of one algorithm and the
 * public encryption/decryption methods carry its output as Base64 text.
 */
public abstract class Encryption {

	protected Encryption() {
		super();
	}

	/** Encrypts the bytes with the key; the result is raw cipher bytes. */
	protected abstract byte[] encryp(byte[] encrypionText, String encrypionKey)
			throws Exception;

	/** Decrypts raw cipher bytes with the key. */
	protected abstract byte[] decryp(byte[] decryptionText, String decryptionKey)
			throws Exception;

	/** Encrypts the text; returns the cipher as Base64 text. */
	public abstract String encryption(String encrypionText, String encrypionKey)
			throws Exception;

	/** Encrypts the bytes; returns the cipher as Base64 bytes. */
	public abstract byte[] encryption(byte[] encrypionText, String encrypionKey)
			throws Exception;

	/** Decrypts Base64 text made by {@link #encryption(String, String)}. */
	public abstract String decryption(String decryptionText, String decryptionKey)
			throws Exception;

	/** Decrypts Base64 bytes made by {@link #encryption(byte[], String)}. */
	public abstract byte[] decryption(byte[] buffs, String decryptionKey)
			throws Exception;

	/** Base64 of the bytes, on one line. */
	protected byte[] base64Encode(byte[] buffs) {
		return Base64.encode(buffs, Base64.NO_WRAP);
	}

	protected byte[] base64Decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	protected byte[] base64Decode(byte[] buffs) {
		return Base64.decode(buffs, Base64.DEFAULT);
	}
}
