package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.async.CrypToUtil;

import java.io.UnsupportedEncodingException;

/**
 * 加解密常用函数，Base64、Md5、SHA、Des等
 */
public final class CryptoUtil implements IEcpToolLogic {
	private CryptoUtil() {

	}

	/**
	 * Base64字符串解码为字节数组。<BR>
	 * 
	 * @param Base64String
	 *            待解析的Base64字符串。
	 * @return 解码得到的字节数据。
	 * @see #base64Encode
	 * 
	 */
	public static byte[] base64Decode(String Base64String) {
		return CrypToUtil.base64Decode(Base64String);
	}

	/**
	 * 将字节数组转换为Base64字符串。<BR>
	 * 
	 * @param ByteArray
	 *            待转换的字节数据。
	 * @return 转换后的Base64字符串。
	 * @see #base64Decode
	 */
	public static String base64Encode(byte[] ByteArray) {
		return CrypToUtil.base64Encode(ByteArray);
	}

	/**
	 * 以密钥解密DES密文 <BR>
	 * 
	 * @param cryptograph
	 *            密文
	 * @param keyString
	 *            密钥字串，各方加密解密应使用相同事先商定密钥
	 * @return 解密得到的字符串
	 */
	public static String decryptByDES(String cryptograph, String keyString) {
		return CrypToUtil.decryptByDES(cryptograph, keyString);
	}

	/**
	 * 对字符串进行MD5算法计算摘要。
	 * 
	 * @param plainText
	 *            明文。
	 * @return 计算得到的摘要。
	 * 
	 * @see #digestBySHA
	 */
	public static String digestByMD5(String plainText) {
		return CrypToUtil.digestByMD5(plainText);
	}

	/**
	 * 对字符串进行SHA算法计算摘要。
	 * 
	 * @param plainText
	 *            明文。
	 * @return 计算得到的摘要。
	 * 
	 * @see #digestByMD5
	 */
	public static String digestBySHA(String plainText) {
		return CrypToUtil.digestBySHA(plainText);
	}

	/**
	 * 以密钥进行DES加密并返回密文 <BR>
	 * 
	 * @param plainText
	 *            明文
	 * @param keyString
	 *            密钥字串，各方加密解密应使用相同事先商定密钥
	 * @return 加密得到的密文
	 */
	public static String encryptByDES(String plainText, String keyString) {
		return CrypToUtil.encryptByDES(plainText, keyString);
	}
	
	
    /**
     * 字符串转16进制字符串（GBK编码）
     * @param str
	 * @throws UnsupportedEncodingException 
     */
    public static String StrToHex(String str) throws UnsupportedEncodingException{
    	if(StringUtil.isNullOrTrimEmptyString(str)){
    		return "";
    	}
    	// GBK is fixed here, so hexToStr must use the same charset to round-trip. Surrounding
    	// spaces are trimmed and not encoded.
    	byte[] data = str.trim().getBytes("GBK");
    	if(data == null || data.length==0){
    		return "";
    	}
        StringBuilder sb = new StringBuilder(2*data.length);
        for (int i = 0; i < data.length; i++) {
            // The & 0x0f drops the sign extension of negative bytes. For example, 0xC4 (-60) >> 4
            // gives -4, and -4 & 0x0f gives 12, so the output is "c4". Character.forDigit always
            // yields lowercase digits.
            sb.append(Character.forDigit((data[i] >> 4) & 0x0f, 16));
            sb.append(Character.forDigit(data[i] & 0x0f, 16));
        }
        return sb.toString();
    }
    
    /**
     * 16进制字符串转字符串（GBK编码）
     * @param str
     * @return
     * @throws UnsupportedEncodingException 
     */
    public static String hexToStr(String str) throws UnsupportedEncodingException{
    	if(StringUtil.isNullOrTrimEmptyString(str)){
    		return "";
    	}
    	// An odd-length input loses its last character: "4a6" yields one byte. A non-hex pair
    	// throws NumberFormatException.
    	int len = str.length()>>1;
        byte data[] = new byte[len];
        for (int i = 0; i < len; i++) {
            // Each pair of digits parses to 0..255, and the byte cast wraps it. For example, "c4"
            // is 196, which becomes -60.
            data[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(data,"GBK");
    }
}
