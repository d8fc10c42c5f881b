/*
 * Caches two multilingual settings and forwards name translation and language-cache upkeep to the
 * i18n resource service. Whether multilingual support is on, and the default language, are read
 * from cache class "ecp.app.params" under keys formed as paramName + "-" + compid. On a miss each
 * setting is loaded by SQL from the shared schema and written back to the cache. The remaining
 * methods delegate to EcpService.getI18nResourceService(), using the locale from LogContextHolder
 * and a null schema where the caller gives neither.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.log.LogContextHolder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 多语缓存工具类
 */
public final class MutilingualUtil implements IEcpToolLogic{
	
	/** 获取是否启用多语的sql **/
	private final static String QUERY_LANGAUE_ENABLE = "SELECT PARAMVALUE FROM {0}ECP_XT_PARAMETER_VALUE WHERE PARAMNAME = ''LANGUAGELOCALE_ENABLE'' ";
	/** 获取公共语言的默认语言sql **/
	private final static String QUERY_DEFUALT_LANDGUAGE = "SELECT LANCODE FROM {0}ECP_LANGUAGE WHERE DEFAULTED=1 {1}";
	/** 获取公共语言删除字段条件sql **/
	private final static String QUERY_STOP_FIELD_MYSQL = " AND IFNULL(STOPED, 0)=0 ";
	/** 获取公共语言删除字段条件sql **/
	private final static String QUERY_STOP_FIELD = " AND NVL(STOPED, 0)=0 ";
	
	/**
	 * SQL Server variant of the filter for non-stopped rows; getDefaultLanguage chooses among the
	 * three variants.
	 */
	private static final String QUERY_STOP_FIELD_MSSQL = " AND ISNULL(STOPED, 0)=0 ";
	
	private MutilingualUtil(){}
	
	/**
	 * 多语Value缓存类别id
	 */
	private static final String ECP_MUTILINGUAL_CLASSID = "ecp.app.params";
	
	/**
	 * 获取指定多语缓存类别中的指定key的value，如果没有则返回null
	 *
	 * @param cacheClassId
	 *            缓存类别id
	 * @param paramName
	 *            参数名
	 * @param compid
	 *            类别为空，compId赋值为""
	 * @return String：值
	 */
	public static String getMutilingualCacheValue(
			final String cacheClassId,
			final String paramName,
			final String compid) {
		// 读取缓存
		String key = MutilingualUtil.getKey(paramName, compid);
		return MutilingualUtil.getCache(cacheClassId).get(key);
	}
	
	/**
	 * 向指定多语Value缓存添加一个缓存对
	 *
	 * @param cacheClassId
	 *            缓存类别id
	 * @param paramName
	 *            参数名
	 * @param compid
	 *            类别为空，compId赋值为""
	 * @param data
	 *            缓存值
	 */
	public static void setMutilingualCache(
			final String cacheClassId,
			final String paramName,
			final String compid,
			final String data) {
		// 缓存
		String key = MutilingualUtil.getKey(paramName, compid);
		// Null data is skipped, so a later read misses again and reloads from the database.
		if (data != null) {
			MutilingualUtil.getCache(cacheClassId).put(key, data);
		}
	}
	
	/**
	 * 获取cache 缓存的key值
	 *
	 * @param paramName 参数名
	 * @param compid 类别为空，compId赋值为""
	 * @return
	 */
	private static String getKey(final String paramName, final String compid) {
		// A null, empty or blank compid all map to "", so paramName "p" with any of them gives the
		// key "p-".
		String keyStr = compid;
		if (StringUtil.isNullOrTrimEmptyString(keyStr)) {
			keyStr = "";
		}
		return paramName + "-" + keyStr;
	}
	
	private static ICache<String, String> getCache(final String cacheClassId) {
		return EcpService.getCacheService(cacheClassId);
	}
	
