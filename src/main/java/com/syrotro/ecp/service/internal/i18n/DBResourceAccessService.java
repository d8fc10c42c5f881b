/*
 * Translates Chinese source strings into other languages using dictionary tables read and written
 * through a shared ISQLTemplate, with several static caches in front of the database. At class
 * load it reads the language table twice: into LANGUAGE_HASHMAP (upper-cased code to id, every
 * language) and into MUTILLINGUAL_CACHE (languages not stopped, as whole rows). Single and batch
 * lookups check a locale-prefixed key in the LRU resourceCache, query the remaining names with IN
 * clauses in fixed-size slices, and write the hits back to that cache; insert, update and delete
 * keep the cache in step when the statement succeeds. transLanguageFnames instead uses separate
 * design and runtime dictionary tables and caches, and checkDicFnamesCount compares each name's
 * translation count with the number of active languages.
 */
package com.syrotro.ecp.service.internal.i18n;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.ConvertUtil;
import com.syrotro.ecp.service.tool.DBUtil;
import com.syrotro.ecp.service.tool.I18nUtil;
import com.syrotro.ecp.service.tool.IEcpToolLogic;
import com.syrotro.ecp.service.tool.StringUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 实现基本数据库操作I18N访问（SQL操作）
 * 1. 增加国际化资源
 * 2. 删除国际化资源
 * 3. 修改国际化资源
 * 4. 根据传入的汉字获得国际化资源
 */
public final class DBResourceAccessService implements IEcpToolLogic {

	/**
	 * Cache region name shared by MUTILLINGUAL_CACHE and DESIGNLANGUAGE_CACHE.
	 */
	private static final String MUTIL_LANGUAGE = "mutil.language";
	
	/**
	 * {0} takes the schema with a trailing dot and {1} takes one of the two STOPED filters below,
	 * chosen by database type.
	 */
	private static final String QRY_LAN_NOSTOP = "SELECT LANCODE, LANID, NOTE, DEFAULTED, STOPED FROM {0}ECP_LANGUAGE WHERE {1} ";// 排除停用语言
	
	private static final String QUERY_STOP_FIELD_MYSQL = " IFNULL(STOPED, 0)=0 "; // 查询STOPED字段为空被当成0处理。MYSQL空的含义只允许=0查询.
	
	private static final String QUERY_STOP_FIELD = " NVL(STOPED, 0)=0 ";// 查询STOPED字段为空被当成0处理
	
	//分批查询的pagesize
	private static final int PAGE_SIZE_1000 = 1000;
	
	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private DBResourceAccessService(){
		
	}
	// 日志对象
	private final static IEcpLog LOG = EcpLogFactory.getLog(DBResourceAccessService.class);

	/**
	 * The language table name is used unqualified in the XTYWDJXM queries, so it resolves against
	 * the connection's default schema, not the schema argument.
	 */
	private static final String LANGUAGE_TABLE = TableEnum.LANGUAGE.getName();
	/**
	 * Not final so setSQLTemplate can swap it; the language maps loaded at class init are not
	 * reloaded when it changes.
	 */
	private static ISQLTemplate sqlTemplate=DBUtil.getSqlTemplate();
	
	/**
	 * Upper-cased LANCODE to LANID as a string, loaded without the STOPED filter, so stopped
	 * languages are included; getParams rejects any locale missing here.
	 */
	private static final Map<String, String> LANGUAGE_HASHMAP = new ConcurrentHashMap<>();
	/**
	 * Runtime dictionary cache used by transLanguageFnames when isDesign is false.
	 */
	private static final ICache<String, String> RUMTIME_LANCACHE = EcpService.getTimeExpireCache();
	/**
	 * Upper-cased LANCODE to the whole language row, holding only languages that are not stopped;
	 * its size is the language count in checkDicFnamesCount.
	 */
	private static final ICache<String, Map<String, Object>> MUTILLINGUAL_CACHE = EcpService.getCacheService(MUTIL_LANGUAGE, "mutilingual");
	private static final ICache<String,String> DESIGNLANGUAGE_CACHE = EcpService.getCacheService(MUTIL_LANGUAGE, "designmutilingual");
	
	/**
	 * {0} is the schema plus a dot; the named parameters bind a list of Chinese names and an exact
	 * language code, since LANCODE is compared without UPPER.
	 */
	private static final String QRY_RUNTIMEFNAME_BY_NAME_LANCODE = "SELECT ZH_CHNAME, FNAME FROM {0}ECP_LAN_RUNTIME_BASEDICT A LEFT JOIN {0}ECP_LANGUAGE B ON A.LANID=B.LANID WHERE ZH_CHNAME IN(:DEFAULT_CHNAME) AND B.LANCODE=:LAN_CODE";
	private static final String QRY_FNAME_BY_NAME_LANCODE = "SELECT ZH_CHNAME, FNAME FROM {0}ECP_LAN_BASEDICT A LEFT JOIN {0}ECP_LANGUAGE B ON A.LANID=B.LANID WHERE ZH_CHNAME IN(:DEFAULT_CHNAME) AND B.LANCODE=:LAN_CODE";
	/**
	 * Counts non-null FNAME values per Chinese name across languages that pass the STOPED filter
	 * placed in {1}.
	 */
	private static final String QRY_COUNT_BY_NAME = "SELECT ZH_CHNAME, COUNT(FNAME) FCOUNT FROM {0}ECP_LAN_BASEDICT A , {0}ECP_LANGUAGE B WHERE A.LANID = B.LANID AND ZH_CHNAME IN(:DEFAULT_CHNAME)  AND {1} GROUP BY ZH_CHNAME";
	/**
	 * 根据语言code获取语言id
	 * @param code
	 * @return 对应lancode的对应语言id
	 */
	public static int  getLangIdByCode(String code){
		// Empty or null codes skip the lookup and yield -1.
		if (!StringUtils.isEmpty(code)) {
			String upperCode = code.toUpperCase();
			// Codes are matched upper-cased because LANGUAGE_HASHMAP keys come from
			// upper(lancode); "en" and "EN" find the same id.
			if (LANGUAGE_HASHMAP.containsKey(upperCode)){
				return Integer.parseInt(LANGUAGE_HASHMAP.get(code.toUpperCase()));
			}
		}
		// -1 marks an empty or unknown code; unlike getLanIdByCode, stopped languages still
		// resolve here.
		return -1;
	}

