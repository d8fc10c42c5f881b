/*
 * Compresses bytes, strings and files with the zlib-format DeflaterOutputStream and inflates them
 * back, optionally wrapping the compressed bytes in Base64 text. Each compressing method writes
 * into an in-memory ByteArrayOutputStream, calls finish, then takes its bytes; each inflating
 * method reads 1024-byte chunks from an InflaterInputStream until read returns -1. Text is
 * converted with UTF-8 in both directions, so a string from zipAndEncodeString comes back
 * unchanged through unzipAndDecodeString. compress, decompress, decompressToString and the byte
 * and string zipAndEncode methods report failures as coded CompressException or EncodeException,
 * while the methods declaring Exception let failures propagate as they are.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.crypto.BASE64Decoder;
import com.syrotro.ecp.service.internal.crypto.BASE64Encoder;
import com.syrotro.ecp.service.tool.exception.CompressException;
import com.syrotro.ecp.service.tool.exception.EncodeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class CompressUtil implements IEcpToolLogic {
	private CompressUtil() {

	}

	/**
	 * Charset for every conversion between String and byte[] here; each encoding method and its
	 * inverse depend on using the same one.
	 */
	private static final String ENCODENAME = "UTF-8";
	/**
	 * 缓存字节数
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * 自定义异常的压缩，压缩字节内容。
	 * 
	 * @param srcBytes
	 * @return
	 */
	public static byte[] compress(byte[] srcBytes) {
		ByteArrayOutputStream dest = null;
		DeflaterOutputStream out = null;

		try {
			dest = new ByteArrayOutputStream();
			out = new DeflaterOutputStream(dest);
			out.write(srcBytes);
			// finish writes the remaining deflated data and the zlib trailer into dest; without it
			// toByteArray would return incomplete output that inflating cannot read.
			out.finish();
			return dest.toByteArray();
		} catch (IOException e) {
			// Only IOException is wrapped; a null srcBytes throws NullPointerException from write
			// and leaves unwrapped.
			throw new CompressException("E0208.0007", e);
		} finally {
			// Closing out releases the Deflater; closing a ByteArrayOutputStream afterwards has no
			// effect on its contents.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (dest != null)
				try {
					dest.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * 自定义异常的解压缩，解压缩一个字节数组。
	 * 
	 * @param inBytes
	 * @return
	 */
	public static byte[] decompress(byte[] inBytes) {
		ByteArrayInputStream dest = null;
		InflaterInputStream in = null;
		try {
			dest = new ByteArrayInputStream(inBytes);
			in = new InflaterInputStream(dest);
			int count = 0;

			byte[] bytes = new byte[BUFFER_SIZE];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// read may return fewer than BUFFER_SIZE bytes, so only count bytes are copied; for
			// example 2500 inflated bytes may arrive as 1024, 1024 and 452 before -1 ends the
			// loop.
			while ((count = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
				out.write(bytes, 0, count);
			}
			return out.toByteArray();
		} catch (Exception e) {
			// Catching Exception means non-zlib or corrupt input (a ZipException) and a null
			// inBytes both surface as CompressException E0208.0008.
			throw new CompressException("E0208.0008", e);
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(in);
		}
	}

	/**
	 * 自定义异常的解压缩，解压缩一个字节数组，转换成字符串
	 * 
	 * @param inBytes
	 * @return
	 */
	public static String decompressToString(byte[] inBytes) {
		try {
			// Inflates through decompress and reads the result as UTF-8, so it suits bytes that
			// compress produced from UTF-8 text.
			return new String(decompress(inBytes), ENCODENAME);
		} catch (UnsupportedEncodingException e) {
			throw new CompressException("E0208.0008", e);
		}
	}


	/**
	 * 压缩Byte数组，并转换成Base64字符串。<BR>
	 * 可用unzipAndDecodeStringToByte解码。
	 * 
	 * @param inByte
	 * @return
	 */
	public static String zipAndEncodeByte(byte[] inByte) {
		ByteArrayOutputStream dest = null;
		DeflaterOutputStream out = null;
		try {
			dest = new ByteArrayOutputStream();
			out = new DeflaterOutputStream(dest);
			out.write(inByte);
			out.finish();
			// Same deflate steps as compress, followed by Base64 encoding;
			// unzipAndDecodeStringToByte reverses both steps.
			BASE64Encoder encoder = new BASE64Encoder();
			byte[] bytes = dest.toByteArray();
			String result = encoder.encode(bytes);
			return result;
		} catch (IOException e) {
			throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", e.getMessage()), e);
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(out);
		}
	}

	/**
	 * 压缩字符串，并转换成Base64字符串。<BR>
	 * 可用unzipAndDecodeString解码。
	 * 
	 * @param inStr
	 * @return
	 */
	public static String zipAndEncodeString(String inStr) {
		ByteArrayOutputStream dest = null;
		DeflaterOutputStream out = null;
		try {
			dest = new ByteArrayOutputStream();
			out = new DeflaterOutputStream(dest);
			// A null inStr throws NullPointerException here, which the IOException handler does
			// not wrap.
			out.write(inStr.getBytes(ENCODENAME));
			out.finish();
			BASE64Encoder encoder = new BASE64Encoder();
			byte[] bytes = dest.toByteArray();
			String result = encoder.encode(bytes);
			return result;
		} catch (IOException e) {
			throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", e.getMessage()), e);
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(out);
		}
	}

	/**
	 * 根据文件名压缩文件，并转换成Base64字符串。<BR>
	 * 可用unzipAndDecodeString解码。<BR>
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static String zipAndEncodeFile(String fileName) throws Exception {
		ByteArrayOutputStream dest = null;
		DeflaterOutputStream out = null;
		FileInputStream in = null;
		try {
			dest = new ByteArrayOutputStream();
			// If the file cannot be opened, FileNotFoundException leaves the method while the
			// finally block still runs with in left null.
			out = new DeflaterOutputStream(dest);
			in = new FileInputStream(fileName);
			byte[] buffer = new byte[1024];
			int count = -1;
			// FileInputStream.read with a non-empty buffer returns at least one byte or -1, so
			// stopping at values not above zero ends exactly at end of file.
			while ((count = in.read(buffer)) > 0) {// read -1 when end of stream
				out.write(buffer, 0, count);
			}
			out.finish();
			// base64encode
			BASE64Encoder encoder = new BASE64Encoder();
			return encoder.encode(dest.toByteArray());
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
		}
	}

	/**
	 * 根据文件压缩文件，并转换成Base64字符串。<BR>
	 * 可用unzipAndDecodeString解码。<BR>
	 * 
	 * @param file
	 * @return
	 * @throws Exception
	 */
	public static String zipAndEncodeFile(File file) throws Exception {
		ByteArrayOutputStream dest = null;
		DeflaterOutputStream out = null;
		FileInputStream in = null;
		try {
			dest = new ByteArrayOutputStream();
			out = new DeflaterOutputStream(dest);
			in = new FileInputStream(file);

			byte[] buffer = new byte[1024];
			int count = -1;
			// Same loop and encoding as the fileName overload; only the way the FileInputStream is
			// opened differs.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			out.finish();
			BASE64Encoder encoder = new BASE64Encoder();
			return encoder.encode(dest.toByteArray());
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
		}
	}

	/**
	 * 将数据流转换成Base64字符串。<BR>
	 * 
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static String encodeStream(InputStream in) throws Exception {
		BASE64Encoder encoder = new BASE64Encoder();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.encode(in, out);
		// Base64 output is plain ASCII, so reading its bytes as UTF-8 yields the same characters.
		return new String(out.toByteArray(), ENCODENAME);
	}

	/**
	 * 转换成Base64字符串。<BR>
	 * 
	 * @param inStr
	 * @return
	 * @throws Exception
	 */
	public static String encodeString(String inStr) throws Exception {
		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(inStr.getBytes(ENCODENAME));
	}

	/**
	 * 将字符串进行Base64解码。
	 * 
	 * @param inStr
	 * @return
	 * @throws Exception
	 */
	public static String decodeString(String inStr) throws Exception {
		BASE64Decoder decoder = new BASE64Decoder();
		// The decoded bytes are read as UTF-8, so the input must be Base64 of UTF-8 text, such as
		// encodeString output.
		return new String(decoder.decodeBuffer(inStr), ENCODENAME);
	}

	/**
	 * 解码、解压缩字符串。<BR>
	 * 
	 * @param inStr
	 * @return
	 * @throws Exception
	 */
	public static String unzipAndDecodeString(String inStr) throws Exception {
		// base64decode
		BASE64Decoder decoder = new BASE64Decoder();
		// Base64 decoding runs before the try, so a decoding failure leaves before any stream is
		// created.
		byte[] inByte = decoder.decodeBuffer(inStr);

		ByteArrayInputStream dest = null;
		InflaterInputStream in = null;

		try {
			dest = new ByteArrayInputStream(inByte);
			in = new InflaterInputStream(dest);

			int count = 0;
			byte[] bytes = new byte[BUFFER_SIZE];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((count = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
				out.write(bytes, 0, count);
			}
			// Unlike decompress, an inflate failure here propagates as the raw IOException rather
			// than CompressException.
			return new String(out.toByteArray(), ENCODENAME);
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(in);
		}
	}

	/**
	 * 解码、解压缩字符串，并返回byte[]数组。<BR>
	 * 
	 * @param inStr
	 * @return
	 * @throws Exception
	 */
	public static byte[] unzipAndDecodeStringToByte(String inStr) throws Exception {
		// base64decode
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] inByte = decoder.decodeBuffer(inStr);

		ByteArrayInputStream dest = null;
		InflaterInputStream in = null;

		try {
			dest = new ByteArrayInputStream(inByte);
			in = new InflaterInputStream(dest);

			int count = 0;
			byte[] bytes = new byte[BUFFER_SIZE];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((count = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
				out.write(bytes, 0, count);
			}
			// Returns the raw inflated bytes, matching zipAndEncodeByte; unzipAndDecodeString is
			// the same path ending in UTF-8 decoding.
			return out.toByteArray();
		} finally {
			StreamUtil.closeStream(dest);
			StreamUtil.closeStream(in);
		}
	}

}
