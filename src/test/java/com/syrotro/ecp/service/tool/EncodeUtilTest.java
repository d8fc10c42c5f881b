/*
 * Checks that EncodeUtil's Base64, zip and Blowfish helpers round-trip a mixed Chinese and ASCII
 * string. Text-to-byte conversion uses the charset held by the current EncodeContext, which the
 * tests switch and resetCharset restores to GBK. A host context is built once so that
 * EncodeException texts can be looked up.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.internal.encode.EncodeContext;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.exception.EncodeException;

public class EncodeUtilTest {

	/**
	 * Mixing Chinese with ASCII makes a wrong charset corrupt the round trip instead of passing by
	 * chance.
	 */
	private static final String TEXT = "ECP 平台，Base64 与压缩";

	@BeforeClass
	public static void host() {
		TestHost.context(null); // error texts are looked up through the host's message source
	}

	@After
	public void resetCharset() {
		// GBK is the charset the other tests assume; base64OfStringsBytesAndStreams encodes GBK
		// bytes and expects decodeStream to read them back as this text.
		EncodeContext.getCurrentEncodeContext().setEncodeName("GBK");
	}

	@Test
	public void base64OfStringsBytesAndStreams() throws Exception {
		assertEquals("YWJj", EncodeUtil.encodeString("abc", "UTF-8"));
		assertEquals(TEXT, EncodeUtil.decodeString(EncodeUtil.encodeString(TEXT)));
		assertEquals(TEXT, new String(EncodeUtil.decodeToBytes(EncodeUtil.encodeString(TEXT, "UTF-8")), "UTF-8"));
		// Covers zero, both ends of the signed byte range, and the LF and CR bytes.
		byte[] binary = { 0, -1, -128, 127, 10, 13 };
		assertArrayEquals(binary, EncodeUtil.decodeToBytes(EncodeUtil.encodeBytes(binary)));
		assertEquals("YWJj", new String(EncodeUtil.encodeBytesToBytes("abc".getBytes()), StandardCharsets.US_ASCII));

		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		EncodeUtil.encodeStream(new ByteArrayInputStream(TEXT.getBytes("GBK")), encoded);
		assertEquals(TEXT, EncodeUtil.decodeStream(new ByteArrayInputStream(encoded.toByteArray())));
		try {
			// A single Base64 character cannot be decoded, and the failure carries code
			// E0208.0013.
			EncodeUtil.decodeToBytes("a");
			fail();
		} catch (EncodeException e) {
			assertEquals("E0208.0013", e.getErrorCode());
		}
	}

	@Test
	public void bytesKeepUnderAnotherCharsetAndLineBreaksAreRemoved() {
		EncodeContext.getCurrentEncodeContext().setEncodeName("UTF-8");
		byte[] binary = { 0, -1, -128, 127, 10, 13 };
		assertArrayEquals(binary, EncodeUtil.decodeToBytes(EncodeUtil.encodeBytes(binary)));
		// Three copies make the encoded output long enough to contain line breaks, as the next
		// assertion requires.
		String lines = EncodeUtil.encodeString(TEXT + TEXT + TEXT);
		String joined = EncodeUtil.deleteBase64Sep(lines);
		assertTrue(lines.contains("\n") && !joined.contains("\n"));
		assertEquals(TEXT + TEXT + TEXT, EncodeUtil.decodeString(joined));
	}

	@Test
	public void zipAndEncodeRoundTripsInTheContextCharset() throws Exception {
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			big.append(TEXT).append(i);
		}
		String zipped = EncodeUtil.zipAndEncodeString(big.toString());
		assertEquals(big.toString(), EncodeUtil.unzipAndDecodeString(zipped));
		EncodeContext.getCurrentEncodeContext().setEncodeName("UTF-8");
		String utf8 = EncodeUtil.zipAndEncodeString(TEXT);
		assertEquals(TEXT, EncodeUtil.unzipAndDecodeString(utf8));
		assertEquals(TEXT, CompressUtil.unzipAndDecodeString(utf8)); // CompressUtil always uses UTF-8
	}

	@Test
	public void blowfishWithTheDefaultAndAGivenKey() {
		String secret = EncodeUtil.encryptString(TEXT);
		assertFalse(secret.equals(TEXT));
		assertEquals(TEXT, EncodeUtil.decryptString(secret));
		String keyed = EncodeUtil.encryptString(TEXT, "another key");
		// A different key must give a different ciphertext for the same text.
		assertFalse(keyed.equals(secret));
		assertEquals(TEXT, EncodeUtil.decryptString(keyed, "another key"));
		// Null input gives null output for both encryption and decryption.
		assertNull(EncodeUtil.encryptString(null));
		assertNull(EncodeUtil.decryptString(null, "another key"));
	}
}