	/**
	 * 取得资源信息缓存
	 * @return
	 */
	public static ICache<String, String> getResourceCache(){
		return resourceCache;
	}

	// I18N的国际化资源缓存
	private static ICache<String, String> resourceCache = EcpService.getLRUCache("DBResourceCache");

	
	static {
		// Runs after the fields above are assigned, because static initialisers run in textual
		// order; both loaders need sqlTemplate and the maps to be non-null.
		initLanguageCache();
		initLanguageHM();
	}

	/**
	 * 清空国际化资源缓存
	 */
	public static void clearResource() {
		// Only the LRU resource cache is cleared; the language maps and the design and runtime
		// dictionary caches are untouched.
		resourceCache.clear();
	}
	
	/**
	 * 设置数据库操作模板
	 * @param newSQLTemplate ISQLTemplate
	 */
	public static void setSQLTemplate(ISQLTemplate newSQLTemplate) {
		sqlTemplate = newSQLTemplate;
	}

	/**
	 * With an empty schema the shared schema is used; the dictionary table is qualified but the
	 * language table is not.
	 */
	private static String getSelectSQL(String schema) {
		String sql = null;
		if (StringUtils.isEmpty(schema)) {
			// The language code is compared through UPPER on the column and getParams binds it
			// upper-cased, so the match ignores the stored case.
			sql = "SELECT fname FROM " + DBUtil.getShareSchema() + "." + TableEnum.XTYWDJXM.getName() + " a ," + LANGUAGE_TABLE
					+ " b WHERE a.lanid = b.lanid AND a.zh_chname=:chname AND  UPPER(b.lancode)=:lancode";
		} else {
			sql = "SELECT fname FROM " + schema + "." + TableEnum.XTYWDJXM.getName() + " a ," + LANGUAGE_TABLE
					+ " b WHERE a.lanid = b.lanid AND a.zh_chname=:chname AND  UPPER(b.lancode)=:lancode";
		}
		return sql;
	}

	/**
	 * Same join as getSelectSQL, but it takes a list for :chname and returns both the source and
	 * translated columns so the results can be matched back to the names.
	 */
	private static String getInSelectSQL(String schema) {
		String sql = null;
		if (StringUtils.isEmpty(schema)) {
			sql = "SELECT a.zh_chname,a.fname FROM " + DBUtil.getShareSchema() + "." + TableEnum.XTYWDJXM.getName() + " a ," + LANGUAGE_TABLE
					+ " b WHERE a.lanid = b.lanid AND a.zh_chname in (:chname) AND  UPPER(b.lancode)=:lancode";
		} else {
			sql = "SELECT a.zh_chname,a.fname FROM " + schema + "." + TableEnum.XTYWDJXM.getName() + " a ," + LANGUAGE_TABLE
					+ " b WHERE a.lanid = b.lanid AND a.zh_chname in (:chname) AND  UPPER(b.lancode)=:lancode";
		}
		return sql;
	}

	/**
	 * Identifies the row by name and numeric lanid, so getParams must be called with isDML true to
	 * bind lanid.
	 */
	private static String getUpdateSQL(String schema) {
		String sql = null;
		if (StringUtils.isEmpty(schema)) {
			sql = "UPDATE " + DBUtil.getShareSchema() + "." + TableEnum.XTYWDJXM.getName() + " SET fname=:translatedstr WHERE zh_chname=:chname AND  lanid=:lanid";
		} else {
			sql = "UPDATE " + schema + "." + TableEnum.XTYWDJXM.getName() + " SET fname=:translatedstr WHERE zh_chname=:chname AND  lanid=:lanid";
		}
		return sql;
	}
	/**
	 * Binds the same three parameters as the update; :translatedstr exists only when getParams got
	 * a non-empty string.
	 */
	private static String getInsertSQL(String schema) {
		String sql = null;
		if (StringUtils.isEmpty(schema)) {
			sql = "insert into " + DBUtil.getShareSchema() + "." + TableEnum.XTYWDJXM.getName() + "(zh_chname,lanid,fname) values (:chname,:lanid,:translatedstr)";
		} else {
			sql = "insert into " + schema + "." + TableEnum.XTYWDJXM.getName() + "(zh_chname,lanid,fname) values (:chname,:lanid,:translatedstr)";
		}
		return sql;
	}

	/**
	 * Deletes by name and lanid, one language at a time.
	 */
	private static String getDeleteSQL(String schema) {
		String sql = null;
		if (StringUtils.isEmpty(schema)) {
			sql = "delete from " + DBUtil.getShareSchema() + "." + TableEnum.XTYWDJXM.getName() + " where zh_chname=:chname AND  lanid=:lanid";
		} else {
			sql = "delete from " + schema + "." + TableEnum.XTYWDJXM.getName() + " where zh_chname=:chname AND  lanid=:lanid";
		}
		return sql;
	}

