/*
 * Encodes bytes as Base64 using the JDK MIME encoder, set up for 76-character lines split by a
 * single newline. The stream form reads all input into memory.
 */
package com.syrotro.ecp.service.internal.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64编码（标准字母表，每76个字符换行，行分隔符为\n，末行后无换行）.
 */
public class BASE64Encoder {
	/**
	 * For example, 60 input bytes give 80 characters: a line of 76, then a newline, then the last
	 * 4.
	 */
	private static final Base64.Encoder ENCODER = Base64.getMimeEncoder(76, new byte[] { '\n' });

	public String encode(byte[] data) {
		return ENCODER.encodeToString(data);
	}

	/**
	 * 读完输入流，将编码结果（ASCII）写入输出流；两个流都不关闭.
	 */
	public void encode(InputStream in, OutputStream out) throws IOException {
		out.write(encode(in.readAllBytes()).getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}
}
