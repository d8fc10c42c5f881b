package com.syrotro.ecp.service.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish string encryption (javax.crypto, Blowfish/ECB/PKCS5Padding). Text is taken as UTF-8 and
 * the cipher text is written as lower-case hex, so encryptString and decryptString round-trip.
 */
public class Blowfish {

	/**
	 * 缺省密钥
	 */
	private static final String DEFAULT_KEY = "ecp.service.blowfish.default.key";

	private static final String ALGORITHM = "Blowfish";

	private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private final SecretKeySpec keySpec;

	public Blowfish() {
		this(DEFAULT_KEY);
	}

	/**
	 * The key's UTF-8 bytes are the Blowfish key, so it must give 4 to 56 bytes.
	 */
	public Blowfish(String key) {
		this.keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
	}

	/**
	 * 加密文字，返回十六进制密文
	 */
	public String encryptString(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Blowfish encryption failed", e);
		}
	}

	/**
	 * 解密十六进制密文
	 */
	public String decryptString(String hexText) {
		byte[] data = fromHex(hexText);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Blowfish decryption failed", e);
		}
	}

	private static String toHex(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[i * 2] = HEX[(data[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[data[i] & 0x0f];
		}
		return new String(out);
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Cipher text is not hex: odd length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("Cipher text is not hex: " + hex);
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
