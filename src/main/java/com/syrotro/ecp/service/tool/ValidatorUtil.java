/*
 * Flags text that will be concatenated into SQL when it contains a quote, semicolon, backslash,
 * comment marker, or one of the listed keywords as a whole word.
 */
package com.syrotro.ecp.service.tool;

import java.util.regex.Pattern;

/**
 * 校验工具类.
 */
public final class ValidatorUtil implements IEcpToolLogic {
	private ValidatorUtil() {

	}

	/** 引号、语句分隔符、注释、转义符，以及常见的SQL语句关键字. */
	private static final Pattern SQL_INJECTION = Pattern.compile(
			"['\";\\\\]|--|/\\*|\\*/|\\b(select|insert|update|delete|drop|truncate|alter|create|exec|execute|union|grant|revoke|declare)\\b",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 检查拼接进SQL的参数是否存在SQL注入风险.
	 * 
	 * @param value 参数值
	 * @return true表示存在注入风险（不安全），null或空串返回false
	 */
	public static boolean checkSQLInjectionAttack(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		// find() searches anywhere in the value, and the word boundaries let "selected" pass while
		// "a;b" is flagged.
		return SQL_INJECTION.matcher(value).find();
	}
}
