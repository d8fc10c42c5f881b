/*
 * Looks up localized text for screens and data-model attributes from two static maps keyed by
 * locale string, each filled and emptied per OSGi bundle through I18nUtil. getResource reads
 * RES_MAP through an LRU cache and falls back to the Spring message source, while getResourceBatch
 * hands a whole template to I18nUtil against the same map. getResourceMessage walks RES_CONFIG_MAP
 * by locale and then by uri, and writes each value it finds into the data model in place. It
 * resolves dotted and bracketed attribute paths by reflection through a DataModelUtil class loaded
 * once in the static initializer. The maps and both caches are static and shared by every caller.
 */
package com.syrotro.ecp.service.internal.i18n;

import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.model.IValueObject;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.I18nUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.springframework.context.NoSuchMessageException;
import org.springframework.util.StringUtils;

public final class ResourceAccessService {
	private static final IEcpLog LOG = EcpLogFactory.getLog(ResourceAccessService.class);
	/**
	 * Returns the live shared map, so entries the caller changes are seen by every later lookup.
	 */
	public static Map<String, Map<String, Object>> getResMap() {
		return RES_MAP;
	}

	public static Map<String, Map<String, Object>> getResConfigMap() {
		return RES_CONFIG_MAP;
	}

	/** 国际化资源,key：语言标示 */
	private static final Map<String, Map<String, Object>> RES_MAP =
			new ConcurrentHashMap<String, Map<String, Object>>();
	/** 国际化资源,key：语言标示 */
	private static final Map<String, Map<String, Object>> RES_CONFIG_MAP =
			new ConcurrentHashMap<String, Map<String, Object>>();

	/** 画面资源缓存 */
	private static ICache<String, Object> resourceCache = EcpService.getLRUCache("resourceCache");
	/** 配置画面资源缓存 */
	private static ICache<String, Object> configResourceCache = EcpService.getLRUCache("configResourceCache");

	// 数据模型工具
	static Class<?> dataModelUtil;

	static {
		// Runs once at class load; if the class cannot be found, only an error is logged and
		// dataModelUtil stays null.
		initDataModelUtil();
	}
	private ResourceAccessService() {
		// 无需构造
	};

	/**
	 * 获取国际化资源
	 * 
	 * @param locale 指定语言地区
	 * @param key 国际化资源key
	 * @return 国际化资源，当未查找到时返回null
	 */
	public static String getResource(final Locale locale, final String key) {
		// A null or empty key returns null before any cache or map is touched.
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		String value = null;

		String cacheKey = getCacheKey(locale, key);
		// On a cache hit RES_MAP is not read again, so later changes to RES_MAP for that key are
		// not seen while the entry stays in the cache.
		if (resourceCache.containsKey(cacheKey)) {
			value = (String) resourceCache.get(cacheKey);
		} else {
			value = (String) I18nUtil.getResource(RES_MAP, locale, key);
			// 从配置画面中未找到，去反应全局范围查找
			if (value != null) {
				// Only values found in RES_MAP are cached; values from the Spring message source
				// are fetched again on every call.
				resourceCache.put(cacheKey, value);
			} else {
				try{
					// If neither source has the key, NoSuchMessageException is swallowed and null
					// is returned.
					value = SpringContextHolder.INSTANCE.getMessageSource().getMessage(key, null, locale);
				} catch (NoSuchMessageException e) {
					// 捕获异常忽略不记录日志
				}
			}
		}
		return value;
	}

	private static String getCacheKey(final Locale locale, final String key) {
		// The locale string and the key are joined with no separator between them.
		return I18nUtil.getLocaleStr(locale) + key;
	}


	/**
	 * 添加国际化资源
	 * 
	 * @param bundle 模块
	 * @param path 资源文件 相对文件夹路径（根目录下）
	 */
	public static void putResource(final Bundle bundle, String path) {
		// A null or empty path, or a null bundle, makes the call a no-op; the same guard opens the
		// three methods below.
		if (StringUtils.isEmpty(path)) {
			return;
		} else if (bundle == null) {
			return;
		}
		// Screen resources go into RES_MAP with "" as the fourth argument, while the data-model
		// variants use RES_CONFIG_MAP with "#". The last flag chooses removal over adding.
		I18nUtil.putOrRemoveResource(RES_MAP, bundle, path, "", false);
	}

