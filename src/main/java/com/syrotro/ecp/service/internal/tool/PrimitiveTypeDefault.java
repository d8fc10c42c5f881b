/*
 * Returns the boxed zero value for a primitive Class by comparing it with each primitive class in
 * turn. ConvertUtil uses the result both as the default for null and, through its getClass, to
 * find a primitive's wrapper type.
 */
package com.syrotro.ecp.service.internal.tool;

/**
 * 基本类型的缺省值，如int为0，boolean为false.
 */
public final class PrimitiveTypeDefault {
	private PrimitiveTypeDefault() {

	}

	/**
	 * 取基本类型的缺省值；非基本类型（包括null）返回null.
	 */
	public static Object getPrimitiveNullObject(Class cls) {
		if (cls == null || !cls.isPrimitive()) {
			return null;
		}
		if (cls == boolean.class) {
			return Boolean.FALSE;
		}
		if (cls == char.class) {
			return Character.valueOf('\0');
		}
		if (cls == byte.class) {
			return Byte.valueOf((byte) 0);
		}
		if (cls == short.class) {
			return Short.valueOf((short) 0);
		}
		if (cls == int.class) {
			return Integer.valueOf(0);
		}
		if (cls == long.class) {
			return Long.valueOf(0L);
		}
		if (cls == float.class) {
			return Float.valueOf(0F);
		}
		if (cls == double.class) {
			return Double.valueOf(0D);
		}
		// void.class
		return null;
	}
}
