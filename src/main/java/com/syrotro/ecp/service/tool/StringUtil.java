/*
 * Static string helpers in one class that cannot be instantiated: null and blank tests,
 * null-tolerant equality, cache-name building, lowering the first letter, XML escaping, literal
 * replacement and comma joining. isEmpty is the base check that the other emptiness tests reuse,
 * and genCacheName is the one place the dot separator is applied.
 */
package com.syrotro.ecp.service.tool;

import java.util.List;

/**
 * 字符串工具类.
 */
public final class StringUtil implements IEcpToolLogic {
	private StringUtil() {

	}

	private static final char CACHENAMESEP = '.';

	/**
	 * 字符串是否为null或长度为0.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符串是否不为null且长度大于0.
	 */
	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 字符串是否为null或空串.
	 */
	public static boolean isEmptyString(String str) {
		return isEmpty(str);
	}

	/**
	 * 字符串是否不为null且不为空串.
	 */
	public static boolean isNotEmptyString(String str) {
		return !isEmpty(str);
	}

	/**
	 * 字符串是否为null，或去掉首尾空白后为空串.
	 */
	public static boolean isNullOrTrimEmptyString(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 字符串是否表示空值：null、去掉首尾空白后为空串，或文本"null"（不区分大小写）.
	 */
	public static boolean isNull(String str) {
		// The trim in the second clause runs only when the first clause is false, so str is
		// non-null there; " NULL " also counts as null.
		return isNullOrTrimEmptyString(str) || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 比较两个字符串是否相等，两个都为null时相等.
	 */
	public static boolean isEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 由分类和类型生成缓存名，相同的参数总是得到相同的缓存名，如("system", "class")得到"system.class".
	 */
	public static String genCacheName(String classId, String typeId) {
		// StringBuilder appends a null part as the text "null", so (null, "x") gives "null.x"
		// rather than failing.
		return new StringBuilder().append(classId).append(CACHENAMESEP).append(typeId).toString();
	}

	/**
	 * 首字母转为小写，如"UserService"转为"userService".
	 */
	public static String firstToLowerCase(String str) {
		if (isEmpty(str)) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 转义XML特殊字符（&amp; &lt; &gt; &quot; &apos;）.
	 */
	public static String strToXml(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each character is looked at once, so "a<b" becomes "a&lt;b" and text that is already
			// escaped is escaped again: "&amp;" becomes "&amp;amp;".
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 按字面文本（非正则）替换全部匹配.
	 */
	public static String replaceAll(String src, String target, String replacement) {
		// An empty target returns src unchanged, because String.replace with "" would insert the
		// replacement before every character: "ab" would become "xaxbx".
		if (src == null || isEmpty(target) || replacement == null) {
			return src;
		}
		return src.replace(target, replacement);
	}

	/**
	 * 将字符串列表以逗号连接，如["a","b"]得到"a,b".
	 */
	public static String ListToString(List<String> list) {
		// A null list gives an empty string, while null elements inside a list are joined as the
		// text "null".
		if (list == null) {
			return "";
		}
		return String.join(",", list);
	}
}
