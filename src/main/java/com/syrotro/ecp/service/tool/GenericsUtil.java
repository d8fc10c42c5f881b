/*
 * Reflection helpers that report whether a class, or any class above it, declares or fills in
 * generic type parameters, and that read the actual type arguments from an implemented interface
 * or from a parameterized superclass. The recursive methods climb getGenericSuperclass one level
 * at a time until they reach Object or a ParameterizedType.
 */
package com.syrotro.ecp.service.tool;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class GenericsUtil implements IEcpToolLogic {
    private GenericsUtil() {
    }

    /**
     * 判断类自己是否是泛类
     *
     * @param clazz
     * @return
     */
    public static <T> boolean isGenericsClass(Class<T> clazz) {
        // True only for a class that declares its own type variables, such as class Box<T>; class
        // StringBox extends Box<String> has none and returns false here.
        return clazz.getTypeParameters().length > 0;
    }

    /**
     * 判断类自己或者它的父类是否是泛类
     *
     * @param clazz
     * @return
     */
    public static <T> boolean isFromGenericsClass(Class<T> clazz) {
        if (clazz.getTypeParameters().length > 0) {
            return true;
        }

        boolean result = false;
        // getGenericSuperclass keeps type arguments, so for StringBox it returns Box<String> as a
        // ParameterizedType rather than the raw Box class.
        Type superType = clazz.getGenericSuperclass();
        if (superType == Object.class) {
            result = false;
        } else if (superType instanceof ParameterizedType) {
            result = ((ParameterizedType) superType).getActualTypeArguments().length > 0;
        } else {
            // A plain, non-parameterized superclass is checked recursively: class C extends
            // StringBox reaches Box<String> one level up and returns true.
            result = isFromGenericsClass((Class<?>) superType);
        }

        return result;
    }

    /**
     * 获取对象实现的第interfaceIndex个接口的泛型类型定义
     *
     * @param obj
     * @param interfaceIndex
     * @return
     */
    public static Type[] getActualTypeArguments(Object obj, int interfaceIndex) {
        // interfaceIndex follows the order of the implements clause and must be in range, and that
        // interface must be written with type arguments; otherwise the array access or the cast
        // throws.
        return ((ParameterizedType) obj.getClass().getGenericInterfaces()[interfaceIndex]).getActualTypeArguments();
    }

    /**
     * 获取类实现的第interfaceIndex个接口的泛型类型定义，如果类未实现接口，从泛型父类提取泛型
     *
     * @param clazz
     * @param interfaceIndex
     * @return
     */
    public static Type[] getActualTypeArgumentsIncludeSuperClass(Class<?> clazz, int interfaceIndex) {
        Type[] result = clazz.getGenericInterfaces();
        // Any directly declared interface takes priority, so the superclass is never consulted for
        // such a class, even when the chosen interface is not parameterized.
        if (result.length > 0) {
            result = ((ParameterizedType) result[interfaceIndex]).getActualTypeArguments();
        } else {
            Type superType = clazz.getGenericSuperclass();
            if (superType == Object.class) {
                // Reaching Object without finding type arguments gives an empty array, not null.
                result = new Type[0];
            } else if (superType instanceof ParameterizedType) {
                result = ((ParameterizedType) superType).getActualTypeArguments();
            } else {
                // Recursion keeps the same interfaceIndex, so it applies to the first class up the
                // chain that declares interfaces.
                result = getActualTypeArgumentsIncludeSuperClass((Class<?>) superType, interfaceIndex);
            }
        }

        return result;
    }
}
