/*
 * Round-trips text through each of CompressUtil's compress, zip-and-encode and encode pairs. It
 * also checks that bytes which are not deflate data fail with a CompressException carrying its
 * error code.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrotro.ecp.service.tool.exception.CompressException;

public class CompressUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void compressAndZipEncodeRoundTrips() throws Exception {
		StringBuilder sb = new StringBuilder();
		// 500 near-identical lines make highly repetitive input, which is why the packed form can
		// be required to be smaller than a quarter of the raw size.
		for (int i = 0; i < 500; i++) {
			sb.append("第").append(i).append("行 repeated text;");
		}
		String text = sb.toString();
		byte[] raw = text.getBytes(StandardCharsets.UTF_8);
		byte[] packed = CompressUtil.compress(raw);
		assertTrue(packed.length < raw.length / 4);
		assertArrayEquals(raw, CompressUtil.decompress(packed));
		assertEquals(text, CompressUtil.decompressToString(packed));

		// Each zipAndEncode variant, whether given a string, bytes, a File or a path, yields text
		// that unzipAndDecodeString turns back into the original.
		assertEquals(text, CompressUtil.unzipAndDecodeString(CompressUtil.zipAndEncodeString(text)));
		assertArrayEquals(raw, CompressUtil.unzipAndDecodeStringToByte(CompressUtil.zipAndEncodeByte(raw)));
		File file = tmp.newFile("data.txt");
		Files.write(file.toPath(), raw);
		assertEquals(text, CompressUtil.unzipAndDecodeString(CompressUtil.zipAndEncodeFile(file)));
		assertEquals(text, CompressUtil.unzipAndDecodeString(CompressUtil.zipAndEncodeFile(file.getPath())));

		assertEquals("中文", CompressUtil.decodeString(CompressUtil.encodeString("中文")));
		// encodeStream over the UTF-8 bytes must give the same text as encodeString, which ties
		// encodeString to UTF-8.
		assertEquals(CompressUtil.encodeString("中文"),
				CompressUtil.encodeStream(new ByteArrayInputStream("中文".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void decompressOfDataThatIsNotDeflatedFails() {
		try {
			CompressUtil.decompress("not deflated".getBytes(StandardCharsets.UTF_8));
			fail();
		} catch (CompressException e) {
			assertEquals("E0208.0008", e.getErrorCode());
		}
	}
}
