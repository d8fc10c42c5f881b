/*
 * Adapter with no fields that maps the i18n service interface onto two static back ends:
 * ResourceAccessService for message, batch and data-model lookups, and DBResourceAccessService for
 * stored translations, language IDs and caches. Methods without a Locale parameter fetch the
 * logged-in user's locale from EcpI18nUtil on every call; the rest pass their arguments straight
 * through. The constructor ignores its bundle context and class loader.
 */
package com.syrotro.ecp.service.internal.i18n;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.i18n.I18nResourceService;
import com.syrotro.ecp.service.model.IValueObject;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;

public class I18nResourceServiceImpl implements I18nResourceService {

	public I18nResourceServiceImpl(BundleContext curBundleContext, ClassLoader curClsLoader) {
	}

	@Override
	public String getExceptionResourceMessage(String key) {
		Locale locale = EcpI18nUtil.getLoginLocale();
		return ResourceAccessService.getResource(locale,key);
	}

	@Override
	public String getI18nResourceMessage(String key) {
		// Unlike the varargs overload, returns the lookup result as is, with no fallback to the
		// key.
		Locale locale = EcpI18nUtil.getLoginLocale();
		return ResourceAccessService.getResource(locale,key);
	}

	@Override
	public String getExceptionResourceMessage(String key, Object... parameters) {
		// Shares the formatting path, so an unknown exception key comes back as the key itself.
		return getI18nResourceMessage(key, parameters);
	}

	@Override
	public String getI18nResourceMessage(String key, Object... parameters) {
		Locale locale = EcpI18nUtil.getLoginLocale();
		String message = ResourceAccessService.getResource(locale,key);
		// A null or empty message returns the raw key unformatted; otherwise MessageFormat fills
		// the placeholders, e.g. "Saved {0} rows" with 3 gives "Saved 3 rows", and a single quote
		// acts as an escape.
		if (!StringUtils.isEmpty(message)) {
			return MessageFormat.format(message, parameters);
		}
		return key;
	}

	@Override
	public String getI18nResourceMessageBatch(String template) {
		Locale locale = EcpI18nUtil.getLoginLocale();
		String message =ResourceAccessService.getResourceBatch(locale,template);
		return message;
	}

	@Override
	public <V extends IValueObject> V getResourceMessage(V dataModel, String uri) {
		Locale locale = EcpI18nUtil.getLoginLocale();
		return ResourceAccessService.getResourceMessage(locale,dataModel,uri);
	}

	@Override
	public boolean deleteLocalizedString(String schema, Locale locale,
			String chName) {
		// The database translation methods identify an entry by schema, locale and chName and
		// delegate without checking their arguments.
		return DBResourceAccessService.deleteLocalizedString(schema, locale, chName);
	}

	@Override
	public boolean insertLocalizedString(String schema, Locale locale,
			String chName, String translatedStr) {
		return DBResourceAccessService.insertLocalizedString(schema, locale, chName, translatedStr);
	}

	@Override
	public String localizedStringByDB(String schema, Locale locale,
			String chName) {
		return DBResourceAccessService.localizedString(schema, locale, chName);
	}

	@Override
	public boolean updateLocalizedString(String schema, Locale locale,
			String chName, String translatedStr) {
		return DBResourceAccessService.updateLocalizedString(schema, locale, chName, translatedStr);
	}

	@Override
	public List<String> localizedStringByDB(String schema, Locale locale,
			List<String> chNames) {
		// This overload returns a list for the given names, whereas localizedListStringByDB
		// returns a map.
		return DBResourceAccessService.localizedString(schema, locale, chNames);
	}

	@Override
	public <V extends IValueObject> V getResourceMessage(Locale locale, V dataModel,
			String uri) {
		// A null locale falls back to the login locale, matching the overload without a Locale.
		if(locale==null){
			Locale loginLocale = EcpI18nUtil.getLoginLocale();
			return ResourceAccessService.getResourceMessage(loginLocale,dataModel,uri);
		}
		return ResourceAccessService.getResourceMessage(locale,dataModel,uri);
	}

	@Override
	public boolean existsLocalizedString(String schema, Locale locale,
			String chName) {
		return DBResourceAccessService.existsLocalizedString(schema, locale, chName);
	}

	@Override
	public Map<String, Map<String, Object>> getResMap() {
		return ResourceAccessService.getResMap();
	}
	
	@Override
	public Map<String, Map<String, Object>> getResConfigMap() {
		return ResourceAccessService.getResConfigMap();
	}

	@Override
	public ICache<String, String> getDBResourceCache() {
		return DBResourceAccessService.getResourceCache();
	}

	@Override
	public int getLangIdByCode(String code) {
		return DBResourceAccessService.getLangIdByCode(code);
	}

	@Override
	public Map<String,String> localizedListStringByDB(String schema,
			Locale locale, List<String> chNames) {
		return DBResourceAccessService.localizedListString(schema, locale, chNames);
	}

	@Override
	public Map<String, String> transRuntimeFnames(String schema, Locale locale,
			List<String> chNames) {
		// The last argument selects the name set: false here for runtime names, true in
		// transDesignFnames.
		return DBResourceAccessService.transLanguageFnames(schema, locale, chNames, false);
	}

	@Override
	public Map<String, String> transDesignFnames(String schema, Locale locale,
			List<String> chNames) {
		return DBResourceAccessService.transLanguageFnames(schema, locale, chNames, true);
	}

	@Override
	public Map<String, Boolean> checkDicFnamesCount(String schema,
			List<String> chNames) {
		return DBResourceAccessService.checkDicFnamesCount(schema, chNames);
	}

	@Override
	public void pushRuntimeLanCache(Locale locale, Map<String, String> cacheMap) {
		// As with name translation, false is passed for the runtime cache and true for the design
		// cache.
		DBResourceAccessService.pushLanCache(locale, cacheMap, false);
	}

	@Override
	public void pushDesignLanCache(Locale locale, Map<String, String> cacheMap) {
		DBResourceAccessService.pushLanCache(locale, cacheMap, true);
	}

	@Override
	public void resetLanguageCache() {
		DBResourceAccessService.initLanguageCache();
	}

	@Override
	public void cleanMutilingualCache() {
		DBResourceAccessService.cleanMutilingualCache();	
	}

	@Override
	public Integer getLanIdByCode(Locale locale) {
		// Takes a Locale and returns a boxed Integer, unlike getLangIdByCode, which takes a code
		// string and returns an int.
		return DBResourceAccessService.getLanIdByCode(locale);
	}
	
}
