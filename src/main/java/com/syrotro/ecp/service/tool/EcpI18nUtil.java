package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.internal.i18n.DBResourceAccessService;
import com.syrotro.ecp.service.internal.i18n.I18nConfig;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.model.IValueObject;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 国际化工具类－提供国际化相关的操作
 * 
 *  包括：
 *  <li>国际化资源としての文字列、日付、時刻、日時、数値翻訳
 *  <li>DB国際化としての指定された国際化テーブルからの国際化文字列取得、
 *  	文字列翻訳、文字列登録、文字列の削除、文字列の更新、文字列の存在チェックの実装
 * 
 */
public final class EcpI18nUtil implements IEcpToolLogic {
	/** 全局默认语言*/	
	private static Locale defaultGlobalLocale;
	
	/**
	 * Static-only utility; the private constructor keeps it from being instantiated.
	 */
	private EcpI18nUtil() {
		
	}
	
	/**
	 * <p>默认全局语言, 取得失败时使用JVM默认语言
	 * @return
	 */
	public static Locale getDefaultGlobalLocale() {
		// Lazy and unsynchronized: concurrent first calls may each resolve the locale, but they
		// all store the same kind of result, so the last write wins without harm.
		if(defaultGlobalLocale == null){
			try {
				defaultGlobalLocale = MutilingualUtil.getDefaultLocale();
			} catch (Exception e) {
				// Any failure reading the configured default falls back to the JVM default, so
				// this method never returns null unless the JVM default is null.
				defaultGlobalLocale = Locale.getDefault();
			}
		}
		
		return defaultGlobalLocale;
	}
	
	/**
	 * JDK8 Locale转换成JDK6可用的locale.<br>
	 *  @param origialLocale JDK8 原始Locale
	 *  @return 可用时返回原始Locale，否则（包括为null时）返回{@link #getDefaultGlobalLocale()}
	 */
	public static Locale handleLocaleFromJDK8to6(Locale origialLocale) {
		try {
			// hashCode() serves only as a probe: a null locale, or one whose internal state cannot
			// be used on this JVM, throws here and is swapped for the global default.
			origialLocale.hashCode();
		} catch (Exception e) {
			return getDefaultGlobalLocale();
		}
		
		return origialLocale;
	}
	
	/**
	 * 检查locale是否为JDK8 locale
	 * @param locale
	 * @return
	 * 
	 */
	public static boolean isJDK8Locale(Locale locale) {
		// The field lookup tells whether this JVM's Locale has a baseLocale field; the instance
		// lookup tells whether this object actually filled it in.
		Field baseLocaleField = ClassUtil.getClassField(Locale.class, "baseLocale");
		Object baseLocale = ClassUtil.getAttribute(locale, "baseLocale");
		// True when the class declares baseLocale but the instance holds none, or when the
		// language is null, meaning the object did not come from a normal constructor on this JVM.
		return (baseLocaleField != null && baseLocale == null) || locale.getLanguage() == null;
	}
	
	/**
	 * 取得登录用户Locale
	 * @return
	 * 
	 */
	public static Locale getLoginLocale() {
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		
		try {
			// Same probe as handleLocaleFromJDK8to6: a missing or unusable context locale falls
			// back to the global default instead of failing later.
			locale.hashCode();
		} catch (Exception e) {
			return getDefaultGlobalLocale();
		}
		
		return locale;
	}
	
	/**
	 * 根据登录用户的Locale返回指定国际化键语言文字
	 * @param key-资源Key
	 * @param defaultStr-默认字符串
	 * @return
	 */
	public static String localizedString(String key, String defaultStr) {
		return getMessage(key, defaultStr);
	}

	/**
	 * 根据登录用户的Locale返回指定国际化键语言文字
	 * @param key-资源Key
	 * @param defaultStr 默认字符串
	 * @param params 翻译资源的参数
	 * @return
	 */
	public static String localizedString(String key, String defaultStr,
			Object... params) {
		// An empty key skips both lookup and formatting, so the default text is returned raw with
		// any {0} placeholders left in place.
		if(StringUtils.isEmpty(key)){
			return defaultStr;
		}
		
		// Lookup comes first, then MessageFormat fills the params. For example, a resolved "Row
		// {0} of {1}" with params 3, 10 gives "Row 3 of 10". Single quotes in the resolved text
		// are MessageFormat escapes.
		return MessageFormat.format(localizedString(key, defaultStr), params);
	}
	
