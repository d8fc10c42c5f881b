/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * SQL text by owner class and key. The texts of an owner live in the class-path resource
 * "<owner class name with '/' for '.'>.sql.properties" (for DDLUtil:
 * com/syrotro/ecp/service/tool/DDLUtil.sql.properties); each file is read once.
 */
package com.syrotro.ecp.framework.sql;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class SqlResource {

	private static final Map<String, Properties> CACHE = new ConcurrentHashMap<String, Properties>();

	private SqlResource() {
	}

	/**
	 * @throws IllegalArgumentException when the owner has no SQL file or the file has no such key
	 */
	public static String getSql(String owner, String key) {
		String sql = CACHE.computeIfAbsent(owner, SqlResource::load).getProperty(key);
		if (sql == null) {
			throw new IllegalArgumentException("No SQL [" + key + "] for " + owner);
		}
		return sql.trim();
	}

	/**
	 * @return the SQL text with every occurrence of placeholder replaced by value
	 */
	public static String getSql(String owner, String key, String placeholder, String value) {
		return getSql(owner, key).replace(placeholder, value);
	}

	private static Properties load(String owner) {
		String path = owner.replace('.', '/') + ".sql.properties";
		ClassLoader loader = SqlResource.class.getClassLoader();
		Properties props = new Properties();
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalArgumentException("SQL resource not found: " + path);
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				props.load(reader);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read SQL resource " + path, e);
		}
		return props;
	}
}
