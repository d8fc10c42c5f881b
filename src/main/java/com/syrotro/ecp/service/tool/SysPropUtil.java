package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.cons.ServerProps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统属性工具类，<br>
 *          不可以继承<br>
 *          公用方法
 */
public final class SysPropUtil implements IEcpToolLogic {

    /** 缓存属性值 */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private SysPropUtil() {
        super();
    }

    /**
     * 获取指定属性<BR />
     * 如果缓存中存在，则返回，若不存在，获取JVM属性，没有返回null<br />
     * 
     * @param key
     *            属性名称 String
     * @return 属性值 String<br />
     *         key为空就返回null
     */
    public static String get(final String key) {
        // Null, empty or blank keys return null without touching the cache or JVM properties.
        if (StringUtil.isNullOrTrimEmptyString(key)) {
            return null;
        }
        // The cache is read first. A value cached earlier hides later System.setProperty changes
        // made outside this class.
        String value = CACHE.get(key);
        if (value == null) {

            value = System.getProperty(key);
            // Missing properties are not cached, so a property set later is still found.
            if (value != null) {
                CACHE.put(key, value);
            }
        }
        return value;
    }

    /**
     * 获取指定属性<BR />
     * 从服务器属性中获取，没有返回默认值<br />
     * 
     * @param key
     *            属性名称 String
     * @param defaultValue
     *            默认值 String
     * @return 返回属性value<br />
     *         key为空返回null
     */
    public static String get(final String key, final String defaultValue) {
        if (StringUtil.isNullOrTrimEmptyString(key)) {
            return null;
        }
        // This overload reads ServerProps instead of the cache and JVM properties, so it can
        // disagree with get(key).
        return ServerProps.getProperty(key, defaultValue);
    }

    /**
     * 添加属性<BR />
     * 
     * @param key
     *            属性名称 String
     * @param value
     *            属性名值 String
     */
    public static void set(final String key, final String value) {
        // A blank value is ignored rather than stored, so a property cannot be cleared through
        // this method.
        if (StringUtil.isNullOrTrimEmptyString(key) || StringUtil.isNullOrTrimEmptyString(value)) {
            return;
        }
        // Both stores are written, so get(key) and System.getProperty stay consistent for keys set
        // here.
        CACHE.put(key, value);
        System.setProperty(key, value);
    }

    /**
     * 添加属性<BR />
     * 
     * @param prop
     *            属性名称 String
     * @param flag
     *            属性名值 boolean
     */
    public static void set(final String prop, final boolean flag) {

        if (StringUtil.isNullOrTrimEmptyString(prop)) {
            return;
        }
        set(prop, String.valueOf(flag));
    }

    /**
     * 根据属性key，判断该属性是否为true
     * 
     * @param key
     *            属性
     * @return boolean<br />
     *         属性为null, key为null返回false
     */
    public static boolean isTrue(final String key) {
        if (StringUtil.isNullOrTrimEmptyString(key)) {
            return false;
        }
        String value = get(key);
        // Only case-insensitive "true" yields true.
        return ((value == null) ? false : Boolean.valueOf(value));
    }
}
