/*
 * Resolves a Method by name, either from runtime argument values or from exact parameter types.
 * Both lookups draw on candidates, which gathers the public methods and, when asked, the declared
 * methods of the class and of each superclass, keeping those with the right name and dropping
 * bridge methods. The value-based lookup filters with accepts and keeps the most specific match
 * according to isMoreSpecific. Primitive parameter types are compared through their wrappers from
 * WRAPPERS.
 */
package com.syrotro.ecp.service.async;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按名称和参数查找方法，供LocalMethodCaller使用
 */
public final class Util {

	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();

	static {
		WRAPPERS.put(boolean.class, Boolean.class);
		WRAPPERS.put(byte.class, Byte.class);
		WRAPPERS.put(char.class, Character.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(double.class, Double.class);
	}

	private Util() {

	}

	/**
	 * 按运行时参数值找方法：参数个数相同，每个值可赋给对应参数(基本类型按包装类，null不能给基本类型)；
	 * 多个符合时取参数类型最具体的一个
	 * 
	 * @param includeDeclared 为true时也查找本类及父类中的非public方法
	 * @return 无符合的方法时返回null
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Object[] args, boolean includeDeclared) {
		Object[] values = args == null ? new Object[0] : args;
		Method best = null;
		for (Method m : candidates(clazz, methodName, includeDeclared)) {
			if (accepts(m.getParameterTypes(), values)
					&& (best == null || (isMoreSpecific(m, best) && !isMoreSpecific(best, m)))) {
				best = m;
			}
		}
		return best;
	}

	/**
	 * 按参数类型精确查找方法
	 * 
	 * @param includeDeclared 为true时也查找本类及父类中的非public方法
	 * @return 无符合的方法时返回null
	 */
	public static Method getMethod(Class<?> clazz, String methodName, Class<?>[] paramTypes, boolean includeDeclared) {
		for (Method m : candidates(clazz, methodName, includeDeclared)) {
			// The parameter types must be exactly equal, with no widening or boxing, and the first
			// matching candidate is returned.
			if (Arrays.equals(m.getParameterTypes(), paramTypes)) {
				return m;
			}
		}
		return null;
	}

	private static List<Method> candidates(Class<?> clazz, String methodName, boolean includeDeclared) {
		List<Method> all = new ArrayList<Method>(Arrays.asList(clazz.getMethods()));
		if (includeDeclared) {
			for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
				all.addAll(Arrays.asList(c.getDeclaredMethods()));
			}
		}
		List<Method> result = new ArrayList<Method>();
		for (Method m : all) {
			if (m.getName().equals(methodName) && !m.isBridge()) {
				result.add(m);
			}
		}
		return result;
	}

	private static boolean accepts(Class<?>[] types, Object[] values) {
		if (types.length != values.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// A null value fits any reference parameter but never a primitive one. Values are
			// checked against the wrapper type, so an Integer value fits an int parameter.
			if (values[i] == null ? types[i].isPrimitive() : !wrap(types[i]).isInstance(values[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isMoreSpecific(Method m, Method other) {
		Class<?>[] types = m.getParameterTypes();
		Class<?>[] otherTypes = other.getParameterTypes();
		for (int i = 0; i < types.length; i++) {
			// Both methods passed accepts with the same values, so their parameter arrays have the
			// same length.
			if (!wrap(otherTypes[i]).isAssignableFrom(wrap(types[i]))) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		Class<?> wrapper = WRAPPERS.get(type);
		return wrapper == null ? type : wrapper;
	}
}
