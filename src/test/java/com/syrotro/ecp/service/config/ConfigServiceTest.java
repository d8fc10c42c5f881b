/*
 * Checks the configuration EcpService exposes: application defaults, the storage root chosen from
 * two system properties, the absolute storage path, the server type, and the current-user and
 * cluster defaults. setUp saves the two properties and the two ApplicationConfig settings the test
 * changes, and tearDown restores them.
 */
package com.syrotro.ecp.service.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.tool.ConfigUtil;

public class ConfigServiceTest {

	private static final String STORAGE = "syrotro.ecp.storage.path";
	private static final String CONFIG = "ygfmis.config.path";

	private String storage;
	private String config;
	private DatabaseType databaseType;
	private String storagePath;

	@Before
	public void setUp() {
		storage = System.getProperty(STORAGE);
		config = System.getProperty(CONFIG);
		databaseType = ApplicationConfig.INSTANCE.getDatabaseType();
		storagePath = ApplicationConfig.INSTANCE.getStoragePath();
	}

	@After
	public void tearDown() {
		restore(STORAGE, storage);
		restore(CONFIG, config);
		ApplicationConfig.INSTANCE.setDatabaseType(databaseType);
		ApplicationConfig.INSTANCE.setStoragePath(storagePath);
	}

	@Test
	public void applicationNodeUserAndClusterConfig() {
		IConfigService service = EcpService.getConfigService();
		IApplicationConfig app = service.getApplicationConfig();
		assertEquals("00000000000000000000000000000000", app.getAppId());
		assertEquals(Locale.SIMPLIFIED_CHINESE, app.getLocale());
		assertEquals("UTF-8", ConfigUtil.getCharsetName());
		assertEquals(app.getAppId(), ConfigUtil.getAppId());
		ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.Oracle);
		// ConfigUtil reads back the database type that was set on ApplicationConfig just above.
		assertEquals(DatabaseType.Oracle, ConfigUtil.getDataBaseType());

		// the storage property wins over the config path, and one trailing separator is dropped
		System.setProperty(CONFIG, "/cfg");
		System.setProperty(STORAGE, "/data" + File.separator);
		assertEquals("/data", service.getNodeConfig().getStorageRootPath());
		ApplicationConfig.INSTANCE.setStoragePath("app1");
		// The storage root and the application's storage path are joined, giving "/data/app1".
		assertEquals("/data/app1", app.getAbsoluteStoragePath());
		System.clearProperty(STORAGE);
		// With the storage property cleared, the config path becomes the root, giving "/cfg/app1".
		assertEquals("/cfg/app1", app.getAbsoluteStoragePath());
		System.clearProperty(CONFIG);
		// With neither property set, the expected root depends on the platform separator: "C:"
		// where the separator is a backslash, "/etc" otherwise.
		assertEquals(File.separatorChar == '\\' ? "C:" : "/etc", service.getNodeConfig().getStorageRootPath());
		assertEquals(AppServerType.Weblogic, ConfigUtil.getServerType());

		IUserConfig user = service.getCurrentUserConfig();
		assertEquals(Locale.SIMPLIFIED_CHINESE, user.getLocale());
		assertNull(user.getOwnerAppId());
		assertNull(service.getClusterConfig().getNodeList());
		// The test expects null for an application id other than the current one.
		assertNull(service.getApplicationConfig("other"));
	}

	private static void restore(String name, String value) {
		// A property that was absent before the test is cleared rather than set, because
		// System.setProperty rejects a null value.
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}
}