	/**
	 * 对某个汉字名字进行国际化翻译，返回翻译出来的字符串， 若库中无国际化资源统一返回汉字名字。
	 * 若国际化资源缓存中有，不断库查询国际化信息
	 * @param schema
	 * @param locale
	 *            根据locale的语言环境获得对应语言的翻译
	 * @param chName
	 *            传入需要翻译的汉字名称信息
	 * @return 已经转过语言的信息
	 */
	public static String localizedString(String schema, Locale locale, String chName) {
		// Empty names and a null locale are returned unchanged without touching cache or database.
		if (StringUtils.isEmpty(chName) || (locale == null)) {
			return chName;
		}
		String res = chName;
		// Cache hits can hold the original name too, because a database miss below still caches
		// res, so untranslated names do not hit the database again.
		String cacheValue = findInCache(getCacheKey(locale, chName));
		if (cacheValue != null)
			return cacheValue;
		// 1.校验参数
		Map<String, Object> params = getParams(locale,chName, null, false);
		// A locale absent from LANGUAGE_HASHMAP gives null params; the name comes back
		// untranslated and nothing is cached.
		if (params == null) {
			return res;
		}
		// 2.执行SQL
		List<?> list = executeDDL(getSelectSQL(schema), params,0,1, String.class);
		if (isListNotEmpty(list)) {
			res = (String) list.get(0);
		}
		// 3.返回结果
		if (res != null) {
			// res starts as chName, so this caches either the translation or, when no row came
			// back or the query failed, the name itself.
			resourceCache.put(getCacheKey(locale, chName), res);
		}
		return res;
	}

	/**
	 * 执行ddl
	 * 
	 * @param sql
	 * @param params
	 * @param pageIdx
	 *            起始行号（0为第一行）
	 * @param pageSize
	 *            一页查询数据量
	 * @param clazz
	 *            映射class
	 * @return
	 */
	private static List<?> executeDDL(String sql, Map<String, Object> params, int pageIdx, int pageSize, Class<?> clazz) {
		// Despite the name this runs a query; any exception is logged and null comes back, which
		// callers treat like an empty result.
		List<?> list = null;
		try {
			list = sqlTemplate.findBySQL(sql, params, pageIdx, pageSize, clazz);
		} catch (Exception e) {
			if (LOG.isErrorEnabled())
				LOG.error(e);
		}
		return list;
	}

	/**
	 * 获得国际化缓存Key
	 * 
	 * @param locale
	 * @param chName
	 * @return
	 */
	private static String getCacheKey(Locale locale, String chName) {
		// The locale string is prefixed to the name, so if getLocaleStr gives "en_US" for a
		// locale, "X" is stored under "en_USX"; the same name in two locales gets two entries.
		return I18nUtil.getLocaleStr(locale) + chName;
	}

	/**
	 * 判断在当前系统（schema）制定的语言信息（如：zh_CN)中是否存在某汉字的国际化资源
	 * 
	 * @param schema
	 * @param locale
	 *            根据locale的语言环境获得对应语言的翻译
	 * @param chName
	 *            传入需要翻译的汉字名称信息
	 * @return 存在则返回true，否则返回false
	 */
	public static boolean existsLocalizedString(String schema, Locale locale, String chName) {
		// Unlike localizedString this never reads or writes the cache, so it always asks the
		// database.
		if (StringUtils.isEmpty(chName)) {
			return false;
		}
		// 1.校验参数
		Map<String, Object> params = getParams(locale,chName, null, false);
		if (params == null) {
			return false;
		}
		// 2.执行SQL
		@SuppressWarnings("unchecked")
		List<Map> list = (List<Map>) executeDDL(getInSelectSQL(schema), params,0,1, Map.class);
		// True for any matching row, even when its fname is empty.
		return isListNotEmpty(list);
	}

	/**
	 * 在国际化资源缓存中是否包含指定key对应的value
	 * 
	 * @param cacheKey
	 * @return 返回国际化资源，若没有在缓存中找到，返回为空
	 */
	private static String findInCache(String cacheKey) {
		// containsKey then get, so a value evicted between the two calls yields null and is
		// treated as a miss.
		if (resourceCache.containsKey(cacheKey)) {
			return resourceCache.get(cacheKey);
		}
		return null;

	}

	/**
	 * 对一批汉字名字进行国际化翻译，返回翻译出来的字符串列表 input List &lt;String&gt; chNames --- 代查找的中文列表
	 * 
	 * @param schema
	 * @param locale
	 *            --locale 根据locale的语言环境获得对应语言的翻译
	 * @param chNames
	 *            传入List需要翻译的汉字名称信息
	 * @return 转为国际化资源信息的String的列表
	 */
	public static List<String> localizedString(String schema, Locale locale, List<String> chNames) {
		// The list is updated in place and also returned; null, empty or locale-less input comes
		// back as it was.
		if ((chNames == null) || chNames.isEmpty() || locale == null) {
			return chNames;
		}
		long start = 0;
		if (LOG.isInfoEnabled()) {
			start = System.currentTimeMillis();
		}
		// 1.从LruCache中取缓存.
		List<String> notInCacheChNames = null;
		String cacheValue = null;
		String chName = null;
		for (int i = 0; i < chNames.size(); i++) {
			chName = chNames.get(i);
			// Null and empty entries are left as they are and never queried.
			if (StringUtils.isEmpty(chName)) {
				continue;
			}
			cacheValue = findInCache(getCacheKey(locale, chName));
			if (cacheValue != null) {
				// Each hit overwrites its slot with the cached value, so by the end the list mixes
				// cached translations with names still to resolve.
				chNames.set(i, cacheValue);
			} else {
				if (notInCacheChNames == null) {
					notInCacheChNames = new ArrayList<>();
				}
				notInCacheChNames.add(chName);

			}
		}
		// Duplicates are kept in the miss list, so each occurrence of a repeated name is later
		// replaced in turn.
		if (notInCacheChNames != null) {
			replaceByDB(schema, locale, chNames, notInCacheChNames);
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("\u6279\u91cf\u56fd\u9645\u5316,\u5143\u7d20\u4e2a\u6570" + chNames.size() + ",\u8017\u65f6" + (System.currentTimeMillis() - start) + "\u6beb\u79d2");

		}
		// 3.返回结果
		return chNames;
	}

