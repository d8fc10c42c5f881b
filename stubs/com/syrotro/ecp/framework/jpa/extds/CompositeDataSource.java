/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * the extended data source chosen by ExtDataSourceRuntime, giving access to its JDBC DataSource.
 */
package com.syrotro.ecp.framework.jpa.extds;

import javax.sql.DataSource;

public class CompositeDataSource {

	private final DataSource dataSource;

	public CompositeDataSource(DataSource newdataSource) {
		dataSource = newdataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}
}