	/**
	 * 是否启用多语
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static boolean isLocaleEnable() {
		String paramName = "LANGUAGELOCALE_ENABLE";
		String caechKeyEnd = "";
		// The empty suffix gives the key "LANGUAGELOCALE_ENABLE-".
		String value = MutilingualUtil.getMutilingualCacheValue(MutilingualUtil.ECP_MUTILINGUAL_CLASSID, paramName, caechKeyEnd);
		// On a miss the int from the database is converted and cached; for example 0 is stored as
		// "0", so later calls skip the query. Only "1" counts as enabled.
		if (StringUtil.isEmptyString(value)) {
			value = ConvertUtil.toString(MutilingualUtil.getParamValue());
			MutilingualUtil.setMutilingualCache(MutilingualUtil.ECP_MUTILINGUAL_CLASSID, paramName, caechKeyEnd, value);
			
		}
		return "1".equals(value);
		
	}
	
	/**
	 * 获取默认语言
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static Locale getDefaultLocale() {
		String paramName = "MUL_LANGUAGELOCALE_DEFAULT";
		String caechKeyEnd = "";
		String language = MutilingualUtil.getMutilingualCacheValue(MutilingualUtil.ECP_MUTILINGUAL_CLASSID, paramName, caechKeyEnd);
		if (StringUtil.isEmptyString(language)) {
			language = MutilingualUtil.getDefaultLanguage();
			MutilingualUtil.setMutilingualCache(MutilingualUtil.ECP_MUTILINGUAL_CLASSID, paramName, caechKeyEnd, language);
		}
		// Only codes containing "_" become a Locale, e.g. "en_US" gives Locale("en", "US"); a code
		// such as "en", or null, falls back to SIMPLIFIED_CHINESE.
		if (null != language && language.indexOf("_")> -1) {
			String[] lang = language.split("_");
			return new Locale(lang[0], lang[1]);
		}
		return Locale.SIMPLIFIED_CHINESE;
		
	}
	
	/**
	 * 从数据库中获取是否启用多语参数
	 * @return
	 */
	private static int getParamValue() {
		ISQLTemplate sqlTemplate = DBUtil.getSqlTemplate();
		String schemaPre = DBUtil.getShareSchema();
		// 1代表启用多语，0代表禁用多语
		String sql = MessageFormat.format(QUERY_LANGAUE_ENABLE, schemaPre + ".");
		List<Map> list = sqlTemplate.findBySQL(sql, Map.class);
		if (list != null && !list.isEmpty()) {
			// Only the first row is used, read under the lower-case key "paramvalue"; no rows
			// gives 0, which means disabled.
			return ConvertUtil.toInt(list.get(0).get("paramvalue"));
		}
		return 0;
	}
	
	/**
	 * 获得默认语言，类似zh_CN
	 * @return
	 */
	private static String getDefaultLanguage() {
		ISQLTemplate sqlTemplate = DBUtil.getSqlTemplate();
		String schemaPre = DBUtil.getShareSchema();
		// NVL is the default. MySQL, detected by DBUtil.isMySql, is checked first and gets IFNULL;
		// otherwise the configured MSSQL type gets ISNULL.
		String stopFilter = QUERY_STOP_FIELD;
		DatabaseType databaseType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		if (DBUtil.isMySql()) {
			stopFilter = QUERY_STOP_FIELD_MYSQL;
		}else
		{
			if (DatabaseType.MSSQL.equals(databaseType)) {
				stopFilter = QUERY_STOP_FIELD_MSSQL;
			}
		}
		// 查询未停用的默认语言
		String sql = MessageFormat.format(QUERY_DEFUALT_LANDGUAGE, schemaPre + ".", stopFilter);
		List<Map> list = sqlTemplate.findBySQL(sql, Map.class);
		if (list != null && !list.isEmpty()) {
			// Only the first non-stopped default row is used, read under the lower-case key
			// "lancode".
			return ConvertUtil.toString(list.get(0).get("lancode"));
		}
		// Builds "zh_CN" from the locale itself, so getDefaultLocale splits it back into
		// SIMPLIFIED_CHINESE.
		return Locale.SIMPLIFIED_CHINESE.getLanguage() + "_" + Locale.SIMPLIFIED_CHINESE.getCountry();
	}


	/**
	 * 通过中文找到对应的英文标识,带缓存的查询
	 * @param zhChname
	 * @return
	 */
	public static String findDefaultLanguageFname(final String zhChname){
		// A null or empty name is returned as given, without a lookup.
		if (StringUtil.isEmptyString(zhChname)) {
			return zhChname;
		}
		List<String> zhChnameList = new ArrayList<String>();
		zhChnameList.add(zhChname);
		Map<String, String> map = getTransFnames(zhChnameList);
		// A non-null map without the name yields null, not the input name; the input is returned
		// only when the map itself is null.
		if (map != null) {
			return map.get(zhChname);
		}
		
		return zhChname;
	}
	/**
	 * 批量通过中文名获取英文标识
	 * @param zhChnameList
	 * @return
	 */

	public static Map<String, String> getTransFnames(final List<String> zhChnameList) {
		// The locale comes from the current log context; the null schema is passed on to the i18n
		// service.
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		return MutilingualUtil.getTransFnamesByLocale(null, locale, zhChnameList);
	}
	