	/**
	 * 使用数据库进行替换国际化
	 * 
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @param notInCacheChNames
	 */
	private static void replaceByDB(String schema, Locale locale, List<String> chNames, List<String> notInCacheChNames) {
		// The batch size is the product of the two NumberConst values; larger miss lists go
		// through localizedByPage so each IN clause holds at most that many names.
		int size = notInCacheChNames.size();
		if (size > 0) {
			long start = 0;
			if (LOG.isInfoEnabled()) {
				start = System.currentTimeMillis();
			}
			int offset = NumberConst.HUNDRED*NumberConst.FIVE;
			if (size > offset) {
				localizedByPage(schema, locale, chNames, notInCacheChNames, offset);
			} else {
				localizedString(schema, locale, chNames, notInCacheChNames, offset);
			}

			if (LOG.isInfoEnabled()) {
				LOG.info("\u6570\u636e\u5e93\u6279\u91cf\u56fd\u9645\u5316,\u5143\u7d20\u4e2a\u6570" + size + ",\u8017\u65f6" + (System.currentTimeMillis() - start) + "\u6beb\u79d2");
			}
		}

	}

	/**
	 * 过多元数数据分页查询时,1次性转成国际化
	 * 
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @param notInCacheChNames
	 * @param offset
	 */
	private static void localizedByPage(String schema, Locale locale, Object chNames, List<String> notInCacheChNames,
			int offset) {
		// Works for both callers: a List target is updated in place, a Map target collects
		// translations. count rounds up, e.g. batch size 4 and 9 names give 2 plus 1 = 3 slices:
		// 0-4, 4-8 and 8-9.
		int size = notInCacheChNames.size();
		int count = size / offset;
		if ((size % offset) > 0) {
			count++;
		}
		int end = offset;
		int start = 0;
		List<String> list = null;
		Map noInCacheMap = null;
		for (int j = 0; j < count; j++) {
			// Clamps only the final slice, so subList never passes the end of the list.
			if (end > size) {
				end = size;
			}
			// subList is a view, so notInCacheChNames must not change size while the loop runs.
			list = notInCacheChNames.subList(start, end);
			if (chNames instanceof List) {
				localizedString(schema, locale, (List) chNames, list, offset);
			} else {
				// A null result (unknown language or no rows) adds nothing, leaving those names
				// mapped to themselves.
				noInCacheMap = localizedString(schema, locale, list, offset);
				if (noInCacheMap != null) {
					((Map) chNames).putAll(noInCacheMap);
				}
			}
			start = end;
			end += offset;
		}

	}
	/**
	 * 批量国际化,并以map来存储,key为原值,value为国际化后的值.
	 * 
	 * @param schema
	 * @param locale
	 * @param chNames
	 * @return
	 */
	public static Map<String, String> localizedListString(String schema, Locale locale, List<String> chNames) {
		// Returns null for null or empty input, unlike the list variant, which returns its input.
		if ((chNames == null) || chNames.isEmpty() || locale == null) {
			return null;
		}
		long start = 0;
		if (LOG.isInfoEnabled()) {
			start = System.currentTimeMillis();
		}
		// 1.从LruCache中取缓存.
		List<String> notInCacheChNames = null;// 查询数据库list
		// Each non-empty name first maps to itself, so names with no translation come back
		// unchanged.
		Map<String,String> map = new ConcurrentHashMap<>();
		String cacheValue = null;
		for (String chName : chNames) {
			if (StringUtil.isEmpty(chName)) {
				continue;
			}
			map.put(chName, chName);
			cacheValue = findInCache(getCacheKey(locale, chName));
			if (cacheValue != null) {
				map.put(chName, cacheValue);
			} else {
				if (notInCacheChNames == null) {
					notInCacheChNames = new ArrayList<>();
				}
				notInCacheChNames.add(chName);
			}
		}
		// Empty names are skipped above, so they never reach the map, whose ConcurrentHashMap type
		// rejects null keys.
		if (notInCacheChNames != null) {
			findByDB(schema, locale, map, notInCacheChNames);
		}

		if (LOG.isInfoEnabled()) {
			LOG.info("\u6279\u91cf\u56fd\u9645\u5316,\u5143\u7d20\u4e2a\u6570" + chNames.size() + ",\u8017\u65f6" + (System.currentTimeMillis() - start) + "\u6beb\u79d2");

		}
		// 3.返回结果
		return map;
	}
	/**
	 * 从数据库添加国际化元素
	 * 
	 * @param schema
	 * @param locale
	 * @param storageMap
	 * @param notInCacheChNames
	 */
	private static void findByDB(String schema, Locale locale, Map<String,String> storageMap, List<String> notInCacheChNames) {
		// Map counterpart of replaceByDB, with the same batch size and paging rule.
		int size = notInCacheChNames.size();
		if (size > 0) {
			long start = 0;
			if (LOG.isInfoEnabled()) {
				start = System.currentTimeMillis();
			}
			int offset = NumberConst.HUNDRED*NumberConst.FIVE;
			if (size > offset) {
				localizedByPage(schema, locale, storageMap, notInCacheChNames, offset);
			} else {
				// Only names with a non-empty translation are in the returned map, so putAll
				// overwrites just those identity entries.
				Map<String, String> noInCacheMap = localizedString(schema, locale, notInCacheChNames, offset);
				if (noInCacheMap != null) {
					storageMap.putAll(noInCacheMap);
				}
			}

			if (LOG.isInfoEnabled()) {
				LOG.info("\u6570\u636e\u5e93\u6279\u91cf\u56fd\u9645\u5316,\u5143\u7d20\u4e2a\u6570" + size + ",\u8017\u65f6" + (System.currentTimeMillis() - start) + "\u6beb\u79d2");
			}
		}

	}

