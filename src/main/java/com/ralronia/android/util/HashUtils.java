/*
 * Computes MD5 hex digests, and encrypts or decrypts strings with DES or DESede in CBC mode,
 * giving the result as Base64 or hex text. Each public cipher method builds its own Cipher through
 * cipher(), so calls share no state. Every method encodes and decodes text as UTF-8.
 */
package com.ralronia.android.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HashUtils {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes.
	 */
	public static String getMD5(String plain) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"));
		return toHex(digest);
	}

	public static String encrypt_base64(String algorithm, String plain, String key, byte[] iv) throws Exception {
		// NO_WRAP keeps the Base64 output on one line, so a long ciphertext has no line breaks in
		// it.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, algorithm, key, iv).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt_base64(String algorithm, String cipherText, String key, byte[] iv) throws Exception {
		// Decoding with Base64.DEFAULT accepts input with or without line breaks, so output from
		// encrypt_base64 and wrapped Base64 both decode.
		return new String(cipher(Cipher.DECRYPT_MODE, algorithm, key, iv).doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
	}

	public static String encrypt_hex(String algorithm, String plain, String key, byte[] iv) throws Exception {
		return toHex(cipher(Cipher.ENCRYPT_MODE, algorithm, key, iv).doFinal(plain.getBytes("UTF-8")));
	}

	/**
	 * CBC with PKCS5 padding; "DESede" takes a 24-byte key, "DES" an 8-byte one.
	 */
	private static Cipher cipher(int mode, String algorithm, String key, byte[] iv) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
		Cipher cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
		// Any algorithm name other than "DESede" gets a DESKeySpec, which reads only the first 8
		// key bytes, while DESedeKeySpec reads the first 24. Both throw if the UTF-8 key is
		// shorter than that, and CBC here needs an 8-byte IV.
		cipher.init(mode, factory.generateSecret("DESede".equals(algorithm) ? new DESedeKeySpec(keyBytes) : new DESKeySpec(keyBytes)),
				new IvParameterSpec(iv));
		return cipher;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff turns a signed byte such as -1 into 255, which prints as "ff" and
			// not a sign-extended value; %02x pads 10 to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
