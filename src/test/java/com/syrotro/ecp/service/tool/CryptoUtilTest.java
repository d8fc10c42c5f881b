/*
 * Pins CryptoUtil's Base64, MD5 and SHA outputs to fixed values and round-trips DES with an
 * eight-character key. It also checks StrToHex and hexToStr, the SecurityRuntimeException messages
 * for rejected DES input, and the format of UuidUtil's ids.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.syrotro.ecp.service.async.ExceptionConstant;
import com.syrotro.ecp.service.async.SecurityRuntimeException;

public class CryptoUtilTest {

	@Test
	public void base64DigestsDesAndHex() throws Exception {
		assertEquals("5rWL6K+V", CryptoUtil.base64Encode("测试".getBytes("UTF-8")));
		assertEquals("测试", new String(CryptoUtil.base64Decode("5rWL6K+V"), "UTF-8"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.digestByMD5("abc"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", CryptoUtil.digestBySHA("abc"));
		String cipher = CryptoUtil.encryptByDES("金额=100", "k3y-8byt");
		assertFalse(cipher.contains("100"));
		assertEquals("金额=100", CryptoUtil.decryptByDES(cipher, "k3y-8byt"));
		// StrToHex trims its input first: the spaces around " 中国A " leave no trace in the hex, and
		// a blank-only string gives "".
		assertEquals("d6d0b9fa41", CryptoUtil.StrToHex(" 中国A "));
		assertEquals("中国A", CryptoUtil.hexToStr("d6d0b9fa41"));
		assertEquals("", CryptoUtil.StrToHex("  "));
	}

	@Test
	public void desRejectsShortKeysAndNonHexCipherText() {
		try {
			// "short" has five characters while the working key has eight; the failure surfaces as
			// the DES_ENCRYPT message.
			CryptoUtil.encryptByDES("x", "short");
			fail();
		} catch (SecurityRuntimeException e) {
			assertEquals(ExceptionConstant.DES_ENCRYPT, e.getMessage());
		}
		try {
			// decryptByDES expects hex cipher text, and "zz" is not hex, so it fails before any
			// decryption.
			CryptoUtil.decryptByDES("zz", "k3y-8byt");
			fail();
		} catch (SecurityRuntimeException e) {
			assertEquals(ExceptionConstant.NOT_HEX_STRING, e.getMessage());
		}
	}

	@Test
	public void uuidsAre32HexDigitsAndDistinct() {
		String a = UuidUtil.newUUID();
		assertTrue(a, a.matches("[0-9a-f]{32}"));
		assertFalse(a.equals(UuidUtil.newUUID()) || a.equals(UuidUtil.EMPTY_UUID));
	}
}