	/**
	 * 获取批量的异常国际化键语言文字
	 * @param key 资源Key
	 * @param defaultStr key为空时返回的字符串
	 * @return
	 * 
	 */
	public static String localizedStringBatch(String key, String defaultStr){
		if(StringUtils.isEmpty(key)){
			return defaultStr;
		}
		
		String res = EcpService.getI18nResourceService().getI18nResourceMessageBatch(key);
		
		// Unlike getMessage, a missing batch translation falls back to the key itself, not to
		// defaultStr; defaultStr is used only for an empty key.
		if(StringUtils.isEmpty(res)){
			return key;
		}
		
		return res;	
	}
	
	/**
	 * 日期的本地化格式
	 * @param Date date-日期
	 * @param int dateStyle-日期样式
	 * @return
	 */
	public static String localizedDate(Date date, int dateStyle) {
		// The formatters below use the raw context locale with no fallback, unlike getLoginLocale,
		// so a null context locale is passed straight to DateFormat.
		DateFormat dateFormatter = DateFormat.getDateInstance(dateStyle,
				LogContextHolder.INSTANCE.getLocale());
		return dateFormatter.format(date);
	}

	/**
	 * 时间的本地化格式
	 * @param Date time-时间
	 * @param int timeStyle-时间样式
	 * @return
	 */
	public static String localizedTime(Date time, int timeStyle) {
		DateFormat timeFormatter = DateFormat.getTimeInstance(timeStyle,
				LogContextHolder.INSTANCE.getLocale());
		return timeFormatter.format(time);
	}

	/**
	 * 日期和时间的本地化格式
	 * @param Date date-日期
	 * @param int dateStyle-日期样式
	 * @param int timeStyle-时间样式
	 * @return
	 */
	public static String localizedDateTime(Date date, int dateStyle,
			int timeStyle) {
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(
				dateStyle, timeStyle, locale);
		return dateTimeFormatter.format(date);
	}

	/**
	 * 整数的本地化格式
	 * @param int number-整数
	 * @return
	 */
	public static String localizedInteger(int number) {
		return NumberFormat.getIntegerInstance(
				LogContextHolder.INSTANCE.getLocale()).format(number);
	}

	/**
	 * 浮点数的本地化格式
	 * @param double number-浮点数
	 * @return
	 */
	public static String localizedNumber(double number) {
		return NumberFormat
				.getNumberInstance(LogContextHolder.INSTANCE.getLocale())
				.format(number);
	}

	/**
	 * Shared lookup for localizedString. Both an empty key and an empty or missing translation
	 * give defaultStr.
	 */
	private static String getMessage(String key, String defaultStr){
		if(StringUtils.isEmpty(key)){
			return defaultStr;
		}
		
		String res = EcpService.getI18nResourceService().getExceptionResourceMessage(key);
		
		if(StringUtils.isEmpty(res)){
			return defaultStr;
		}
		
		return res;
	}

	/**
	 * 从国际化资源表获取数据对象数据
	 * 
	 * @param dataModel 数据模型
	 * @param uri 数据取得用的URI
	 * @return V 数据对象
	 */
	public static <V extends IValueObject> V getResourceMessage(V dataModel, String uri) {
		return EcpService.getI18nResourceService().getResourceMessage(dataModel, uri);
	}

	/**
	 * 从国际化资源表获取数据对象数据
	 * 
	 * @param locale 当前语言
	 * @param dataModel 数据模型
	 * @param uri 数据取得用的URI
	 * @return V 数据对象
	 */
	public static <V extends IValueObject> V getResourceMessage(Locale locale, V dataModel, String uri) {
		return EcpService.getI18nResourceService().getResourceMessage(locale, dataModel, uri);
	}
	/**
	 * 取得指定国際化翻译键的国际化翻译语言文字
	 * 该语言为登录用户所在语言
	 * @param chName-中文翻译键
	 * @return 登录用户所在语言的翻译
	 */
	public static String localizedStringByDB(String chName) {
		return localizedStringByDB(LogContextHolder.INSTANCE.getLocale(), chName);
	}
	
