/*
 * Static helpers that turn UTF-8 text into MD5 or SHA digests and into DES cipher text, both
 * written as lowercase hex, and that wrap the JDK Base64 codecs. The public digest and DES methods
 * go through the private digest and des helpers, and toHex and fromHex convert between bytes and
 * hex text. Checked JCA failures are rethrown as SecurityRuntimeException with an
 * ExceptionConstant code. decryptByDES expects exactly the hex that encryptByDES produced, under
 * the same key string.
 */
package com.syrotro.ecp.service.async;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Base64、MD5、SHA、DES的实现(tool.CryptoUtil转调本类)。
 * 文本按UTF-8取字节；摘要和DES密文为小写16进制字符串；DES密钥取密钥字串UTF-8字节的前8个(不足8个字节时报错)。
 */
public final class CrypToUtil {

	/**
	 * PKCS5 padding rounds the cipher text up to a multiple of 8 bytes, so 3 plaintext bytes
	 * become 8 cipher bytes, which is 16 hex characters.
	 */
	private static final String DES = "DES/ECB/PKCS5Padding";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private CrypToUtil() {

	}

	public static byte[] base64Decode(String base64String) {
		// MIME解码器忽略换行，兼容按行折断的Base64文本
		return Base64.getMimeDecoder().decode(base64String);
	}

	public static String base64Encode(byte[] byteArray) {
		return Base64.getEncoder().encodeToString(byteArray);
	}

	public static String digestByMD5(String plainText) {
		return digest("MD5", plainText, ExceptionConstant.MD5);
	}

	public static String digestBySHA(String plainText) {
		return digest("SHA", plainText, ExceptionConstant.SHA);
	}

	public static String encryptByDES(String plainText, String keyString) {
		try {
			byte[] data = des(Cipher.ENCRYPT_MODE, keyString,
					plainText.getBytes(StandardCharsets.UTF_8));
			return toHex(data);
		} catch (Exception e) {
			throw new SecurityRuntimeException(ExceptionConstant.DES_ENCRYPT, e);
		}
	}

	public static String decryptByDES(String cryptograph, String keyString) {
		// Hex parsing runs outside the try, so its own length and non-hex error codes reach the
		// caller instead of being wrapped as DES_DECRYPT.
		byte[] data = fromHex(cryptograph);
		try {
			return new String(des(Cipher.DECRYPT_MODE, keyString, data),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new SecurityRuntimeException(ExceptionConstant.DES_DECRYPT, e);
		}
	}

	private static byte[] des(int mode, String keyString, byte[] data) throws Exception {
		// The key and the Cipher are built again on each call, so calls share no mutable cipher
		// state between threads.
		SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(keyString.getBytes(StandardCharsets.UTF_8)));
		Cipher cipher = Cipher.getInstance(DES);
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	private static String digest(String algorithm, String plainText, String errorCode) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return toHex(md.digest(plainText.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new SecurityRuntimeException(errorCode, e);
		}
	}

	private static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops sign extension: byte 0xff is -1, -1 >> 4 is still -1, and & 0x0f
			// turns it into 15, which gives 'f'.
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}

	private static byte[] fromHex(String hex) {
		// Each byte needs two hex digits, so an odd length is rejected before any parsing.
		if (hex.length() % 2 != 0) {
			throw new SecurityRuntimeException(ExceptionConstant.HEX_STRING_LENGTH);
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Character.digit accepts both upper and lower case digits and returns -1 for anything
			// else, which the check below rejects.
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new SecurityRuntimeException(ExceptionConstant.NOT_HEX_STRING);
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
