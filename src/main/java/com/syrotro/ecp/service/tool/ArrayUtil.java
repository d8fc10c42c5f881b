/*
 * Joins class names with commas and no spaces, writing "null" for null elements, so {String.class,
 * null} gives "java.lang.String,null". getName is used, so String[].class appears as
 * "[Ljava.lang.String;".
 */
package com.syrotro.ecp.service.tool;

/**
 * 数组工具类.
 */
public final class ArrayUtil implements IEcpToolLogic {
	private ArrayUtil() {

	}

	/**
	 * 将类型数组输出为以逗号分隔的类名，如{String.class, int.class}得到"java.lang.String,int"；null或空数组得到空串.
	 */
	public static String toString(Class[] types) {
		if (types == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(types[i] == null ? "null" : types[i].getName());
		}
		return sb.toString();
	}
}
