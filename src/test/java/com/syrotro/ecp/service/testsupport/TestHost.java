package com.syrotro.ecp.service.testsupport;

import java.util.function.Consumer;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.jdbc.datasource.DataSourceUtils;

import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.datasource.DatasourceManager;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;

/**
 * Plays the host application for the tests: one in-process H2 database shared by every test in
 * the JVM, holding the library's schema (the library keeps its default DataSource and share
 * schema in static state), and a Spring context that imports the library's configuration and
 * registers the beans a host gives: "dataSource" and the ISQLTemplate "ECPSessionFactory", plus
 * whatever a test adds.
 */
public final class TestHost {

	public static final String CONFIG = "META-INF/spring/ecp-service.xml";

	public static final String SCHEMA = "META-INF/sql/h2/ecp.sql";

	private static JdbcDataSource dataSource;

	private static JdbcSqlTemplate sqlTemplate;

	private TestHost() {
	}

	/** The shared H2 database, registered as the library's default DataSource, database type H2. */
	public static synchronized DataSource dataSource() {
		// Synchronized so the database, library registration and schema script happen once per
		// JVM.
		if (dataSource == null) {
			dataSource = new JdbcDataSource();
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
			// its contents survive between tests.
			dataSource.setURL("jdbc:h2:mem:ecp;DB_CLOSE_DELAY=-1");
			sqlTemplate = new JdbcSqlTemplate(dataSource);
			// The database type and default DataSource are set before any context is built, as the
			// library reads them from static state.
			ApplicationConfig.INSTANCE.setDatabaseType(DatabaseType.H2);
			DatasourceManager.INSTANCE.addDataSource("default", dataSource);
			// the library's tables (the service-monitor log is stored whenever a context closes)
			runScript(SCHEMA);
		}
		return dataSource;
	}

	/**
	 * Calls dataSource() first, as the template exists only after that initialisation.
	 */
	public static JdbcSqlTemplate sqlTemplate() {
		dataSource();
		return sqlTemplate;
	}

	/** Runs a script from the classpath on the shared database. */
	private static void runScript(String resource) {
		// dataSource is already assigned when the script runs, so this nested call returns it
		// rather than building again.
		java.sql.Connection conn = DataSourceUtils.getConnection(dataSource());
		try {
			ScriptUtils.executeSqlScript(conn, new ClassPathResource(resource));
		} finally {
			DataSourceUtils.releaseConnection(conn, dataSource);
		}
	}

	/**
	 * A new host context: the library's configuration, "dataSource", "ECPSessionFactory", and the
	 * test's own beans. Refreshing it registers it with the library's context holders.
	 */
	public static GenericApplicationContext context(Consumer<GenericApplicationContext> beans) {
		GenericApplicationContext ctx = new GenericApplicationContext();
		// The library's XML is loaded first, so the host beans and then the test's beans are
		// registered after it.
		new XmlBeanDefinitionReader(ctx).loadBeanDefinitions(new ClassPathResource(CONFIG));
		final DataSource ds = dataSource();
		ctx.registerBean("dataSource", DataSource.class, () -> ds);
		ctx.registerBean("ECPSessionFactory", JdbcSqlTemplate.class, () -> sqlTemplate);
		if (beans != null) {
			// A test bean of an existing name, such as HibernateHost's "ECPSessionFactory",
			// replaces the default registered above.
			beans.accept(ctx);
		}
		ctx.refresh();
		return ctx;
	}
}