	/**
	 * 批量翻译chName对应的语言字符串
	 * @param chNames
	 * @return
	 */
	public static List<String> localizedStringByDB(List<String> chNames) {
		return localizedStringByDB(LogContextHolder.INSTANCE.getLocale(), chNames);
	}
	
	/**
	 * 取得该语言对应的字符串列表
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListStringByDB(List<String> chNames) {
		return localizedListStringByDB(LogContextHolder.INSTANCE.getLocale(), chNames);
	}
	
	/**
	 * 取得指定语言的国際化文字
	 * @param localeStr-语言标识
	 * @param chName-中文翻译键
	 * @return
	 */
	public static String localizedStringByDB(String localeStr, String chName) {
		return localizedStringByDB(I18nUtil.getLocale(localeStr), chName);
	}
	
	/**
	 * 批量翻译chName对应的语言字符串
	 * @param localeStr
	 * @param chNames
	 * @return
	 */
	public static List<String> localizedStringByDB(String localeStr, List<String> chNames) {
		return localizedStringByDB(I18nUtil.getLocale(localeStr), chNames);
	}
	
	/**
	 * 指定语言，取得该语言对应的字符串列表
	 * @param localeStr
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListString(String localeStr, List<String> chNames) {
		return localizedListStringByDB(I18nUtil.getLocale(localeStr), chNames);
	}
	
	
	
	/**
	 * 取得指定语言的国際化文字
	 * @param locale 翻译语言
	 * @param chName 中文翻译键
	 * @return
	 */
	public static String localizedStringByDB(Locale locale, String chName) {
		// A null schema is forwarded as is; the resource service decides which schema that means.
		return localizedStringByDB(null, locale, chName);
	}

