/*
 * Converts loosely typed values, such as text from configuration, into numbers, booleans,
 * characters or strings. All numeric conversion goes through toBigDecimal, so strings, any Number
 * and Boolean share one parser. toClassObject first maps a primitive target to its wrapper through
 * wrap, so one set of checks serves both. A null value, or an empty string for a numeric target,
 * becomes the primitive default for primitive targets and null for other targets.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.tool.PrimitiveTypeDefault;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 类型转换工具类.
 */
public final class ConvertUtil implements IEcpToolLogic {
	private ConvertUtil() {

	}

	/**
	 * 转为字符串，null返回null.
	 */
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	/**
	 * 转为int：数字取整数部分，字符串按数字解析；null或空串返回0.
	 */
	public static int toInt(Object value) {
		BigDecimal number = toBigDecimal(value);
		// intValue drops the fraction toward zero and keeps only the low 32 bits, so "3.9" gives 3
		// and "-3.9" gives -3. Text that is not a number throws NumberFormatException from
		// BigDecimal.
		return number == null ? 0 : number.intValue();
	}

	/**
	 * 转为Integer，null或空串返回null.
	 */
	public static Integer toInteger(Object value) {
		BigDecimal number = toBigDecimal(value);
		return number == null ? null : Integer.valueOf(number.intValue());
	}

	/**
	 * 将值转换为目标类型（如属性setter的参数类型）。null转为基本类型的缺省值；
	 * 支持字符串、数字、布尔、字符之间的转换，其他情况原样返回.
	 */
	public static Object toClassObject(Object value, Class target) {
		if (value == null) {
			return PrimitiveTypeDefault.getPrimitiveNullObject(target);
		}
		Class type = wrap(target);
		// type is null only for void.class. In that case, and when the value already has the
		// target type, the value is returned unchanged.
		if (type == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == Boolean.class) {
			if (value instanceof Number) {
				return Boolean.valueOf(((Number) value).doubleValue() != 0);
			}
			String text = value.toString().trim();
			// Only "true" in any case, or "1", gives true, so the text "yes" or "2" gives false. A
			// Number 2, by contrast, gives true in the branch above.
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		}
		if (type == Character.class) {
			String text = value.toString();
			// An empty string gives '\0' for char and null for Character. Longer text keeps only
			// its first character.
			return text.length() == 0 ? PrimitiveTypeDefault.getPrimitiveNullObject(target) : Character.valueOf(text.charAt(0));
		}
		if (Number.class.isAssignableFrom(type)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				return PrimitiveTypeDefault.getPrimitiveNullObject(target);
			}
			if (type == Integer.class) {
				return Integer.valueOf(number.intValue());
			}
			if (type == Long.class) {
				return Long.valueOf(number.longValue());
			}
			if (type == Double.class) {
				return Double.valueOf(number.doubleValue());
			}
			if (type == Float.class) {
				return Float.valueOf(number.floatValue());
			}
			if (type == Short.class) {
				return Short.valueOf(number.shortValue());
			}
			if (type == Byte.class) {
				return Byte.valueOf(number.byteValue());
			}
			if (type == BigDecimal.class) {
				return number;
			}
			if (type == BigInteger.class) {
				return number.toBigInteger();
			}
		}
		// Targets not handled above, including Number subclasses outside this list, get the value
		// back unchanged.
		return value;
	}

	private static BigDecimal toBigDecimal(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof BigInteger) {
			return new BigDecimal((BigInteger) value);
		}
		if (value instanceof Number) {
			// The number goes through toString, not doubleValue, so a Double 0.1 stays exactly
			// 0.1. NaN and Infinity fail with NumberFormatException.
			return new BigDecimal(value.toString());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		String text = value.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		return new BigDecimal(text);
	}

	private static Class wrap(Class cls) {
		if (cls == null || !cls.isPrimitive()) {
			return cls;
		}
		Object def = PrimitiveTypeDefault.getPrimitiveNullObject(cls);
		// The wrapper class is taken from the class of the default value. void has no default
		// value, so it maps to null.
		return def == null ? null : def.getClass();
	}
}