	/**
	 * 移除指定模块资源文件
	 * 
	 * @param bundle 模块
	 * @param path 指定模块下的资源文件的 相对文件夹路径
	 */
	public static void removeResource(final Bundle bundle, String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		} else if (bundle == null) {
			return;
		}
		// Same call as putResource, with the remove flag set to true.
		I18nUtil.putOrRemoveResource(RES_MAP, bundle, path, "", true);
	}

	/**
	 * 添加数据模型字段属性国际化资源
	 * 
	 * @param bundle 模块
	 * @param path 资源文件 相对文件夹路径（根目录下）
	 */
	public static void putDataModelResource(final Bundle bundle, final String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		} else if (bundle == null) {
			return;
		}
		I18nUtil.putOrRemoveResource(RES_CONFIG_MAP, bundle, path, "#", false);
	}

	/**
	 * 移除指定模块数据模型字段属性国际化资源文件
	 * 
	 * @param bundle 模块
	 * @param path 指定模块下的资源文件的 相对文件夹路径
	 */
	public static void removeDataModelResource(final Bundle bundle, String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		} else if (bundle == null) {
			return;
		}
		I18nUtil.putOrRemoveResource(RES_CONFIG_MAP, bundle, path, "#", true);
	}

	/**
	 * 移除全部模块资源文件
	 */
	public static void clearResource() {
		if (LOG.isInfoEnabled()) {
			LOG.info("移除全部国际化资源");
		}
		// Only RES_MAP is emptied; RES_CONFIG_MAP and both caches keep their entries.
		RES_MAP.clear();
	}

	/**
	 * 国际化用户画面批量
	 * 
	 * @param locale 指定语言地区
	 * @param template 用户画面字符串
	 * @return 国际化后字符串
	 */
	public static String getResourceBatch(final Locale locale, final String template) {
		return I18nUtil.convert(locale, template, RES_MAP);
	}

	/**
	 * 数据模型国际化
	 * 
	 * @param locale 指定语言地区
	 * @param dataModel 数据模型对象
	 * @param uri 数据模型URI
	 * @return 国际化后数据模型对象
	 */
	public static <V extends IValueObject> V getResourceMessage(final Locale locale, final V dataModel, final String uri) {
		// Returns null for a missing model or uri. In every other case the same instance is
		// returned, whether or not any attribute was changed.
		if (dataModel == null || StringUtil.isEmpty(uri)) {
			if (LOG.isInfoEnabled()) {
				LOG.info("数据模型为null或uri为null,请检查");
			}
			return null;
		}
		String localeStr = I18nUtil.getLocaleStr(locale);
		Map<String, Object> map = RES_CONFIG_MAP.get(localeStr);
		// 语言种类未配置国际化资源时
		if (map != null) {
			// RES_CONFIG_MAP nests as locale string, then uri, then attribute path, then value.
			Map<String, Object> resourceMap = (Map<String, Object>) map.get(uri);
			// 指定uri未配置国际化资源时
			if (resourceMap != null) {
				// The cache key becomes localeStr + uri + attribute path, which keeps entries for
				// different uris and locales apart.
				convert(dataModel, resourceMap, localeStr + uri);
			} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("没有找到指定语言下的指定uri的国际化资源,localeStr=" + localeStr + ",uri=" + uri);
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("没有找到指定语言的国际化资源,locale=" + localeStr);
			}
		}
		return dataModel;
	}

	/**
	 * 转换数据模型属性值
	 * 
	 * @param dataModel 数据模型对象
	 * @param resourceMap 属性对应资源集合
	 * @param prefix 缓存键前缀
	 */
	private static <V extends IValueObject> void convert(final V dataModel, final Map<String, Object> resourceMap, final String prefix) {
		// For each attribute path, the value is taken from configResourceCache when present,
		// otherwise from resourceMap, caching any non-null value. A failure on one key is logged
		// and the loop goes on to the next key.
		Iterator<String> it = resourceMap.keySet().iterator();
		String key = null;
		Object value = null;
		String cacheKey = null;
		while (it.hasNext()) {
			key = it.next();
			cacheKey = prefix + key;
			if (configResourceCache.containsKey(cacheKey)) {
				value = configResourceCache.get(cacheKey);
			} else {
				value = resourceMap.get(key);
				if (value != null) {
					configResourceCache.put(cacheKey, value);
				}
			}

			// 资源存在时
			if (value != null) {
				try {
					Object element = null;
					String attrName = key;
					// 有级联属性时
					if (key.indexOf(".") != -1) {
						element = getAttributeValue(dataModel, key);
						attrName = key.substring(key.lastIndexOf(".") + 1);
					} else {
						element = dataModel;
					}
					// Map elements get a plain put; any other object goes through
					// DataModelUtil.setAttribute by reflection.
					if (element instanceof Map) {
						((Map<String, Object>) element).put(attrName, value);
					} else {
						setAttribute(new Object[] { element, attrName, value });
					}
				} catch (Exception e) {
					if (LOG.isErrorEnabled()) {
						LOG.error("数据模型国际化设置属性值出错,key=" + key + ",value=" + value);
					}
				}
			}
		}
	}

	private static void setAttribute(final Object[] args) {
		ClassUtil.callMethod(dataModelUtil, "setAttribute", args);
	}

	/**
	 * 获取对象的属性值
	 * 
	 * @param obj 对象
	 * @param attr 关键字
	 * @return 属性值对应Object
	 */
	private static Object getAttributeValue(final Object obj, final String attr) {
		// Resolves every segment of a dotted path except the last, recursing one segment at a
		// time. For "rows[1].cells[0].text", "rows" is read and, because more dots follow, the
		// list is indexed by the number 1. The call then recurses on "cells[0].text", reads
		// "cells", and since "text" is last, getLastLevelObj picks the entry for "0". Brackets in
		// the middle are therefore numeric indexes only, while the final bracket may also match by
		// name.
		int pos = attr.indexOf(".");
		String before = attr.substring(0, pos);
		String after = attr.substring(pos + 1);

		// findRegex matches one bracket group of word characters, such as "[2]" or "[name]".
		// replaceRegex is a character class that removes '[', ']' and '|'.
		String findRegex = "\\[\\w*\\]";
		String replaceRegex = "[\\[|\\]]";

		Object res = null;
		Object value = getFirstLevelObj(obj, before, findRegex);
		if (after.indexOf(".") != -1) {
			if (value instanceof List) {
				Matcher m = Pattern.compile(findRegex).matcher(before);
				if (m.find()) {
					String realKey = m.group(0).replaceAll(replaceRegex, "");
					res = getAttributeValue((((List<?>) value).get(Integer.parseInt(realKey))), after);
				}
			} else {
				res = getAttributeValue(value, after);
			}
		} else {
			boolean fbr = findByRegex(findRegex, before);
			if (fbr) {
				res = getLastLevelObj(value, before, findRegex, replaceRegex);
			} else {
				// A last segment without brackets returns the named attribute value as is.
				res = value;
			}
		}
		return res;
	}

	private static boolean findByRegex(final String regex, final String str) {
		Pattern p = null;
		Matcher m = null;
		p = Pattern.compile(regex);
		m = p.matcher(str);
		return m.find();
	}

	/**
	 * Returns the first list item whose name, gid or id equals the bracket text. The comparison
	 * uses "" + value, so a null attribute never throws. With no match, the text is parsed as an
	 * index, so "[3]" gives list.get(3); non-numeric text throws NumberFormatException, which
	 * convert catches. A key with no bracket group returns null.
	 */
	private static Object getLastLevelObj(final Object parentObj, final String key, final String findRegex, final String replaceRegex) {
		Object res = null;
		List<?> list = (List<?>) parentObj;
		Matcher m = Pattern.compile(findRegex).matcher(key);
		if (m.find()) {
			String itemName = m.group(0).replaceAll(replaceRegex, "");
			boolean find = false;
			Object item = null;
			String id = null;
			for (int i = 0; i < list.size(); i++) {
				item = list.get(i);
				String name = (String) getAttribute(new Object[] { item, "name" });
				String gid = (String) getAttribute(new Object[] { item, "gid" });
				id = (String) getAttribute(new Object[] { item, "id" });
				if ((("" + itemName).equals("" + name)) || (("" + itemName).equals("" + gid)) || (("" + itemName).equals("" + id))) {
					res = list.get(i);
					find = true;
					break;
				}
			}
			if (!find) {
				res = list.get(Integer.parseInt(itemName));
			}
			return res;
		} else {
			return res;
		}
	}

	private static Object getFirstLevelObj(final Object obj, final String key, final String findRegex) {
		Object value = null;
		// Every bracket group is removed, so "items[2]" is looked up as "items".
		String realKey = key.replaceAll(findRegex, "");
		if (obj instanceof Map) {
			value = ((Map<?, ?>) obj).get(realKey);
		} else {
			value = getAttribute(new Object[] { obj, realKey });
		}
		return value;
	}

	/**
	 * Any exception from the reflective call yields null rather than propagating.
	 */
	private static Object getAttribute(final Object[] args) {
		try {
			return ClassUtil.callMethod(dataModelUtil, "getAttribute", args);
		} catch (Exception e) {
			return null;
		}
	}

	private static void initDataModelUtil() {
		try {
			dataModelUtil = ClassUtil.getClass("com.syrotro.ecp.core.framework.tool.DataModelUtil");
		} catch (ClassNotFoundException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("通过反射无法生成DataModelUtil对象");
			}
		}
	}

}
