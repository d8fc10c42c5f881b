/*
 * Converts between text, bytes and streams with Base64 codec classes that ClassUtil creates by
 * name on each call, optionally with deflate compression in between, and encrypts strings with
 * Blowfish. The methods that take no charset read it from the current EncodeContext, so encoding
 * and decoding must run under the same context to give back the original text. Most failures are
 * wrapped in EncodeException with code E0208.0013, and most of those carry a message localized
 * through EcpI18nUtil. Encryption without a key uses one shared Blowfish instance, created lazily
 * into a static field, while the keyed methods build a new one on each call.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.encode.EncodeContext;
import com.syrotro.ecp.service.security.Blowfish;
import com.syrotro.ecp.service.tool.exception.EncodeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Base64 helpers, stream compression and Blowfish string encryption. The library's own Base64 codec
 * (internal.crypto) is loaded by reflection.
 */
public final class EncodeUtil implements IEcpToolLogic {
	
	/**
	 * The private constructor leaves the class with only static members and no instances.
	 */
	private EncodeUtil() {
		
	}
	/**
	 * 加密
	 */
	private static Blowfish cipher = null;

	/**
	 * BASE64内部分隔符（正则：CR LF或单独的LF）
	 */
	private static final String BASE64SEP = "\r?\n";

	/**
	 * 空字符串
	 */
	private static final String EMPTYSTRING = "";

	/**
	 * 加密文字的编码
	 */
	private static final String ENCODENAME = "GBK";
	/**
	 * Chunk size for each read in the inflate loop of unzipAndDecodeString; it bounds one read,
	 * not the total length of the result.
	 */
	private static final int BUFFER_SIZE = 1024;

	/**
	 * 删除Base64编码内部的回车等分隔符
	 * 
	 * @param base64Str
	 * @return
	 */
	public static String deleteBase64Sep(String base64Str) {
		// Input that StringUtil reports as empty is handed back as it is, so no regex runs on it.
		if (StringUtil.isEmptyString(base64Str)) {
			return base64Str;
		}
		// replaceAll treats the separator as a regex, so both CR LF and the encoder's lone LF are
		// removed.
		return base64Str.replaceAll(BASE64SEP, EMPTYSTRING);
	}

	/**
	 * 把字符串解码成字节数组
	 * 
	 * @param base64String-进行操作的字符串
	 * @return -进行了BASE64解码之后的字节数组
	 */
    public static byte[] decodeToBytes(String base64String)
    {
        try {
            // A new decoder is built on each call. Any failure here, including the cast to byte[],
            // becomes an EncodeException that carries only the code, with no localized message.
            Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Decoder");
            Object result = ClassUtil.callMethod(instance, "decodeBuffer", new Object[] {base64String });
            return (byte[])result;
        }
        catch (Exception e) {
            throw new EncodeException("E0208.0013", e);
        }
    }