	/**
	 * @param schema
	 * @param locale
	 *            --locale 根据locale的语言环境获得对应语言的翻译
	 * @param chNames
	 *            传入List需要翻译的汉字名称信息
	 * @param notInCacheChNames
	 * @param offset
	 */
	private static void localizedString(String schema, Locale locale, List<String> chNames,
			List<String> notInCacheChNames, int offset) {
		// Any empty argument makes this a no-op; chNames keeps whatever it held.
		if ((locale == null) || (chNames == null) || (chNames.size() == 0) || (notInCacheChNames.size() == 0)) {
			return;
		}
		// 1.校验参数
		Map<String, Object> params = getParams(locale,notInCacheChNames, null, false);
		if (params == null) {
			return;
		}
		// 2.执行SQL
		@SuppressWarnings("unchecked")
		List<Map> list = (List<Map>) executeDDL(getInSelectSQL(schema), params,0,offset, Map.class);
		// An empty or failed query leaves the names in place and caches nothing, so they are
		// queried again on the next call.
		if (isListNotEmpty(list)) {
			Map<String, String> resMap = getDBResourceMap(list);
			String value = null;
			for (String chName : notInCacheChNames) {
				if (resMap.containsKey(chName)) {
					value = resMap.get(chName);
					// indexOf finds the first slot still holding the original; once that slot
					// holds its translation, the next duplicate in the miss list finds the
					// following occurrence.
					chNames.set(chNames.indexOf(chName), value);
					// Unlike the single-name path, names without a translation are not cached
					// here.
					resourceCache.put(getCacheKey(locale, chName), value);
				}
			}

		}

	}

	/**
	 * 国际化,根据原值转成国际化的值.
	 * 
	 * @param schema
	 * @param locale
	 * @param notInCacheChNames
	 * @param offset
	 * @return key为原值,value为国际化后的值.
	 */
	private static Map<String, String> localizedString(String schema, Locale locale, List<String> notInCacheChNames,
			int offset) {
		// A null result tells callers that nothing should be merged.
		if ((locale == null) || (notInCacheChNames.size() == 0)) {
			return null;
		}
		// 1.校验参数
		Map<String, Object> params = getParams(locale,notInCacheChNames, null, false);
		if (params == null) {
			return null;
		}
		// 2.执行SQL
		@SuppressWarnings("unchecked")
		List<Map> list = (List<Map>) executeDDL(getInSelectSQL(schema), params,0,offset, Map.class);
		if (isListNotEmpty(list)) {
			// Only names that were asked for are cached; resMap is returned whole.
			Map<String, String> resMap = getDBResourceMap(list);
			for (String chName : notInCacheChNames) {
				if (resMap.containsKey(chName)) {
					resourceCache.put(getCacheKey(locale, chName), resMap.get(chName));
				}
			}
			return resMap;
		}
		return null;
	}

	/**
	 * 判断长度不为空
	 * 
	 * @param list
	 * @return
	 */
	private static boolean isListNotEmpty(List<?> list) {
		// Null counts as empty, which covers the null from a failed executeDDL.
		return list != null && list.size() > 0;
	}

	/**
	 * 根据查询到List<Map>取得Resourcemap
	 * 
	 * @param list
	 * @return
	 */
	private static Map<String, String> getDBResourceMap(List<Map> list) {
		// Rows with empty fname are dropped, so callers keep the source name for them; if two rows
		// share a name, the later one wins.
		Map<String, String> res = new ConcurrentHashMap<>();
		String tranStr = null;
		String chineseStr = null;
		for (Map map : list) {
			// Keys are read in lower case whatever case the SELECT uses, so the template's row
			// maps must answer to lowercase labels.
			chineseStr = (String) map.get("zh_chname");
			tranStr = (String) map.get("fname");
			if (!StringUtil.isEmpty(tranStr)) {
				res.put(chineseStr, tranStr);
			}
		}
		return res;
	}

	/**
	 * 初始化线程安全的语言字典
	 */
	private static void initLanguageHM() {
	
		try {
			// No STOPED filter and no try around the per-row work beyond the catch below, so one
			// bad row ends the load and leaves the map partly filled.
			String sql = "select upper(lancode) lancode,lanid from " + DBUtil.getShareSchema() + "." + TableEnum.LANGUAGE.getName();
			List<Map> hmList = sqlTemplate.findBySQLWithoutRowNumLimit(sql, Map.class);

			if (hmList != null) {
				for (Map hm : hmList) {
					// upper(lancode) in the SQL makes the keys upper-case, matching the lookups in
					// getLangIdByCode and getParams.
					LANGUAGE_HASHMAP.put(hm.get("lancode").toString(), hm.get("lanid").toString());
				}
			}
	
		} catch (Exception e) {
			if (LOG.isErrorEnabled())
				LOG.error(e);
		}

	}

	/**
	 * 对某个汉字在库中进行的国际化的翻译进行修改(首先要有某个汉字某种语言的国际化，才能进行修改)。 传入的locale 转为数据库LANGUAGE表中
	 * 的lan_id来代替指定语种的名字(便于SQL语句的编写)
	 * 
	 * @param schema
	 * @param locale
	 *            --locale 根据locale的语言环境获得对应语言的翻译
	 * @param chName
	 *            传入需要翻译的汉字名称信息
	 * @param tranStr
	 *            需要修改入库的国际化字符串信息
	 * @return 正确修改后返回true;否则返回false
	 */
	public static boolean updateLocalizedString(String schema, Locale locale, String chName, String tranStr) {

		// An update that matches no row returns false, since executeDML needs a positive row
		// count.
		return insertOrUpdateLocalizedString(schema, locale, chName, tranStr, false);
	}

