/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * only the switch telling whether the data sources run in master/slave mode (tool/ClosureUtil then
 * routes through the TokenHolder "slave all" tag when no "fmismain" JNDI source is found). Off until
 * the host, having set up its slave data sources, turns it on.
 */
package com.syrotro.ecp.framework.datasource;

public final class DataSourceWrapper {

	public static volatile boolean IS_MASTER_SLAVE_MODE = false;

	private DataSourceWrapper() {
	}
}