	/**
	 * 该方法将chNames里面的字符串翻译成locale对应的语言
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static List<String> localizedStringByDB(Locale locale, List<String> chNames) {
		return localizedStringByDB(null, locale, chNames);
	}
	
	/**
	 * 取得国際化文字，结果以chName对应翻译的形式返回
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListStringByDB(Locale locale, List<String> chNames) {
		return localizedListStringByDB(null, locale, chNames);
	}
	
	/**
	 * 取得国際化文字，语言无法识别时返回null
	 * @param schema
	 * @param localeStr
	 * @param chName
	 * @return
	 */
	public static String localizedStringByDB(String schema, String localeStr, String chName) {
		// The localeStr overloads that take a schema return null or false for an unknown locale
		// string. The overloads without a schema pass the possibly null locale straight on.
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return localizedStringByDB(schema, locale, chName);
		}
		return null;
	}

	/**
	 * 该方法将chNames里面的字符串翻译成locale对应的语言，将结果存储在list中
	 * @param schema
	 * @param localeStr
	 * @param chNames
	 * @return
	 */
	public static List<String> localizedStringByDB(String schema, String localeStr, List<String> chNames) {
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return localizedStringByDB(schema, locale, chNames);
		}
		return null;
	}
	
	/**
	 * 取得国際化文字，结果以chName对应翻译的形式返回
	 * @param schema
	 * @param localeStr
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListStringByDB(String schema, String localeStr,
			List<String> chNames) {
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return localizedListStringByDB(schema, locale, chNames);
		}
		return null;
	}
	
	/**
	 * 取得指定schema的国際化文字
	 * @param schema
	 * @param locale
	 * @param chName
	 * @return
	 */
	public static String localizedStringByDB(String schema, Locale locale, String chName) {
		return EcpService.getI18nResourceService().localizedStringByDB(schema, locale, chName);
	}

	/**
	 * 该方法将chNames里面的字符串翻译成locale对应的语言，将结果存储在list中
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static List<String> localizedStringByDB(String schema, Locale locale,
			List<String> chNames) {
		return EcpService.getI18nResourceService().localizedStringByDB(schema, locale, chNames);
	}
	
	/**
	 * 取得指定schema的国際化文字，结果以chName对应翻译的形式返回
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListStringByDB(String schema, Locale locale, List<String> chNames) {
		return EcpService.getI18nResourceService().localizedListStringByDB(schema, locale, chNames);
	}
	
	/**
	 * 更新资源表属性值
	 * @param chName
	 * @param translatedStr
	 * @return
	 */
	public static boolean updateLocalizedString(String chName, String translatedStr) {
		 return updateLocalizedString(LogContextHolder.INSTANCE.getLocale(), chName, translatedStr);
	 }
	
	/**
	 * @param localeStr 语言标志
	 * @param chName 中文翻译键
	 * @param translatedStr 插入的值（一般为英文）
	 * @return
	 */
	public static boolean updateLocalizedString(String localeStr, String chName, String translatedStr) {
		// An unrecognised localeStr yields a null locale here, and the null is passed through to
		// the service unchecked.
		return updateLocalizedString(I18nUtil.getLocale(localeStr), chName, translatedStr);
	}
	
	/**
	 * 更新资源表属性值
	 * @param locale 资源表对应的语言类型
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值（一般为英文）
	 * @return
	 */
	public static boolean updateLocalizedString(Locale locale, String chName, String translatedStr) {
		return updateLocalizedString(null, locale, chName, translatedStr);
	}
	
	/**
	 * 更新资源表属性值
	 * @param schema 资源表对应的schema
	 * @param locale 资源表对应的语言类型
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值（一般为英文）
	 * @return
	 */
	public static boolean updateLocalizedString(String schema, Locale locale, String chName, String translatedStr) {
		return EcpService.getI18nResourceService().updateLocalizedString(schema, locale, chName, translatedStr);
	}
	
	/**
	 * 更新资源表属性值
	 * @param schema
	 * @param localeStr
	 * @param chName
	 * @param translatedStr
	 * @return
	 */
	public static boolean updateLocalizedString(String schema, String localeStr, String chName, String translatedStr) {
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return updateLocalizedString(schema, locale, chName, translatedStr);
		}
		return false;
	}
	
	/**
	 * 插入指定语言的字符串项为translatedStr
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值
	 * @return
	 */
	public static boolean insertLocalizedString(String chName, String translatedStr)  {
		return insertLocalizedString(LogContextHolder.INSTANCE.getLocale(), chName, translatedStr);
	}
	
	/**
	 * 插入指定语言的字符串项为translatedStr
	 * @param localeStr 语言标志
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值
	 * @return
	 */
	public static boolean insertLocalizedString(String localeStr, String chName, String translatedStr)  {
		return insertLocalizedString(I18nUtil.getLocale(localeStr), chName, translatedStr);
	}
	
	/**
	 * 插入指定语言的字符串项为translatedStr
	 * @param locale 资源表对应的语言类型
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值
	 * @return
	 */
	public static boolean insertLocalizedString(Locale locale, String chName, String translatedStr)  {
		return insertLocalizedString(null, locale, chName, translatedStr);
	}
	
	/**
	 * 插入指定语言的字符串项为translatedStr
	 * @param schema
	 * @param locale 资源表对应的语言类型
	 * @param chName 中文翻译键
	 * @param translatedStr  插入的值（一般为英文）
	 * @return
	 */
	public static boolean insertLocalizedString(String schema, Locale locale, String chName, String translatedStr) {
		return EcpService.getI18nResourceService().insertLocalizedString(schema, locale, chName, translatedStr);
	}
	
	/**
	 * 插入指定语言的字符串项为translatedStr 
	 * @param schema
	 * @param localeStr
	 * @param chName
	 * @param translatedStr
	 * @return
	 */
	public static boolean insertLocalizedString(String schema, String localeStr, String chName, String translatedStr) {
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return insertLocalizedString(schema, locale, chName, translatedStr);
		}
		return false;
	}
	
	/**
	 * 删除资源表属性值
	 * @param chName 中文翻译键
	 * @return
	 */
	public static boolean deleteLocalizedString(String chName) {
		return deleteLocalizedString(LogContextHolder.INSTANCE.getLocale(), chName);
	}
	
	/**
	 * 删除资源表属性值
	 * @param localeStr
	 * @param chName
	 * @return
	 */
	public static boolean deleteLocalizedString(String localeStr, String chName) {
		return deleteLocalizedString(I18nUtil.getLocale(localeStr), chName);
	}
	
	/**
	 * 删除资源表属性值
	 * @param locale 资源表对应的语言类型
	 * @param chName 中文翻译键
	 * @return
	 */
	public static boolean deleteLocalizedString(Locale locale, String chName) {
		return deleteLocalizedString(null, locale, chName);
	}
	
	/**
	 * 删除资源表属性值
	 * @param schema
	 * @param locale
	 * @param chName
	 * @return
	 */
	public static boolean deleteLocalizedString(String schema, Locale locale, String chName) {
		return EcpService.getI18nResourceService().deleteLocalizedString(schema, locale, chName);
	}
	
	/**
	 * 删除资源表属性值
	 * @param schema
	 * @param localeStr
	 * @param chName
	 * @return
	 */
	public static boolean deleteLocalizedString(String schema, String localeStr, String chName) {
		Locale locale = I18nUtil.getLocale(localeStr);
		if (locale != null) {
			return deleteLocalizedString(schema, locale, chName);
		}
		return false;
	}
	
	/**
	 * 该方法检查在指定语言中是否有某一值
	 * @param chName 中文翻译键
	 * @return
	 */
	public static boolean existsLocalizedString(String chName) {
		// Goes through the schema overload, so a null context locale gives false instead of
		// reaching the service.
		return existsLocalizedString(null, LogContextHolder.INSTANCE.getLocale(), chName);
	}
	
	/**
	 * 该方法检查在指定语言中是否有某一值
	 * @param locale 
	 * @param chName 中文翻译键
	 * @return
	 */
	public static boolean existsLocalizedString(Locale locale, String chName) {
		return existsLocalizedString(null, locale, chName);
	}
	
	/**
	 * 该方法检查在指定语言中是否有某一值
	 * @param localeStr
	 * @param chName 中文翻译键
	 * @return
	 */
	public static boolean existsLocalizedString(String localeStr, String chName) {
		return existsLocalizedString(null, localeStr, chName);
	}
	
	/**
	 * 该方法检查在指定语言中是否有某一值 
	 * @param schema
	 * @param localeStr
	 * @param chName
	 * @return
	 */
	public static boolean existsLocalizedString(String schema, String localeStr, String chName) {
		return existsLocalizedString(schema, I18nUtil.getLocale(localeStr), chName);
	}
	
	/**
	 * 该方法检查在指定语言中是否有某一值
	 * @param schema
	 * @param locale
	 * @param chName
	 * @return
	 */
	public static boolean existsLocalizedString(String schema, Locale locale, String chName) {
		// The only DB operation that guards against a null locale before calling the service.
		if (locale != null) {
			return EcpService.getI18nResourceService().existsLocalizedString(schema, locale, chName);
		}
		return false;
	}
	
	/**
	 * 获取资源配置信息
	 * @return
	 */
	public static Map<String, Map<String, Object>> getResMap() {
		return EcpService.getI18nResourceService().getResMap();
	}
	
	/**
	 * 获取所有的资源配置信息
	 * @return
	 */
	public static Map<String, Map<String, Object>> getResConfigMap() {
		return EcpService.getI18nResourceService().getResConfigMap();
	}
	
	/**
	 * 获取资源缓存
	 * @return
	 */
	public static ICache<String, String> getDBResourceCache() {
		return EcpService.getI18nResourceService().getDBResourceCache();
	}
	
	/**
	 * 通过语言code取得id，code为空时返回-1
	 * @param code
	 * @return
	 */
	public static int getLangIdByCode(String code) {
		// An empty or null code gives -1 without asking the service, so callers must treat -1 as
		// "no language".
		if (StringUtils.isEmpty(code)) {
			return -1;
		}
		return EcpService.getI18nResourceService().getLangIdByCode(code);
	}
	
	/**
	 * 根据当前请求上下文中的locale，判断是否需要翻译
	 * @return
	 */
	public static boolean isNeedTranslate(){
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		String localeStr = I18nUtil.getLocaleStr(locale);
		// Only the exact string "zh_CN" counts as needing no translation. Any other variant,
		// including "zh", or a null locale string, returns true.
		return !StringUtils.equals(localeStr, "zh_CN");
	}
	
	/**
	 * 根据当前请求上下文中的locale返回对应字符串标识
	 * @return
	 */
	public static String getLocale(){
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		return I18nUtil.getLocaleStr(locale);
	}
	
	/**
	 * 返回支持的语言
	 * @return
	 */
	public static Map<String, String> getSupportedLangs() {
		return I18nConfig.getInstance().getLangMap();
	}
	
	/**
	 * 清除数据库国际化缓存。
	 */
	public static void clearDBResourceCache() {
		// Clears the shared DB resource cache for all users, not only the current one.
		DBResourceAccessService.clearResource();
	}
}
