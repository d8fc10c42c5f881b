package com.syrotro.ecp.service.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish string encryption (javax.crypto, Blowfish/ECB/PKCS5Padding). Text is taken as UTF-8 and
 * the cipher text is written as Base64, so encryptString and decryptString round-trip.
 */
public class Blowfish {

	/**
	 * 缺省密钥
	 */
	private static final String DEFAULT_KEY = "ecp.service.blowfish.default.key";

	private static final String ALGORITHM = "Blowfish";

	private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";

	private final SecretKeySpec keySpec;

	public Blowfish() {
		this(DEFAULT_KEY);
	}

	/**
	 * The key's UTF-8 bytes are the Blowfish key, so it must give 4 to 56 bytes.
	 */
	public Blowfish(String key) {
		// SecretKeySpec rejects an empty key here. Other lengths outside 4 to 56 bytes fail only
		// at cipher init, as InvalidKeyException.
		this.keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM);
	}

	/**
	 * 加密文字，返回Base64密文
	 */
	public String encryptString(String text) {
		try {
			// Cipher instances hold state, so each call creates its own. That lets one Blowfish
			// instance serve several threads.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// Blowfish works in 8-byte blocks. For example, 5 bytes encrypt to 8 (12 Base64
			// chars), and 8 bytes encrypt to 16 (24 chars).
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Blowfish encryption failed", e);
		}
	}

	/**
	 * 解密Base64密文
	 */
	public String decryptString(String base64Text) {
		// The basic decoder rejects line breaks. Because this runs outside the try, malformed
		// Base64 throws IllegalArgumentException directly.
		byte[] data = Base64.getDecoder().decode(base64Text);
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// A wrong key or altered cipher text usually surfaces here as a padding error.
			throw new IllegalArgumentException("Blowfish decryption failed", e);
		}
	}
}