	/**
	 * insert or update localizedString
	 * 
	 * @param schema
	 * @param locale
	 * @param chName
	 * @param tranStr
	 * @param isInsert
	 * @return
	 */
	private static boolean insertOrUpdateLocalizedString(String schema, Locale locale, String chName, String tranStr,
			boolean isInsert) {
		// Checked before building SQL so neither null locales nor empty names reach the database.
		if ((locale == null) || StringUtils.isEmpty(chName)) {
			return false;
		}

		String cacheKey = getCacheKey(locale, chName);
		// 1.校验参数
		String sql = null;
		if (isInsert) {
			sql = getInsertSQL(schema);
		} else {
			sql = getUpdateSQL(schema);

		}
		Map<String, Object> params = getParams(locale,chName, tranStr, true);
		if (params == null) {
			return false;
		}
		// The cache changes only after the statement reports at least one affected row; a failure
		// leaves the old cached value.
		boolean res = executeDML(sql, params);
		// The new text replaces any cached value, so later lookups see it without a database read.
		if (res) {
			resourceCache.put(cacheKey, tranStr);
		}
		return res;
	}

	/**
	 * 添加国际化资源
	 * 
	 * @param schema
	 * @param locale
	 *            --locale 根据locale的语言环境获得对应语言的翻译
	 * @param chName
	 *            传入需要翻译的汉字名称信息
	 * @param tranStr
	 *            需要将翻译后的字符串入库
	 * @return 成功返回TRUE；否则返回FALSE
	 */
	public static boolean insertLocalizedString(String schema, Locale locale, String chName, String tranStr) {
		// A duplicate key or other database error is logged and returns false.
		return insertOrUpdateLocalizedString(schema, locale, chName, tranStr, true);
	}
	/**
	 * 删除某语种的国际化翻译（对某汉字的翻译资源）
	 * 
	 * @param schema
	 * @param locale
	 *            --locale 根据locale的语言环境获得对应语言的翻译
	 * @param chName
	 *            传入需要翻译的汉字名称信息
	 * @return 成功返回TRUE；否则返回FALSE
	 */
	public static boolean deleteLocalizedString(String schema, Locale locale, String chName) {
		if (locale == null || StringUtils.isEmpty(chName)) {
			return false;
		}
		String cacheKey = getCacheKey(locale, chName);
		// isDML true binds the numeric lanid that the delete SQL needs instead of lancode.
		Map<String, Object> params = getParams(locale,chName, null, true);
		if (params == null) {
			return false;
		}
		boolean res = executeDML(getDeleteSQL(schema), params);
		// The entry is removed only after a successful delete, so a failed delete leaves the cache
		// as it was.
		if (res && resourceCache.containsKey(cacheKey)) {
			resourceCache.remove(cacheKey);
		}
		return res;
	}

	/**
	 * 获取执行dml的参数
	 * 
	 * @param locale
	 * @param chName
	 * @param tranStr
	 * @param isDML
	 *            true dml(需要lanid)
	 * @return
	 */
	private static Map<String, Object> getParams(Locale locale,Object chName, String tranStr, boolean isDML) {
		// The code is upper-cased to match LANGUAGE_HASHMAP keys and the UPPER(b.lancode)
		// comparisons.
		String localeStr = I18nUtil.getLocaleStr(locale);
		String lanCode = localeStr.toUpperCase();
		// Languages added to the table after class init are unknown here until the map is
		// reloaded.
		if (!LANGUAGE_HASHMAP.containsKey(lanCode)) {
			if (LOG.isErrorEnabled()) {
				LOG.error("\u5728\u6570\u636e\u5e93\u4e2d\u8bed\u8a00\u8868\u4e2d\u672a\u8bbe\u7f6e\u6b64\u79cd\u8bed\u8a00,\u8bed\u8a00=" + localeStr);
			}
			return null;
		}
		Map<String, Object> hm = new ConcurrentHashMap<>();
		// DML statements filter on lanid, queries on lancode, so only one of them is bound.
		if (isDML) {
			hm.put("lanid", LANGUAGE_HASHMAP.get(lanCode));
		} else {
			hm.put("lancode", lanCode);
		}
		hm.put("chname", chName);
		// Empty strings are not bound, so :translatedstr is missing for insert or update with an
		// empty translation.
		if (!StringUtil.isEmpty(tranStr)) {
			hm.put("translatedstr", tranStr);
		}
		return hm;
	}

