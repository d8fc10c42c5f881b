/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * SM4 encryption in CBC mode with PKCS#7 padding (BouncyCastle). The key is the UTF-8 bytes of the
 * given 16-character key; a null key means the default key below. The IV is fixed. The text is
 * encrypted as UTF-8 and the result returned as standard Base64.
 */
package com.syrotro.ecp.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public final class CryptUtil {

	/**
	 * Default SM4 key (16 bytes), used when the caller passes no key.
	 */
	private static final byte[] DEFAULT_KEY = "ecpSm4DefaultKey".getBytes(StandardCharsets.UTF_8);

	/**
	 * Fixed CBC initialisation vector (16 bytes).
	 */
	private static final byte[] IV = "ecpSm4CbcInitVec".getBytes(StandardCharsets.UTF_8);

	private CryptUtil() {
	}

	/**
	 * @param key 16-character key, or null for the default key
	 * @param text plain text
	 * @return the cipher text in Base64
	 */
	public static String encodeSM4CBC(String key, String text) {
		byte[] keyBytes = key == null ? DEFAULT_KEY : key.getBytes(StandardCharsets.UTF_8);
		PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				CBCBlockCipher.newInstance(new SM4Engine()), new PKCS7Padding());
		cipher.init(true, new ParametersWithIV(new KeyParameter(keyBytes), IV));
		byte[] in = text.getBytes(StandardCharsets.UTF_8);
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		try {
			len += cipher.doFinal(out, len);
		} catch (InvalidCipherTextException e) {
			throw new IllegalStateException("SM4 encryption failed", e);
		}
		return Base64.getEncoder().encodeToString(Arrays.copyOf(out, len));
	}
}