	/**
	 * 对指定流进行Base64编码
	 * 
	 * @param inputStream-要写数据的输入流
	 * @param outputStream-要写入的输出流
	 */
    public static void encodeStream(InputStream inputStream, OutputStream outputStream)
    {
        try {
            Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Encoder");
            // The encoder reads from inputStream and writes Base64 to outputStream, so the caller
            // supplies both streams.
            ClassUtil.callMethod(instance, "encode", new Object[] {inputStream, outputStream });
        }
        catch (Exception e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "编码失败"), e);
        }
    }

	/**
	 * 把一段字符串按照默认字符集进行Base64编码并转化成字符串
	 * 
	 * @param plainText-进行操作的字符串
	 * @return -进行了BASE64编码之后的字符串
	 */
	public static String encodeString(String plainText) {
		// The charset comes from the current EncodeContext, and decodeString(String) reads the
		// same setting, so a round trip under one context returns the original text.
		return encodeString(plainText, EncodeContext.getCurrentEncodeContext().getEncodeName());
	}

	/**
	 * 把一段字符串进行Base64编码并转化成指定字符集
	 * 
	 * @param plainText-进行操作的字符串
	 * @param charSet-字符集的名称
	 * @return -进行了BASE64编码之后的字符串
	 */
	public static String encodeString(String plainText, String charSet) {
		try {
            Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Encoder");
            // The encoder inserts a LF line break every 76 output characters.
            Object result = ClassUtil.callMethod(instance, "encode", new Object[] {plainText.getBytes(charSet) });
            // The encoder's result is turned into text. For example, "ab" in an ASCII-compatible
            // charset is the bytes 0x61 0x62, split into 6-bit groups 011000 010110 001000, which
            // gives "YWI=".
            return result.toString();
        }
        catch (UnsupportedEncodingException e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "不支持的字符集"), e);
        }
	}

	/**
	 * 把一个字节数组直接进行Base64编码并转化成Base64字节数组，
	 * 不经过字符串转换
	 * 
	 * @param plainBytes-原字节数组
	 * @return 进行了BASE64编码的字节数组
	 */
    public static byte[] encodeBytesToBytes(byte[] plainBytes)
    {
        // Both streams are in memory, so the stream form of the encoder can be used without
        // touching files or sockets.
        ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new java.io.ByteArrayInputStream(plainBytes);
        byte[] encoded = null;

            try {
                Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Encoder");
                ClassUtil.callMethod(instance, "encode", new Object[] { inputStream, outputStream });
                // The buffer is read only after encode returns, so it holds the whole Base64
                // output.
                encoded = outputStream.toByteArray();
            }
            catch (Exception e) {
                throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "编码失败"), e);
            }
            return encoded;
        }

	/**
	 * 把一个字符数组按照默认编码进行Base64编码并转化成Base64字符串
	 * 
	 * {@link #encodeBytesToBytes(byte[])}
	 * 
	 * @param plainContent-进行操作的字节数组
	 * @return -进行了BASE64编码之后的字符串
	 */
	public static String encodeBytes(byte[] plainContent) {

		// The encoder is created outside any try block, so a failure to create it is not wrapped
		// in EncodeException.
		Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Encoder");
		String encodeName = EncodeContext.getCurrentEncodeContext().getEncodeName();
		// The bytes are encoded as they are, whatever the charset: decoding them to text first
		// would replace the bytes that are invalid in it.
		if ("GBK".equalsIgnoreCase(encodeName)) {	
			// In the GBK branch, exceptions from the call pass through as they are. The other
			// branch wraps them in EncodeException.
			Object result = ClassUtil.callMethod(instance, "encode", new Object[] { plainContent});
			return result.toString();
		}
		else {
			try {
				Object result = ClassUtil.callMethod(instance, "encode", new Object[] { plainContent});
				return result.toString();
			}
			catch (Exception e) {
				throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "编码失败"), e);
			}
		}
	}

	/**
	 * 把一个输入流的数据进行Base64编码并转化成默认编码的字符串
	 * 
	 * @param inputStream-提供原始数据的输入流
	 * @return -进行了BASE64编码之后的字节数组的字符串
	 */
	public static String encodeString(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
		// encodeStream fills the buffer before it is turned into text. Base64 output is ASCII, so
		// any ASCII-compatible context charset gives the same string.
		encodeStream(inputStream, outputStream);
		try {
            return outputStream.toString(EncodeContext.getCurrentEncodeContext().getEncodeName());
        }
        catch (UnsupportedEncodingException e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "不支持的字符集"), e);
		}
	}

	/**
	 * 对指定流进行Base64解码
	 * 
	 * @param inputStream、要读数据的输入流，输入字节已经经过Base64编码
	 * @param outputStream、要写入的输出流，解码后得到的字节写入此输出流中
	 */

    public static void decodeStream(InputStream inputStream, OutputStream outputStream)
    {
        try {
            Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Decoder");
            // This two-argument form of decodeBuffer streams the decoded bytes into outputStream
            // instead of returning them.
            ClassUtil.callMethod(instance, "decodeBuffer", new Object[] { inputStream, outputStream });
        }
        catch (Exception e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "解码失败"), e);
        }
    }

	/**
	 * 把默认字符集的字符串经过Base64解码
	 * 
	 * @param encodedText-进行BASE64运算过的字符串
	 * @return -进行了BASE64解码之后的字符串
	 */
	public static String decodeString(String encodedText) {
		return decodeString(encodedText, EncodeContext.getCurrentEncodeContext().getEncodeName());
	}

	/**
	 * 把指定字符集的字符串经过Base64解码
	 * 
	 * @param encodedText-进行BASE64运算过的字符串
	 * @param charSet-字符集的名称
	 * @return
	 */
    public static String decodeString(String encodedText, String charSet)
    {
        try {
            Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Decoder");
            Object result = ClassUtil.callMethod(instance, "decodeBuffer", new Object[] {encodedText });
            // The decoded bytes are read in charSet. An unknown name ends as an EncodeException,
            // while bytes that are invalid in a known charset are replaced rather than rejected.
            return new String((byte[])result, charSet);
        }
        catch (Exception e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "解码失败"), e);
        }
    }

	/**
	 * 对指定流进行Base64解码，并把结果转化成默认编码的字符串
	 * 
	 * @param inputStream、要读数据的输入流，输入字节已经经过Base64编码
	 * @return 返回默认编码的字符串
	 */
	public static String decodeStream(InputStream inputStream) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		decodeStream(inputStream, outputStream);
		try {
            // The decoded bytes are interpreted in the context charset, so they must have been
            // produced from text in that same charset.
            return outputStream.toString(EncodeContext.getCurrentEncodeContext().getEncodeName());
        }
        catch (UnsupportedEncodingException e) {
            throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "解码失败"), e);
		}
	}

	/**
	 * 对指定字符串进行zip压缩以及Base64编码，该字符串必须为平台编码下的字符串。
	 * 
	 * @param inStr
	 * @return 返回Base64后的字节数组对应的字符串
	 */
    public static String zipAndEncodeString(String inStr)
    {
        ByteArrayOutputStream dest = null;
        DeflaterOutputStream out = null;
            try {
                dest = new ByteArrayOutputStream();
                out = new DeflaterOutputStream(dest);

				// The string's bytes are taken in the context charset, and unzipAndDecodeString
				// rebuilds the text with the same setting, so both calls need the same context.
				String encodeName = EncodeContext.getCurrentEncodeContext().getEncodeName();
				out.write(inStr.getBytes(encodeName));

                // finish() writes the remaining compressed data and the deflate trailer into dest.
                // Without it, toByteArray would return a truncated stream that inflating cannot
                // complete.
                out.finish();
                
                Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Encoder");
                byte[] bytes = dest.toByteArray();
				// The compressed bytes, not the original text, are Base64-encoded, so the result
				// is plain ASCII.
				Object result = ClassUtil.callMethod(instance, "encode", new Object[] { bytes });
                return result.toString();
            }
            catch (IOException e) {
                throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "压缩字符串失败"), e);
            }
            finally {
                // Both streams are closed in finally, after out has already been finished on the
                // normal path.
                StreamUtil.closeStream(out);
                StreamUtil.closeStream(dest);
            }

    }

	/**
	 * 对指定字符串进行Base64解码以及zip解压缩，该字符串必须为平台编码下的字符串。
	 * 
	 * @param inStr
	 * @return 返回解压缩后的原字符串
	 */
    public static String unzipAndDecodeString(String inStr)
    {
        ByteArrayInputStream dest = null;
        InflaterInputStream in = null;

            try {
                Object instance = ClassUtil.createObject("com.syrotro.ecp.service.internal.crypto.BASE64Decoder");
                // The steps run in reverse order of zipAndEncodeString: first Base64 is decoded,
                // then the result is inflated.
                Object result = ClassUtil.callMethod(instance, "decodeBuffer", new Object[] {inStr });
                byte[] inByte = (byte[])result;

                dest = new ByteArrayInputStream(inByte);
                in = new InflaterInputStream(dest);
                int count = 0;
                byte[] bytes = new byte[BUFFER_SIZE];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each read returns at most BUFFER_SIZE bytes and -1 at the end. For example, 2500
                // inflated bytes take at least three passes, such as 1024, 1024 and 452.
                while ((count = in.read(bytes, 0, BUFFER_SIZE)) != -1) {
                    out.write(bytes, 0, count);
                }

				String encodeName = EncodeContext.getCurrentEncodeContext().getEncodeName();

				// The text is rebuilt in the context charset, which must match the one used when
				// it was zipped.
				return new String(out.toByteArray(), encodeName);
			}
			catch (IOException e) {
                throw new EncodeException("E0208.0013", EcpI18nUtil.localizedString("E0208.0013", "解缩字符串失败"), e);
            }
            finally {
                StreamUtil.closeStream(in);
                StreamUtil.closeStream(dest);
            }

    }

	/**
	 * 加密文字。
	 * 
	 * @param encryptString- 取得加密前的文字。
	 * @return 返回加密后的文字
	 */
    public static String encryptString(String encryptString)
    {
        if (encryptString == null) {
            return null;
        }
        // The return value is ignored because getCipher stores the instance in the static cipher
        // field that the next line reads.
        getCipher();
        if (cipher == null) {
            throw new UnsupportedOperationException();
        }
        else {
            // This uses the shared default-key instance, so text encrypted here is decrypted with
            // decryptString(String), not with the keyed variant.
            return cipher.encryptString(encryptString);
        }
    }

	/**
	 * 解密文字。
	 * 
	 * @param decryptString- 取得加密的文字。
	 * @return 取得解密后的文字。
	 */
    public static String decryptString(String decryptString)
    {
        if (decryptString == null) {
            return null;
        }
        getCipher();
        if (cipher == null) {
            throw new UnsupportedOperationException();
        }
        else {
            return cipher.decryptString(decryptString);
        }
    }

	/**
	 * 用指定密钥加密文字。
	 * 
	 * @param encryptString- 待加密文字
	 * @param key-密钥
	 * @return
	 */
	public static String encryptString(String encryptString, String key) {
		if (encryptString == null) {
			return null;
		}
		// A fresh Blowfish is built for the given key on each call, and decrypting needs the same
		// key through decryptString(String, String).
		return (new Blowfish(key)).encryptString(encryptString);

	}

	/**
	 * 用指定密钥解密文字
	 * 
	 * @param decryptString- 加密文字
	 * @param key-密钥
	 * @return
	 */
	public static String decryptString(String decryptString, String key) {
		if (decryptString == null) {
			return null;
		}
		return (new Blowfish(key)).decryptString(decryptString);

	}

	/**
	 * The method is synchronized on the class, so the null check and the assignment happen as one
	 * step and concurrent first calls end up sharing a single instance.
	 */
	private synchronized static Blowfish getCipher() {
		if (cipher != null) {
			return cipher;
		}
		cipher = new Blowfish();
		return cipher;
	}

}