	/**
	 * 执行dml
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	private static boolean executeDML(String sql, Map<String, Object> params) {
		try {
			// Only a positive row count counts as success; exceptions are logged and reported as
			// false.
			return sqlTemplate.executeSQL(sql, params) > 0;
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e);
			}
		}
		return false;
	}
	
	/**
	 * 国际化字典翻译
	 * @param schema
	 * @param locale 语言信息
	 * @param chNames 原文
	 * @return k-原文,v-国际化翻译
	 */
	public static Map<String,String> transLanguageFnames(String schema, Locale locale, List<String> chNames, boolean isDesign) {
		// Returns null for empty input; otherwise every non-empty name is a key, mapped to its
		// translation or to itself.
		if ((chNames == null) || chNames.isEmpty() || locale == null) {
			return null;
		}
		List<String> notInCacheChNames = new ArrayList<>();// 查询数据库list
		Map<String,String> map = new ConcurrentHashMap<>();
		String cacheValue = "";
		for (String chName : chNames) {
			// Names that are null or empty are skipped and left out of the result.
			if (!StringUtil.isNotEmptyString(chName)) {
				continue;
			}
			map.put(chName, chName);
			// isDesign picks the design or runtime cache; an empty cached value is treated as a
			// miss.
			cacheValue = getCacheService(isDesign).get(getCacheKey(locale, chName));
			if (StringUtil.isNotEmptyString(cacheValue)) {
				map.put(chName, cacheValue);
				continue;
			} 
			notInCacheChNames.add(chName);
		}
		
		if (!notInCacheChNames.isEmpty()) {
			// The code is passed upper-cased because the SQL compares LANCODE directly without
			// UPPER.
			Map<String,String> cacheMap = findLanguageFnamesFromDB(schema, I18nUtil.getLocaleStr(locale).toUpperCase(), notInCacheChNames, isDesign);
			//push到本地缓存
			pushLanCache(locale, cacheMap, isDesign);
			// Only translated names are merged and cached; the rest keep their identity mapping
			// and are queried again next time.
			map.putAll(cacheMap);
		}
		
		if (LOG.isInfoEnabled()) {
			LOG.info("\u6279\u91cf\u56fd\u9645\u5316transRuntimeFnames\u5143\u7d20\u4e2a\u6570" + chNames.size());

		}
		
		return map;
	}
	
	/**
	 * Keys use the same locale-prefixed form as getCacheKey so transLanguageFnames can find them.
	 */
	public static void pushLanCache(Locale locale, Map<String, String> cacheMap, boolean isDesign) {
		if (cacheMap == null || cacheMap.isEmpty()) {
			return;
		}
		
		for (Map.Entry<String, String> entry:cacheMap.entrySet()) {
			getCacheService(isDesign).put(getCacheKey(locale, entry.getKey()), entry.getValue());
		}
	}
	
	/**
	 * Names go to the database in slices of 1000. For 2500 names totalPageSize is 2 and the slices
	 * are 0-1000, 1000-2000 and 2000-2500.
	 */
	private static Map<String,String> findLanguageFnamesFromDB(String schema, String localeName, List<String> zhChnameList, boolean isDesign) {
		Map<String, String> map = new ConcurrentHashMap<>();
		if ((zhChnameList == null) || zhChnameList.isEmpty()) {
			return map;
		}
		List<Map> list = new ArrayList<>();
		int totalSize = zhChnameList.size();
		int totalPageSize = (totalSize / PAGE_SIZE_1000);
		int endIndex = 0;
		for (int pageIndex = 0; pageIndex <= totalPageSize; pageIndex++) {
			// With an exact multiple such as 2000 the last round would have an empty slice, so the
			// loop breaks instead.
			if (pageIndex == totalPageSize){
				if (pageIndex * PAGE_SIZE_1000 == totalSize){
					break;
				}else {
					endIndex = totalSize;
				}
			}else {
				endIndex = (pageIndex + 1) * PAGE_SIZE_1000;
			}
			
			// Rows from all slices are merged before getDBResourceMap, so a name repeated across
			// slices keeps its last row.
			list.addAll(findLanguageDicByNameLancode(schema, localeName, zhChnameList.subList(pageIndex * PAGE_SIZE_1000, endIndex), isDesign));
		}
		if (list != null && !list.isEmpty()) {
			map = getDBResourceMap(list);
		}
		return map;
	}
	/**
	 * 获取字典
	 * @param schema
	 * @param zhChnameList
	 * @return
	 */
	private static List<Map> findLanguageDicByNameLancode(String schema, String localeName, List<String> zhChnameList, boolean isDesign) {
		Map<String,Object> param = new HashMap<>();
		param.put("DEFAULT_CHNAME", zhChnameList);
		param.put("LAN_CODE", localeName);
		// Only null falls back to the shared schema here; an empty string would produce a leading
		// dot.
		String schemaPre = schema == null ? DBUtil.getShareSchema() : schema;
		String qrySql = QRY_RUNTIMEFNAME_BY_NAME_LANCODE;
		// Design mode reads ECP_LAN_BASEDICT, runtime mode ECP_LAN_RUNTIME_BASEDICT.
		if (isDesign) {
			qrySql = QRY_FNAME_BY_NAME_LANCODE;
		}
		// Inserts the schema plus a dot into every {0}, qualifying both joined tables.
		String sql = MessageFormat.format(qrySql, schemaPre + ".");
		return sqlTemplate.findBySQLWithoutRowNumLimit(sql, param, Map.class);
	}
	
	/**
	 * 根据设计态运行态取得不同的缓存对象
	 * @param isDesign 是否设计态
	 * @return
	 */
	private static ICache<String, String> getCacheService(boolean isDesign){
		// true gives the design cache, false the time-expiring runtime cache.
		if (isDesign) {
			return DESIGNLANGUAGE_CACHE;
		} else {
			return RUMTIME_LANCACHE;
		}
	}
	
	/**国际化字典填写检查
	 * @param schema
	 * @param chNames 中文列表
	 * @return
	 */
	public static Map<String,Boolean> checkDicFnamesCount(String schema, List<String> chNames) {
		
		// Names with no dictionary rows at all are absent from the result rather than mapped to
		// false.
		Map<String,Boolean> resultMap = new ConcurrentHashMap<>();
		if ((chNames == null) || chNames.isEmpty()) {
			return resultMap;
		}
		
		// A name is complete when its non-null FNAME count equals the number of active languages.
		Map<String,Integer> map = findDicFnamesCount(schema, chNames);
		if (map == null) {
			return resultMap;
		}
		// Languages in MUTILLINGUAL_CACHE, i.e. those not stopped when it was last loaded, e.g. 3
		// active languages require a count of exactly 3.
		int lanCount = MUTILLINGUAL_CACHE.size();
		for (Map.Entry<String,Integer> entry:map.entrySet()) {
			// The Integer is unboxed before the comparison, so values compare numerically.
			resultMap.put(entry.getKey(), entry.getValue() == lanCount);
		}
		
		if (LOG.isInfoEnabled()) {
			LOG.info("\u6279\u91cf\u68c0\u67e5checkRuntimeFnames\u586b\u5199\u4e2a\u6570" + chNames.size());
		}
		return resultMap;
	}
	
