/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the extended data source configured by the "necp.ext-datasource.location" system property. That
 * property names a properties resource (a Spring location: "file:...", or a class-path resource)
 * with the keys url, username, password and, optionally, driverClassName; the data source built
 * from it is kept per location.
 */
package com.syrotro.ecp.framework.jpa.extds;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public final class ExtDataSourceRuntime {

	public static final ExtDataSourceRuntime INSTANCE = new ExtDataSourceRuntime();

	private static final String LOCATION_KEY = "necp.ext-datasource.location";

	private final Map<String, CompositeDataSource> sources = new ConcurrentHashMap<String, CompositeDataSource>();

	private ExtDataSourceRuntime() {
	}

	/**
	 * @throws IllegalStateException when the location is not set or cannot be read
	 */
	public CompositeDataSource selectExtDataSource() {
		String location = System.getProperty(LOCATION_KEY);
		if (location == null || location.trim().length() == 0) {
			throw new IllegalStateException("No extended data source: " + LOCATION_KEY + " is not set");
		}
		return sources.computeIfAbsent(location.trim(), ExtDataSourceRuntime::create);
	}

	private static CompositeDataSource create(String location) {
		Properties props = new Properties();
		try (InputStream in = new DefaultResourceLoader().getResource(location).getInputStream()) {
			props.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read extended data source settings " + location, e);
		}
		DriverManagerDataSource ds = new DriverManagerDataSource(props.getProperty("url"),
				props.getProperty("username"), props.getProperty("password"));
		String driver = props.getProperty("driverClassName");
		if (driver != null) {
			ds.setDriverClassName(driver);
		}
		return new CompositeDataSource(ds);
	}
}
