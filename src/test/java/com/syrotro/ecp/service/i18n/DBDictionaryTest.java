/*
 * Exercises the database-backed i18n dictionary: translations of Chinese source names by language
 * id in ECP_LAN_BASEDICT and ECP_LAN_RUNTIME_BASEDICT, the language table ECP_LANGUAGE, and the
 * locale settings in ECP_XT_PARAMETER_VALUE and XTCS. The class setup writes three languages once:
 * ZH_CN id 1, EN_US id 2 marked default, and ZH_TW id 3 marked stopped. Before and after each test
 * every dictionary cache and the default locale are reset, because the utilities keep
 * translations, language ids and locale between calls. EcpI18nUtil's supported-language map is
 * shared, so rows copies it and clean restores it, and clean removes only languages added past id
 * 3.
 */
package com.syrotro.ecp.service.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.internal.i18n.DBResourceAccessService;
import com.syrotro.ecp.service.internal.i18n.I18nConfig;
import com.syrotro.ecp.service.testsupport.JdbcSqlTemplate;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.EcpI18nUtil;
import com.syrotro.ecp.service.tool.MutilingualUtil;

/** The i18n dictionary in the database, the language tables and the locale settings. */
public class DBDictionaryTest {

	/**
	 * One template on the host's data source, shared by the static setup and the row helpers.
	 */
	private static final JdbcSqlTemplate SQL = TestHost.sqlTemplate();

	/**
	 * Copy of the supported-language map taken before each test; localeSettingsAndLanguageList
	 * replaces its contents through initByDB.
	 */
	private Map<String, String> supportedLangs;

	@BeforeClass
	public static void host() {
		// The dictionary service reads the languages when its class loads: schema and rows first.
		TestHost.context(null);
		// Clears any languages left behind so ids 1 to 3 are the only ones.
		SQL.executeSQL("DELETE FROM ECP_LANGUAGE");
		language(1, "ZH_CN", 0, 0);
		language(2, "EN_US", 1, 0);
		language(3, "ZH_TW", 0, 1);
	}

	/**
	 * defaulted and stopped are written as 0 or 1 flags; the stopped ZH_TW gets no id from
	 * MutilingualUtil.getLanIdByCode.
	 */
	private static void language(int id, String code, int defaulted, int stopped) {
		SQL.executeSQL("INSERT INTO ECP_LANGUAGE (LANID, LANCODE, DEFAULTED, STOPED) VALUES (:I, :C, :D, :S)",
				Map.of("I", id, "C", code, "D", defaulted, "S", stopped));
	}

	/**
	 * A table name cannot be bound as a parameter, so it is joined into the statement; the name,
	 * language id and translation are bound.
	 */
	private static void word(String table, String name, int lanId, String translation) {
		SQL.executeSQL("INSERT INTO " + table + " (ZH_CHNAME, LANID, FNAME) VALUES (:N, :L, :F)",
				Map.of("N", name, "L", lanId, "F", translation));
	}

	@Before
	public void rows() {
		resetCaches();
		supportedLangs = new LinkedHashMap<String, String>(EcpI18nUtil.getSupportedLangs());
		word("ECP_LAN_BASEDICT", "新增", 2, "Add");
		word("ECP_LAN_BASEDICT", "修改", 2, "Edit");
		// 单位 has rows for languages 1 and 2 in the base table and a different English word in the
		// runtime table, so the two lookups can be told apart.
		word("ECP_LAN_BASEDICT", "单位", 1, "单位");
		word("ECP_LAN_BASEDICT", "单位", 2, "Company");
		word("ECP_LAN_RUNTIME_BASEDICT", "单位", 2, "Unit");
	}

	@After
	public void clean() {
		for (String table : new String[] { "ECP_LAN_BASEDICT", "ECP_LAN_RUNTIME_BASEDICT", "XTCS", "ECP_XT_PARAMETER_VALUE" }) {
			SQL.executeSQL("DELETE FROM " + table);
		}
		SQL.executeSQL("DELETE FROM ECP_LANGUAGE WHERE LANID > 3");
		resetCaches();
		EcpI18nUtil.getSupportedLangs().clear();
		EcpI18nUtil.getSupportedLangs().putAll(supportedLangs);
	}

	private static void resetCaches() {
		MutilingualUtil.cleanMutilingualCache();
		EcpI18nUtil.clearDBResourceCache();
		EcpService.getCacheService("ecp.app.params").clear();
		// null clears the kept default, so the next getDefaultLocale reads it again.
		ApplicationConfig.INSTANCE.setDefaultLocale(null);
	}