	/**
	 * 批量通过中文名和区域获取英文标识
	 * 
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> getTransFnamesByLocale(final String schema, final Locale locale, final List<String> chNames) {
		return EcpService.getI18nResourceService().transDesignFnames(schema, locale, chNames);
	}

	/**
	 * 通过中文找到对应的英文标识,带缓存的查询
	 * @param zhChname
	 * @return
	 */
	public static String findDefaultRuntimeFname(final String zhChname){
		// Same flow as findDefaultLanguageFname, but it uses the runtime translation table instead
		// of the design table.
		if (StringUtil.isEmptyString(zhChname)) {
			return zhChname;
		}
		List<String> zhChnameList = new ArrayList<String>();
		zhChnameList.add(zhChname);
		Map<String, String> map = getTransRuntimeFnames(zhChnameList);
		if (map != null) {
			// As in the design variant, a missing entry in a non-null map gives null.
			return map.get(zhChname);
		}
		
		return zhChname;
	}

	/**
	 * 批量通过中文名获取英文标识
	 * @param zhChnameList
	 * @return
	 */
	public static Map<String, String> getTransRuntimeFnames(final List<String> zhChnameList) {
		// Uses the current log-context locale and a null schema, as getTransFnames does.
		Locale locale = LogContextHolder.INSTANCE.getLocale();
		return MutilingualUtil.getTransRuntimeFnamesByLocale(null, locale, zhChnameList);
	}
	
	/**
     * 批量通过中文名和区域获取英文字段
     * @param schema
     * @param locale
     * @param chNames
     * @return
     */
	public static Map<String, String> getTransRuntimeFnamesByLocale(final String schema, final Locale locale, final List<String> chNames) {
		return EcpService.getI18nResourceService().transRuntimeFnames(schema, locale, chNames);
	}
	
	/**
	 * 检查各中文名在多语对照表中的存在情况
	 * @param chNames
	 * @return
	 */
	public static Map<String, Boolean> checkDicFnamesCount(final List<String> chNames) {
		// Passes a null schema to the service, unlike the overload below.
		return EcpService.getI18nResourceService().checkDicFnamesCount(null, chNames);
	}
	
	/**
	 * 检查各中文名在指定schema的多语对照表中的存在情况
	 * @param schema
	 * @param chNames
	 * @return
	 */
	public static Map<String, Boolean> checkDicFnamesCount(final String schema, final List<String> chNames) {
		return EcpService.getI18nResourceService().checkDicFnamesCount(schema, chNames);
	}

	/**
	 * 将条目内容放缓存.
	 * @param loncode
	 * @param cacheMap
	 */

	public static void pushRuntimeLanCache(final String loncode, final Map<String, String> cacheMap) {
		// The language code is turned into a Locale by I18nUtil before the push.
		EcpService.getI18nResourceService().pushRuntimeLanCache(I18nUtil.getLocale(loncode), cacheMap);
	}


	/**
	 * 将条目内容放入运行时缓存 key 为配置 中文字符串 value 其他语言值
	 * @param locale
	 * @param cacheMap
	 */
	public static void pushRuntimeLanCache(final Locale locale, final Map<String, String> cacheMap) {
		EcpService.getI18nResourceService().pushRuntimeLanCache(locale, cacheMap);
	}
	/**
	 * 将条目内容放缓存.
	 * @param loncode
	 * @param cacheMap
	 */

	public static void pushDesignLanCache(final String loncode, final Map<String, String> cacheMap) {
		// Design-time counterpart of pushRuntimeLanCache; the code is converted the same way.
		EcpService.getI18nResourceService().pushDesignLanCache(I18nUtil.getLocale(loncode), cacheMap);
	}
	
	/**
	 * 将条目内容放缓存.
	 * @param locale
	 * @param cacheMap
	 */
	public static void pushDesignLanCache(final Locale locale, final Map<String, String> cacheMap) {
		EcpService.getI18nResourceService().pushDesignLanCache(locale, cacheMap);
	}

	/**
	 * 重置语言种类缓存
	 */
	public static void resetLanguageCache(){
		EcpService.getI18nResourceService().resetLanguageCache();
	}

	/**
	 * Delegates entirely to the i18n resource service; the ecp.app.params entries used by
	 * isLocaleEnable and getDefaultLocale are not touched here.
	 */
	public static void cleanMutilingualCache(){
		EcpService.getI18nResourceService().cleanMutilingualCache();
	}

	/**
	 * 通过区域信息获取对应系统语言表ID.
	 * @param locale
	 * @return
	 */
	public static Integer getLanIdByCode(final Locale locale){
		return EcpService.getI18nResourceService().getLanIdByCode(locale);
	}
}
