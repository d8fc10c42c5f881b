/*
 * Builds and queries per-locale message tables from .properties files in an OSGi bundle.
 * putOrRemoveResource lists one bundle directory, and loadBundleResource with loadProperties
 * parses each file into a map, either flat or grouped by the text before a separator. putOrRemove
 * then merges the map into, or removes it from, a shared table keyed by a locale string such as
 * "zh_CN" that getLocaleStr derives from the file name. Locales absent from I18nConfig's language
 * map are skipped. getResource and convert read that table for a java.util.Locale, falling back to
 * zh_CN when the Locale lacks a language or a country.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.i18n.I18nConfig;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgi.framework.Bundle;
import org.springframework.util.StringUtils;

/**
 * 国际化工具
 */
public final class I18nUtil {

    private I18nUtil() {
    }

    /**
     * 日志对象
     */
    private static final IEcpLog LOG = EcpLogFactory.getLog(I18nUtil.class);

    /**
     * 国际化资源文件前缀
     */
    private static final String FILE_PREFIX = "i18n";

    /**
     * 国际化资源文件后缀
     */
    private static final String FILE_SUFFIX = ".properties";

    /**
     * 默认语言
     */
    private static final String DEFAULT_LANGUAGE = "zh_CN";

    /**
     * 解析模块包中指定目录下的所有国际化资源文件
     *
     * @param bundle
     *            模块包
     * @param path
     *            国际化文件存放目录
     * @return 对应语言的国际化资源信息
     */
    public static Map<String, Map<String, Object>> getResource(Bundle bundle, String path) {
        // Returns a fresh table filled with an empty separator, so each locale maps plain keys to
        // values with no grouping.
        if (bundle == null || StringUtils.isEmpty(path))
            return null;
        Map<String, Map<String, Object>> map = new ConcurrentHashMap<String, Map<String, Object>>();
        putOrRemoveResource(map, bundle, path, "", false);
        return map;
    }

    public static void putOrRemoveResource(Map<String, Map<String, Object>> resourceMap, Bundle bundle,
                                           String resourcePath, String sperator, boolean isRemove) {
        if (resourceMap == null || bundle == null || StringUtils.isEmpty(resourcePath)) {
            return;
        }

        try {
            // getEntryPaths returns only the entries directly inside resourcePath, not those in
            // subfolders, and null when there are none.
            Enumeration<String> paths = bundle.getEntryPaths(resourcePath);
            Map<String, Object> bundleResource;
            String locale; // 语言-国家
            if (paths != null) {
                while (paths.hasMoreElements()) {
                    String path = paths.nextElement();
                    if (!path.endsWith(FILE_SUFFIX)) {
                        continue;
                    }
                    // 获取指定组件的主包下的全部国际化的key和value.
                    bundleResource = loadBundleResource(bundle, path, sperator);
                    if (bundleResource != null) {
                        // The locale comes from the file name, for example
                        // "i18n/i18n_en_us.properties" gives "en_US".
                        locale = getLocaleStr(path);
                        putOrRemove(resourceMap, locale, bundleResource, isRemove);
                    }
                }
            }
        } catch (Exception ex) {
            // An exception stops the remaining files, but locales already merged stay in
            // resourceMap.
            if (LOG.isErrorEnabled()) {
                LOG.error("获取国际化资源文件错误", ex);
            }
        }
    }

