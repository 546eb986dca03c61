/*
 * Encrypts and decrypts data with DES and carries the results as Base64, using the inherited
 * base64Encode and base64Decode. The protected encryp and decryp do the raw cipher work from a key
 * string. The public encryption overloads run encryp and then Base64-encode; the decryption
 * overloads Base64-decode and then run decryp. Only output of encryption made with the same key
 * can therefore be decrypted. One instance is shared through init.
 */
package com.torrera.encryption;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESEncryption extends Encryption {
	private static DESEncryption dese;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static DESEncryption init() {
		if (dese == null)
			dese = new DESEncryption();
		return dese;
	}

	private DESEncryption() {
		super();
	}

	/**
	 * The key string's bytes, in the platform default charset, must be at least 8 long for
	 * DESKeySpec, and only the first 8 are used, so keys that differ only after the eighth byte
	 * encrypt alike.
	 */
	@Override
	protected byte[] encryp(byte[] encrypionText, String encrypionKey)
			throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom random = new SecureRandom();

		// 创建一个DESKeySpec对象
		DESKeySpec desKey = new DESKeySpec(encrypionKey.getBytes());

		// 创建一个密匙工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		// 将DESKeySpec对象转换成SecretKey对象
		SecretKey securekey = keyFactory.generateSecret(desKey);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, securekey, random);

		// 现在，获取数据并加密
		// 正式执行加密操作

		return cipher.doFinal(encrypionText);
	}

	@Override
	protected byte[] decryp(byte[] decryptionText, String decryptionKey)
			throws Exception {

		// DES算法要求有一个可信任的随机数源
		SecureRandom random = new SecureRandom();

		// 创建一个DESKeySpec对象
		DESKeySpec desKey = new DESKeySpec(decryptionKey.getBytes());

		// 创建一个密匙工厂
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		// 将DESKeySpec对象转换成SecretKey对象
		SecretKey securekey = keyFactory.generateSecret(desKey);

		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, securekey, random);

		// 现在，获取数据并解密
		// 正式执行解密操作

		return cipher.doFinal(decryptionText);
	}

	@Override
	public String encryption(String encrypionText, String encrypionKey)
			throws Exception {
		return new String(base64Encode(encryp(encrypionText.getBytes(),
				encrypionKey)));
	}

	@Override
	public byte[] encryption(byte[] encrypionText, String encrypionKey)
			throws Exception {
		return base64Encode(encryp(encrypionText, encrypionKey));
	}

	/**
	 * Prints the input and its length to standard output before decoding.
	 */
	@Override
	public String decryption(String decryptionText, String decryptionKey)
			throws Exception {
		System.out.println(decryptionText + "     " + decryptionText.length());
		return new String(decryp(base64Decode(decryptionText), decryptionKey));
	}

	@Override
	public byte[] decryption(byte[] buffs, String decryptionKey)
			throws Exception {
		return decryp(base64Decode(buffs), decryptionKey);
	}
}