	private static Map<String,Integer> findDicFnamesCount(String schema, List<String> zhChnameList) {
		Map<String, Integer> map = new ConcurrentHashMap<>();
		if ((zhChnameList == null) || zhChnameList.isEmpty()) {
			return map;
		}
		List<Map> list = new ArrayList<>();
		int pageSize = 1000;
		int totalSize = zhChnameList.size();
		// Integer division happens before Math.ceil, so size is the floor of totalSize/1000 and
		// the loop runs one page past it, taking the remainder in the last round. Example: 2500
		// names give size 2, pages 0-999, 1000-1999 and 2000-2499. When totalSize is an exact
		// multiple of 1000, the last round would get an empty sublist and is skipped.
		double size = Math.ceil(totalSize/pageSize);
		int endIndex = 0;
		for (int i = 0; i <= size; i++) {
			if (i == size){
				if (i * pageSize == totalSize){
					break;
				}
				endIndex = totalSize;
			}else {
				endIndex = (i + 1) * pageSize;
			}
			list.addAll(findDicByZhChName(schema, zhChnameList.subList(i * pageSize, endIndex)));
		}
		// list is never null here; an empty list keeps the empty map.
		if (list != null && !list.isEmpty()) {
			map = getResourceCount(list);
		}
		return map;
	}
	
	/**
	 * Null schema falls back to the shared schema; the MySQL filter uses IFNULL where others use
	 * NVL.
	 */
	private static List<Map> findDicByZhChName(String schema, List<String> zhChnameList) {
		Map<String,Object> param = new HashMap<>();
		param.put("DEFAULT_CHNAME", zhChnameList);
		String schemaPre = schema == null ? DBUtil.getShareSchema() : schema;
		String stopFilter = QUERY_STOP_FIELD;
		if (DBUtil.isMySql()) {
			stopFilter = QUERY_STOP_FIELD_MYSQL;
		}
		// {0} takes the schema with a dot, {1} the STOPED filter.
		String sql = MessageFormat.format(QRY_COUNT_BY_NAME, schemaPre + ".", stopFilter);
		return sqlTemplate.findBySQLWithoutRowNumLimit(sql, param, Map.class);
	}
	
	/**
	 * The column is read as "fcount" in lower case, the same convention as getDBResourceMap.
	 */
	private static Map<String,Integer> getResourceCount(List<Map> list) {
		Map<String,Integer> res = new ConcurrentHashMap<>();
		String chineseStr = null;
		int fcount = 0;
		if ((list == null) || list.isEmpty()) {
			return res;
		}
		for (Map map : list) {
			// ConvertUtil reads the name and count; a name repeated across slices keeps the last
			// count.
			chineseStr = ConvertUtil.toString(map.get("zh_chname"));
			fcount = ConvertUtil.toInt(map.get("fcount"));
			res.put(chineseStr, fcount);
		}
		return res;
	}
	
	/**
	 * 初始化国际化语言表缓存
	 */
	public static void initLanguageCache() {
		// 排除停用语言
		String stopFilter = QUERY_STOP_FIELD;
		if (DBUtil.isMySql()) {
			stopFilter = QUERY_STOP_FIELD_MYSQL;
		}
		// Same shared-schema prefix and stop filter as findDicByZhChName.
		String sql = MessageFormat.format(QRY_LAN_NOSTOP, DBUtil.getShareSchema() + ".", stopFilter);
		List<Map> hmList = sqlTemplate.findBySQLWithoutRowNumLimit(sql, Map.class);
		// Cleared before refilling, so for the length of the reload readers can see an empty or
		// partial cache.
		MUTILLINGUAL_CACHE.clear();
		
		if (hmList != null && !hmList.isEmpty()) {
			String lanCode = "";
			for (Map hm : hmList) {
				if (hm == null) {
					continue;
				}
				lanCode = ConvertUtil.toString(hm.get("lancode"));
				// Rows without a code are skipped, since the code is the key.
				if (StringUtil.isEmptyString(lanCode)) {
					continue;
				}
				// Stores the whole row so getLanIdByCode can read lanid later.
				MUTILLINGUAL_CACHE.put(lanCode.toUpperCase(), hm);
			}
		}
	}
	
	/**
	 * 重新加载语言表缓存并清空国际化字典缓存
	 */
	public static void cleanMutilingualCache() {
		// Reloads the language list first, then empties both dictionary caches; resourceCache and
		// LANGUAGE_HASHMAP are not touched.
		initLanguageCache();
		//清空国际化字典缓存
		getCacheService(true).clear();
		getCacheService(false).clear();
	}
	
	/**
	 * 根据locale获取语言id
	 * @param locale
	 * @return
	 */
	public static Integer getLanIdByCode(Locale locale) {
		// Returns null for languages that are stopped or unknown, unlike getLangIdByCode, which
		// returns -1 and includes stopped languages.
		String lanCode = I18nUtil.getLocaleStr(locale);
		// An empty cache triggers a reload, so after a clear the first lookup queries the language
		// table again.
		if (MUTILLINGUAL_CACHE.size() == 0) {
			initLanguageCache();
		}
		Map languageMap = MUTILLINGUAL_CACHE.get(lanCode.toUpperCase());
		if (languageMap != null) {
			return ConvertUtil.toInteger(languageMap.get("lanid"));
		}
		return null;
	}
}
