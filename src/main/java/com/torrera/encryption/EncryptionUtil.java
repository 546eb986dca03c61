/*
 * Shared key, charset name and DES instance for the app's encryption.
 */
package com.torrera.encryption;

public class EncryptionUtil {
	public static final String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";
	public static final String CHARSET = "UTF-8";
	public static final DESEncryption ENCRYPTION = DESEncryption
			.init();
}
