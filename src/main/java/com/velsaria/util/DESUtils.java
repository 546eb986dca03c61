package com.velsaria.util;

import com.torrera.encryption.EncryptionUtil;

/**
 * Encrypts the saved user name, password and token with the app's DES cipher
 * ({@link EncryptionUtil#ENCRYPTION} and its key) and turns them back.
 */
public class DESUtils {

	/**
	 * @return the Base64 DES cipher of the text, or "" if it can't be encrypted (null text).
	 */
	public static String encrypt(String text) {
		try {
			return new String(EncryptionUtil.ENCRYPTION.encryption(
					text.getBytes(EncryptionUtil.CHARSET), EncryptionUtil.ENCRYPTION_KEY),
					EncryptionUtil.CHARSET);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Turns text made by {@link #encrypt(String)} back into the clear text.
	 * 
	 * @return the clear text, or "" if the text is not such a cipher ("", null, plain text).
	 */
	public static String reencrypt(String cipher) {
		try {
			return new String(EncryptionUtil.ENCRYPTION.decryption(
					cipher.getBytes(EncryptionUtil.CHARSET), EncryptionUtil.ENCRYPTION_KEY),
					EncryptionUtil.CHARSET);
		} catch (Exception e) {
			return "";
		}
	}
}