    /**
     * 按语言添加或移除国际化资源
     *
     * @param map
     * @param localeStr
     * @param v
     * @param isRemove
     */
    private static void putOrRemove(Map<String, Map<String, Object>> map, String localeStr, Map<String, Object> v,
                                    boolean isRemove) {
        if (StringUtil.isEmpty(localeStr)) {// 语言字符串为空时忽略
            return;
        }
        // Only locales known to I18nConfig are stored or removed; a file for any other locale is
        // read and then dropped.
        if (!I18nConfig.getInstance().getLangMap().containsKey(localeStr)) {
            return;
        }
        if (!isRemove) {
            if (v != null) {
                if (map.containsKey(localeStr)) {
                    // Files for the same locale are merged into the map stored first, and later
                    // keys overwrite earlier ones, except that group maps under the same key are
                    // merged. That first map is the one returned by
                    // loadProperties, so it is shared, not copied.
                    Map<String, Object> target = map.get(localeStr);
                    for (Map.Entry<String, Object> e : v.entrySet()) {
                        Object old = target.get(e.getKey());
                        // Example: target holding {"menu": {"open": "Open"}} and v holding
                        // {"menu": {"save": "Save"}} leave "menu" as {"open": "Open", "save":
                        // "Save"}.
                        if (old instanceof Map && e.getValue() instanceof Map) {
                            ((Map<String, Object>)old).putAll((Map<String, Object>)e.getValue());
                        } else {
                            target.put(e.getKey(), e.getValue());
                        }
                    }
                } else {
                    map.put(localeStr, v);
                }
            }
        } else {
            // Removal deletes only the keys present in v, whatever their values; in a group map
            // only v's keys go, and the group goes once it is empty. Other keys for the locale
            // remain.
            if (v != null && map.containsKey(localeStr)) {
                Iterator<String> it = v.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    Object old = map.get(localeStr).get(key);
                    if (old instanceof Map && v.get(key) instanceof Map) {
                        Map<String, Object> group = (Map<String, Object>)old;
                        // Example: group {"open", "save"} minus v's {"open"} keeps {"save"} and
                        // the key stays; if v named both, the group is empty and the key is
                        // removed below.
                        group.keySet().removeAll(((Map<String, Object>)v.get(key)).keySet());
                        if (!group.isEmpty()) {
                            continue;
                        }
                    }
                    map.get(localeStr).remove(key);
                }
            }
        }
    }

    /**
     * 读取bundle下指定文件的内容
     *
     * @param bundle
     *            对应的包对象
     * @param path
     *            文件路径，如 i18n/i18n_zh_CN.properties
     * @return 文件内容
     */
    public static String getFileContent(Bundle bundle, String path) {
        if (bundle == null || path == null)
            return null;

        InputStream in = null;
        try {
            // A missing entry gives a null URL, and the exception it then causes is caught below,
            // so the method returns null.
            URL url = bundle.getEntry(path);
            URLConnection connection = url.openConnection();
            // When the connection reports no content type, a contentType value is set on it
            // through ClassUtil before getContent is called.
            if (connection.getContentType() == null) {
                ClassUtil.setAttribute(connection, "contentType", "application/text;charset=utf-8");
            }
            in = (InputStream)connection.getContent();
            if (in != null) {
                // Always decoded as UTF-8, whatever the content type says.
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer sb = new StringBuffer();
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    // Lines are joined with no separator, so "a=1" and "b=2" come back as
                    // "a=1b=2".
                    sb.append(line);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("读取bundle下的文件内容出错");
            }
        } finally {
            if (in != null) {
                StreamUtil.closeStream(in);
            }
        }
        return null;
    }

    /**
     * 根据 Locale 得到语言字符串
     *
     * @param locale
     *            区域信息对象
     * @return 返回语言字符串
     */
    public static String getLocaleStr(Locale locale) {
        if (locale == null) {
            return DEFAULT_LANGUAGE;
        }
        try {
            // Any Throwable from hashCode makes the method fall back to the default instead of
            // reading the locale's fields.
            locale.hashCode();
        } catch (Throwable e) {
            return DEFAULT_LANGUAGE;
        }
        String country = locale.getCountry();
        String language = locale.getLanguage();
        // Both parts are required: Locale("en") with an empty country gives "zh_CN", while
        // language "EN" with country "us" gives "en_US".
        if (StringUtils.isEmpty(country) || StringUtils.isEmpty(language)) {
            return DEFAULT_LANGUAGE;
        }
        // ISO 639-1 zh --> 2字母代码<小写>
        // ISO 3166-1 alpha-2 CN--> 2字母代码<大写>
        return language.toLowerCase() + "_" + country.toUpperCase();
    }

    /**
     * 根据语言字符串获取到 Locale 对象。
     *
     * @param localeStr
     * @return 返回区域对象信息。
     */
    public static Locale getLocale(String localeStr) {
        Locale locale = null;
        if (StringUtils.hasText(localeStr)) {
            // Only the first underscore splits the string: text before it becomes the first Locale
            // argument and everything after it the second, so "zh_CN" gives new Locale("zh",
            // "CN"). A null, empty or blank string returns null.
            int pos = localeStr.indexOf("_");
            if (pos == -1) {
                if (LOG.isDebugEnabled()) {
                    LOG.error("不符合国际化规范的语言字符串,localeStr=" + localeStr);
                }
                return null;
            }
            String country = localeStr.substring(0, pos);
            String language = localeStr.substring(pos + 1);
            try {
                locale = new Locale(country, language);
            } catch (Exception e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("不符合国际化规范的语言字符串,localeStr=" + localeStr);
                }
                return null;
            }
        }
        return locale;
    }

    /**
     * 根据国际化资源文件，转换成locale字符串
     *
     * @param path
     *            国际化文件的全路径的绝对路径
     * @return 返回语言国家代码
     */
    public static String getLocaleStr(String path) {
        if (StringUtils.isEmpty(path))
            return DEFAULT_LANGUAGE;
        String locale = DEFAULT_LANGUAGE;
        // The locale text starts one character after the last "i18n" in the path and ends at
        // ".properties": in "i18n/i18n_zh_cn.properties", start is 5 + 4 + 1 = 10 and end is 15,
        // giving "zh_cn".
        int start = path.lastIndexOf(FILE_PREFIX) + FILE_PREFIX.length() + 1;
        int end = path.indexOf(FILE_SUFFIX);

        // If the range is empty or reversed, the default "zh_CN" is returned.
        if (start < end) {
            locale = path.substring(start, end);
            // 转换成 ISO 639-1 zh --> 2字母代码<小写>
            // ISO 3166-1 alpha-2 CN--> 2字母代码<大写>
            // 也就是 zh_CN，en_US等国际化字符串
            int pos = locale.indexOf("_");
            if (pos >= 0) {
                // substring(pos) keeps the underscore, so "zh_cn" becomes "zh" + "_CN"; text with
                // no underscore is returned as it is, after an info log.
                locale = locale.substring(0, pos).toLowerCase() + locale.substring(pos).toUpperCase();
            } else {
                if (LOG.isInfoEnabled()) {
                    LOG.info("国际化资源文件命名不符合规范 path = " + path + ",locale = " + locale);
                }
            }
        }
        return locale;
    }

    /**
     * 从bundle包里读取国际化资源文件
     *
     * @param bundle
     *            包对象
     * @param path
     *            国际化资源文件的绝对路径，带有后缀
     */
    public static Map<String, Object> loadBundleResource(Bundle bundle, String path, String sperator) {
        // Null is returned for a missing entry, a null content stream or an IOException, and
        // putOrRemoveResource then skips that file.
        if (bundle == null || StringUtils.isEmpty(path)) {
            return null;
        }
        InputStream in = null;

        try {
            URL url = bundle.getEntry(path);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            if (connection.getContentType() == null) {
                ClassUtil.setAttribute(connection, "contentType", "application/text;charset=utf-8");
            }
            in = (InputStream)connection.getContent();
            if (in == null) {
                return null;
            }
            // loadProperties also closes the stream once it has parsed it.
            return loadProperties(in, sperator);
        } catch (IOException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("获取国际化资源配置信息失败", e);
            }
        } finally {
            if (in != null) {
                StreamUtil.closeStream(in);
            }
        }
        return null;
    }

    /**
     * 从输入流加载国际化资源
     *
     * @param in
     * @return
     */
    public static Map<String, Object> loadProperties(InputStream in, String sperator) {
        if (in == null) {
            return null;
        }

        Properties prop = null;
        Map<String, Object> map = null;

        try {
            try {
                prop = new Properties();

                // 读取国际化配置文件.
                prop.load(in);
                // A file with no properties leaves map null, so an empty file is treated like a
                // missing one.
                if (prop.size() > 0) {
                    map = new ConcurrentHashMap<String, Object>();
                    fillMap(map, prop, sperator);
                }
            } finally {
                StreamUtil.closeStream(in);
                prop.clear();
                prop = null;
            }
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("获取国际化资源配置信息失败", e);
            }
        }
        return map;
    }

    /**
     * 填充map
     *
     * @param map
     *            map中文件路径为key，资源内容为value
     * @param prop
     */
    private static void fillMap(Map<String, Object> map, Properties prop, String sperator) {
        String key; // 资源定位码
        Object value = null;// 资源
        Map.Entry<Object, Object> entry;
        String realKey; // 资源key码
        String uri; // 资源的唯一坐标
        int pos;

        Iterator<Map.Entry<Object, Object>> it = prop.entrySet().iterator();
        // With no separator, the properties are copied flat, skipping null values.
        if (StringUtils.isEmpty(sperator)) {
            while (it.hasNext()) {
                entry = it.next();
                value = entry.getValue();
                if (value != null) {
                    map.put((String)entry.getKey(), value);
                }
            }
        } else {
            uri = null;
            pos = 0;
            while (it.hasNext()) {
                entry = it.next();
                key = (String)entry.getKey();
                if (!isKeyValid(key, sperator)) {
                    continue;
                }
                // The text before the first separator is the group name and everything after it is
                // the inner key: with ".", "menu.file.open" is stored as group "menu", key
                // "file.open".
                pos = key.indexOf(sperator);

                uri = key.substring(0, pos);
                realKey = key.substring(pos + 1);
                value = entry.getValue();
                if (value != null) {
                    // Each group map is created on first use, and later keys with the same group
                    // name are added to it.
                    if (map.containsKey(uri)) {
                        ((Map<String, Object>)map.get(uri)).put(realKey, value);
                    } else {
                        Map<String, Object> object = new ConcurrentHashMap<String, Object>();
                        object.put(realKey, value);
                        map.put(uri, object);
                    }
                }
            }
        }
    }

    /**
     * key值是否有效
     *
     * @param key
     * @return 找不到分隔符或分隔符前后部分为空时返回false
     */
    private static boolean isKeyValid(String key, String sperator) {
        // Keys are rejected when the separator is missing, or when the text before or after it is
        // empty: with ".", "title", ".x" and "menu." are all skipped by fillMap.
        int pos = key.indexOf(sperator);
        if (pos != -1) {
            String before = key.substring(0, pos);
            String after = key.substring(pos + 1);
            if (StringUtils.isEmpty(before)) {
                if (LOG.isDebugEnabled()) {
                    LOG.error("资源文件properties中的key不符合规范,分隔符前半部分为空,key=" + key);
                }
                return false;
            }
            if (StringUtils.isEmpty(after)) {
                if (LOG.isDebugEnabled()) {
                    LOG.error("资源文件properties中的key不符合规范,分隔符后半部分为空，key=" + key);
                }
                return false;
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.error("资源文件properties中的key不符合规范,key=" + key);
            }
            return false;
        }
        return true;
    }

    /**
     * 得到指定国际化资源文件的国际化资源信息
     *
     * @param map
     * @param locale
     *            系统区域变量
     * @param key
     * @return 根据指定的 key ,获取到对应的 i18n信息。
     */
    public static Object getResource(Map<String, Map<String, Object>> map, Locale locale, String key) {
        if (map == null) {
            return null;
        }
        // The Locale goes through getLocaleStr, so a null Locale, or one missing its country,
        // reads the "zh_CN" table; a missing locale or key gives null.
        Map<String, Object> m = map.get(getLocaleStr(locale));
        if (m != null) {
            return m.get(key);
        }
        return null;
    }

    /**
     * 将字符串中的{{key}}占位符替换为对应语言的资源
     *
     * @param locale
     * @param str
     * @return
     */
    public static String convert(Locale locale, String str, Map<String, Map<String, Object>> resource) {
        if (resource == null || StringUtils.isEmpty(str)) {
            return str;
        }

        String localeStr;
        Map<String, Object> map;
        String res = str;
        Matcher m;

        localeStr = getLocaleStr(locale);
        map = resource.get(localeStr);
        // If there are no resources for this locale, the original string is returned.
        if (map != null) {
            Object key;
            Object value = null;
            res = str;
            // The pattern is matched against the original string, while replacements are applied
            // to a copy. A replacement that contains "{{...}}" is therefore not expanded again,
            // and each found key replaces all of its occurrences.
            m = Pattern.compile("[{]{2}(.*?)[}]{2}").matcher(str);
            while (m.find()) {
                key = m.group(1);
                value = map.get(key);
                if (value != null) {
                    // Placeholders with no value stay as they are: with {"name": "Tom"}, "Hi
                    // {{name}} {{x}}" becomes "Hi Tom {{x}}".
                    res = res.replace("{{" + key + "}}", (String)value);
                }
            }
        }
        return res;
    }
}
