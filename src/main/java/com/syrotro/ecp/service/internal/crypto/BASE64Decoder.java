/*
 * Decodes Base64 text with the JDK MIME decoder, which skips line breaks and other characters
 * outside the alphabet. An IllegalArgumentException from bad padding or length is turned into
 * CEFormatException.
 */
package com.syrotro.ecp.service.internal.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64解码（标准字母表），忽略换行等非Base64字符.
 */
public class BASE64Decoder {
	private static final Base64.Decoder DECODER = Base64.getMimeDecoder();

	/**
	 * 解码字符串.
	 * 
	 * @throws CEFormatException 填充或长度不合法时
	 */
	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return DECODER.decode(data);
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}

	/**
	 * 读完输入流(ASCII的Base64文本)，将解码结果写入输出流；两个流都不关闭.
	 */
	public void decodeBuffer(InputStream in, OutputStream out) throws IOException {
		// The whole stream is read into memory first. Non-ASCII bytes decode to replacement
		// characters, which the MIME decoder then skips.
		out.write(decodeBuffer(new String(in.readAllBytes(), StandardCharsets.US_ASCII)));
		out.flush();
	}
}