	@Test
	public void editsAndLooksUpTranslations() {
		assertEquals("Add", EcpI18nUtil.localizedStringByDB(Locale.US, "新增"));
		assertTrue(EcpI18nUtil.existsLocalizedString(Locale.US, "修改"));
		// A name with no row comes back unchanged, in its own list position.
		assertEquals(Arrays.asList("Add", "Edit", "未译"), EcpI18nUtil.localizedStringByDB(Locale.US,
				new ArrayList<String>(Arrays.asList("新增", "修改", "未译"))));
		// The map form also keeps untranslated names, each mapped to itself.
		assertEquals(Map.of("新增", "Add", "未译", "未译"),
				EcpService.getI18nResourceService().localizedListStringByDB(null, Locale.US, Arrays.asList("新增", "未译")));

		assertTrue(EcpI18nUtil.insertLocalizedString(Locale.US, "删除", "Delete"));
		assertTrue(EcpI18nUtil.updateLocalizedString(Locale.US, "删除", "Remove"));
		// Cleared so the lookup below reads the updated row rather than any earlier value.
		EcpI18nUtil.clearDBResourceCache();
		assertEquals("Remove", EcpI18nUtil.localizedStringByDB(Locale.US, "删除"));
		assertTrue(EcpI18nUtil.deleteLocalizedString(Locale.US, "删除"));
		assertFalse(EcpI18nUtil.existsLocalizedString(Locale.US, "删除"));
		// Once the row is deleted, the lookup falls back to the source name.
		assertEquals("删除", EcpI18nUtil.localizedStringByDB(Locale.US, "删除"));
		// a language missing from ECP_LANGUAGE is refused
		assertFalse(EcpI18nUtil.insertLocalizedString(Locale.JAPAN, "删除", "削除"));
	}

	@Test
	public void namesByLanguageAndCompleteness() {
		// The runtime table answers Unit and the base table answers Company for the same name; 无
		// has no row and maps to itself.
		assertEquals(Map.of("单位", "Unit", "无", "无"), MutilingualUtil.getTransRuntimeFnamesByLocale(null, Locale.US, List.of("单位", "无")));
		assertEquals(Map.of("单位", "Company"), MutilingualUtil.getTransFnamesByLocale(null, Locale.US, List.of("单位")));

		// Pads the list to 1000 names, 998 of them with no dictionary rows.
		List<String> names = new ArrayList<String>(List.of("单位", "新增"));
		for (int i = names.size(); i < 1000; i++) {
			names.add("名称" + i);
		}
		// two active languages: 单位 has both, 新增 only English; names without rows are left out
		DBResourceAccessService.setSQLTemplate(new NoEmptyInList());
		try {
			assertEquals(Map.of("单位", true, "新增", false), MutilingualUtil.checkDicFnamesCount(names));
		} finally {
			// Restored in finally so a failed assertion does not leave the stricter template for
			// later tests.
			DBResourceAccessService.setSQLTemplate(SQL);
		}
	}

	/** H2 takes "IN ()"; Oracle, MySQL and SQL Server reject it, and so does this host. */
	private static class NoEmptyInList extends JdbcSqlTemplate {
		NoEmptyInList() {
			super(TestHost.dataSource());
		}

		@Override
		public <T> List<T> findBySQLWithoutRowNumLimit(String sql, Map<String, ? extends Object> params, Class<T> cls) {
			for (Object value : params.values()) {
				if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
					throw new IllegalArgumentException("empty IN list: " + sql);
				}
			}
			return super.findBySQLWithoutRowNumLimit(sql, params, cls);
		}
	}

	@Test
	public void languageIdsAndTheirCaches() {
		// Codes match without regard to case, so en_US finds EN_US; the stopped zh_TW still gets 3
		// here, and an unknown code gives -1.
		assertEquals(2, EcpI18nUtil.getLangIdByCode("en_US"));
		assertEquals(3, EcpI18nUtil.getLangIdByCode("zh_TW"));
		assertEquals(-1, EcpI18nUtil.getLangIdByCode("ja_JP"));
		assertEquals(Integer.valueOf(2), MutilingualUtil.getLanIdByCode(Locale.US));
		assertNull("stopped language", MutilingualUtil.getLanIdByCode(Locale.TAIWAN));

		language(4, "JA_JP", 0, 0);
		// The new row is not seen until resetLanguageCache, because the earlier lookups cached the
		// language ids.
		assertNull(MutilingualUtil.getLanIdByCode(Locale.JAPAN));
		MutilingualUtil.resetLanguageCache();
		assertEquals(Integer.valueOf(4), MutilingualUtil.getLanIdByCode(Locale.JAPAN));
	}

	@Test
	public void localeSettingsAndLanguageList() {
		// LANGUAGELOCALE_ENABLE set to "1" turns locale support on for both readers below.
		SQL.executeSQL("INSERT INTO ECP_XT_PARAMETER_VALUE (PARAMNAME, PARAMVALUE) VALUES (:N, :V)",
				Map.of("N", "LANGUAGELOCALE_ENABLE", "V", "1"));
		assertTrue(MutilingualUtil.isLocaleEnable());
		assertTrue(ApplicationConfig.INSTANCE.isLocaleEnable());
		// The default locale matches the EN_US row marked DEFAULTED.
		assertEquals(Locale.US, MutilingualUtil.getDefaultLocale());
		assertEquals(Locale.US, ApplicationConfig.INSTANCE.getDefaultLocale());

		SQL.executeSQL("INSERT INTO XTCS (CSMC, CSZ) VALUES (:N, :V)",
				Map.of("N", "SYSTEM_LANGUAGE", "V", "zh_CN=简体中文,en_US=English,ru_RU=Русский"));
		// initByDB rereads SYSTEM_LANGUAGE, a comma-separated list of code=name pairs, and the
		// supported keys keep that order.
		I18nConfig.initByDB();
		assertEquals(List.of("zh_CN", "en_US", "ru_RU"), new ArrayList<String>(EcpI18nUtil.getSupportedLangs().keySet()));
	}
}
