/*
 * Every public method funnels into query, update, a batch or a procedure call, and each of those
 * runs inside withConnection. prepare rewrites named parameters into JDBC markers and collects
 * their values in the same order, and toRow turns the current result row into the requested shape.
 * Overloads taking a data source name or id run against the same single DataSource. An
 * SQLException leaves as an IllegalStateException carrying the original as its cause.
 */
package com.syrotro.ecp.service.testsupport;

import java.beans.PropertyDescriptor;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.jdbc.datasource.DataSourceUtils;
import org.springframework.util.LinkedCaseInsensitiveMap;

import com.syrotro.ecp.service.dataaccess.ISQLTemplate;

/**
 * The host's ISQLTemplate, played by the tests: plain JDBC over one DataSource. Named parameters
 * (:NAME) become '?' (a collection value expands to one '?' per element); begin is a 0-based row
 * offset. A row comes back as a Map (column label to value, looked up in any case, as the library reads
 * lower-case keys), as the value of a one-column row, or
 * as a bean filled by column name (a null column leaves its property as it is), or as an Object[] of the
 * column values. A procedure is named, or given as the whole "CALL ..." statement the library's SQL
 * resources hold.
 */
public class JdbcSqlTemplate implements ISQLTemplate {

	/**
	 * Matches :name only when the colon follows neither a word character nor another colon, so
	 * "WHERE CODE = :code" yields code, while x::int casts and times like '12:30' are left alone.
	 */
	private static final Pattern PARAM = Pattern.compile("(?<![:\\w]):(\\w+)");

	private final DataSource dataSource;

	public JdbcSqlTemplate(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	private interface Work<T> {
		T run(Connection conn) throws SQLException;
	}

	private <T> T withConnection(Work<T> work) {
		// DataSourceUtils hands back the connection bound to a running Spring transaction, if
		// there is one, and release then leaves it open for that transaction; otherwise the
		// connection is closed.
		Connection conn = DataSourceUtils.getConnection(dataSource);
		try {
			return work.run(conn);
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			DataSourceUtils.releaseConnection(conn, dataSource);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Map<String, ?> params) throws SQLException {
		List<Object> values = new ArrayList<Object>();
		StringBuffer jdbcSql = new StringBuffer();
		Matcher m = PARAM.matcher(sql);
		while (m.find()) {
			// A name missing from the map, or a null map, binds null.
			Object value = params == null ? null : params.get(m.group(1));
			StringBuilder marks = new StringBuilder("?");
			// A collection expands to one marker per element, with its values in order: :ids with
			// [1, 2, 3] becomes ?,?,? and adds three values.
			if (value instanceof Collection) {
				Collection<?> items = (Collection<?>) value;
				values.addAll(items);
				marks.setLength(0);
				for (int i = 0; i < items.size(); i++) {
					marks.append(i == 0 ? "?" : ",?");
				}
			} else {
				values.add(value);
			}
			// The replacement holds only '?' and ',', so appendReplacement finds no group
			// references or escapes in it.
			m.appendReplacement(jdbcSql, marks.toString());
		}
		m.appendTail(jdbcSql);
		PreparedStatement ps = conn.prepareStatement(jdbcSql.toString());
		for (int i = 0; i < values.size(); i++) {
			// JDBC parameter indexes start at 1.
			ps.setObject(i + 1, values.get(i));
		}
		return ps;
	}

	@SuppressWarnings("unchecked")
	private static <T> T toRow(ResultSet rs, Class<T> cls) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		if (cls == Object[].class) {
			Object[] row = new Object[md.getColumnCount()];
			for (int i = 1; i <= row.length; i++) {
				row[i - 1] = rs.getObject(i);
			}
			return (T) row;
		}
		// Keys are column labels, so SQL aliases apply, and insertion keeps the column order.
		if (Map.class.isAssignableFrom(cls)) {
			Map<String, Object> row = new LinkedCaseInsensitiveMap<Object>(Locale.ROOT);
			for (int i = 1; i <= md.getColumnCount(); i++) {
				row.put(md.getColumnLabel(i), rs.getObject(i));
			}
			return (T) row;
		}
		// Checked after the Object[] and Map cases: a one-column row, an Object target or any
		// java.* type gets the first column's value, turned into text only when String is asked
		// for.
		if (md.getColumnCount() == 1 || cls == Object.class || cls.getName().startsWith("java.")) {
			Object value = rs.getObject(1);
			return (T) (cls == String.class && value != null ? value.toString() : value);
		}
		// The bean is created through its no-argument constructor.
		BeanWrapperImpl bean = new BeanWrapperImpl(cls);
		for (int i = 1; i <= md.getColumnCount(); i++) {
			for (PropertyDescriptor pd : bean.getPropertyDescriptors()) {
				// A label matches a writable property once underscores are dropped and case is
				// ignored, so PARENT_ID fills parentId.
				if (pd.getWriteMethod() != null && pd.getName().equalsIgnoreCase(md.getColumnLabel(i).replace("_", ""))
						&& rs.getObject(i) != null) {
					bean.setPropertyValue(pd.getName(), rs.getObject(i));
				}
			}
		}
		return (T) bean.getWrappedInstance();
	}

	private <T> List<T> query(final String sql, final Map<String, ?> params, final int begin, final int limit,
			final Class<T> cls) {
		return withConnection(new Work<List<T>>() {
			public List<T> run(Connection conn) throws SQLException {
				List<T> rows = new ArrayList<T>();
				// The statement and result set close before the connection is released.
				try (PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
					// A limit of -1 means no cap. Rows before begin are read and skipped, and
					// reading stops once limit rows are kept: begin 2 and limit 3 return the rows
					// at 0-based positions 2, 3 and 4.
					for (int row = 0; rs.next() && (limit < 0 || rows.size() < limit); row++) {
						if (row >= begin) {
							rows.add(toRow(rs, cls));
						}
					}
				}
				return rows;
			}
		});
	}

	private int update(final String sql, final Map<String, ?> params) {
		return withConnection(new Work<Integer>() {
			public Integer run(Connection conn) throws SQLException {
				try (PreparedStatement ps = prepare(conn, sql, params)) {
					// Returns the affected-row count reported by the driver.
					return ps.executeUpdate();
				}
			}
		});
	}

	private static Map<String, Object> one(String name, Object value) {
		return Collections.singletonMap(name, value);
	}

	public <T> List<T> findBySQL(String sql, Class<T> entityClass) {
		// Offset 0 and limit -1: all rows from the first.
		return query(sql, null, 0, -1, entityClass);
	}

	public <T> List<T> findBySQL(String sql, Class<T> entityClass, String dataSourceId) {
		// Runs on this template's one DataSource whatever id is given.
		return findBySQL(sql, entityClass);
	}

	public <T> List<T> findBySQL(String sql, int begin, int limit, Class<T> entityClass) {
		return query(sql, null, begin, limit, entityClass);
	}

	public <T> List<T> findBySQL(String sql, int begin, int limit, Class<T> entityClass, String dataSourceName) {
		return findBySQL(sql, begin, limit, entityClass);
	}

	public <T> List<T> findBySQL(String sql, String paramName, Object value, int begin, int limit, Class<T> entityClass) {
		// A single named parameter; its value may still be a collection.
		return query(sql, one(paramName, value), begin, limit, entityClass);
	}

	public <T> List<T> findBySQL(String sql, String paramName, Object value, int begin, int limit,
			Class<T> entityClass, String dataSourceName) {
		return findBySQL(sql, paramName, value, begin, limit, entityClass);
	}

	public <T> List<T> findBySQL(String sql, Map<String, ? extends Object> params, int begin, int limit,
			Class<T> resultClass) {
		return query(sql, params, begin, limit, resultClass);
	}

	public <T> List<T> findBySQL(String sql, Map<String, ? extends Object> params, int begin, int limit,
			Class<T> resultClass, String dataSourceName) {
		return query(sql, params, begin, limit, resultClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, Class<T> resultClass) {
		return query(sql, null, 0, -1, resultClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, Class<T> entityClass, String dataSourceName) {
		return query(sql, null, 0, -1, entityClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, String paramName, Object value, Class<T> entityClass) {
		return query(sql, one(paramName, value), 0, -1, entityClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, String paramName, Object value, Class<T> entityClass,
			String dataSourceName) {
		return query(sql, one(paramName, value), 0, -1, entityClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, Map<String, ? extends Object> params,
			Class<T> entityClass) {
		return query(sql, params, 0, -1, entityClass);
	}

	public <T> List<T> findBySQLWithoutRowNumLimit(String sql, Map<String, ? extends Object> params,
			Class<T> entityClass, String dataSourceName) {
		return query(sql, params, 0, -1, entityClass);
	}

	public int executeSQL(String sql) {
		return update(sql, null);
	}

	public int executeSQL(String sql, String dataSourceName) {
		return update(sql, null);
	}

	public int executeSQL(String sql, String itemName, Object value) {
		return update(sql, one(itemName, value));
	}

	public int executeSQL(String sql, String paramName, Object value, String dataSourceName) {
		return update(sql, one(paramName, value));
	}

	public int executeSQL(String sql, Map<String, ? extends Object> sqlParams) {
		return update(sql, sqlParams);
	}

	public int executeSQL(String sql, Map<String, ? extends Object> sqlParams, String dataSourceName) {
		return update(sql, sqlParams);
	}

	public int executeBatchSQL(final String sql, final List<Object[]> batchParams) {
		return withConnection(new Work<Integer>() {
			public Integer run(Connection conn) throws SQLException {
				int count = 0;
				// No named-parameter rewriting happens here: sql must use '?' markers, filled from
				// each array in position order, with one batch entry per array.
				try (PreparedStatement ps = conn.prepareStatement(sql)) {
					for (Object[] params : batchParams) {
						for (int i = 0; i < params.length; i++) {
							ps.setObject(i + 1, params[i]);
						}
						ps.addBatch();
					}
					for (int n : ps.executeBatch()) {
						// An entry may be Statement.SUCCESS_NO_INFO or another negative code; it
						// counts as 0, so {1, -2, 1} totals 2.
						count += Math.max(n, 0);
					}
				}
				return count;
			}
		});
	}

	public int executeBatchSQL(String sql, List<Object[]> batchParams, String dataSourceName) {
		return executeBatchSQL(sql, batchParams);
	}

	public int executeSQL(String sql, List<String> parameters) {
		return update(sql, null);
	}

	public int executeSQL(String sql, List<String> parameters, String dataSourceName) {
		return update(sql, null);
	}

	public int executeSQL(String sql, String paramName, Object value, List<String> parameters) {
		return update(sql, one(paramName, value));
	}

	public int executeSQL(String sql, String paramName, Object value, List<String> parameters, String dataSourceName) {
		return update(sql, one(paramName, value));
	}

	public int executeSQL(String sql, Map<String, ? extends Object> sqlParams, List<String> parameters) {
		return update(sql, sqlParams);
	}

	public int executeSQL(String sql, Map<String, ? extends Object> sqlParams, List<String> parameters,
			String dataSourceName) {
		return update(sql, sqlParams);
	}

	public int executeBatchSql(final String[] sqls) {
		return withConnection(new Work<Integer>() {
			public Integer run(Connection conn) throws SQLException {
				int count = 0;
				// Each string is a whole statement without parameters, and all of them run in one
				// batch.
				try (java.sql.Statement st = conn.createStatement()) {
					for (String sql : sqls) {
						st.addBatch(sql);
					}
					for (int n : st.executeBatch()) {
						count += Math.max(n, 0);
					}
				}
				return count;
			}
		});
	}

	private static String call(String procedureName, int argCount) {
		// A whole CALL statement, in any case and after trimming, goes through untouched and
		// argCount is not used; otherwise P_CLEAN with two args becomes CALL P_CLEAN(?,?).
		if (procedureName.trim().toUpperCase(Locale.ROOT).startsWith("CALL ")) {
			return procedureName;
		}
		StringBuilder call = new StringBuilder("CALL ").append(procedureName).append('(');
		for (int i = 0; i < argCount; i++) {
			call.append(i == 0 ? "?" : ",?");
		}
		return call.append(')').toString();
	}

	public boolean executeProcedure(final String procedureName, final Object... args) {
		return withConnection(new Work<Boolean>() {
			public Boolean run(Connection conn) throws SQLException {
				// When only a name is given, args.length sets the number of markers.
				try (CallableStatement cs = conn.prepareCall(call(procedureName, args.length))) {
					for (int i = 0; i < args.length; i++) {
						cs.setObject(i + 1, args[i]);
					}
					cs.execute();
					// True whenever execute completes; a failure arrives as an
					// IllegalStateException from withConnection instead of false.
					return true;
				}
			}
		});
	}

	public boolean executeProcedure(String procedureName, String procedureCode, Object... args) {
		return executeProcedure(procedureName, args);
	}

	/**
	 * In-parameters in the map's order, then null for any out-parameter place; the procedure's result
	 * (a function's value) is put under each out key.
	 */
	public Map<?, ?> executeProcedure(final Map<String, Object> inMap, final Map<String, Object> outMap,
			final String procedureName) {
		return withConnection(new Work<Map<?, ?>>() {
			public Map<?, ?> run(Connection conn) throws SQLException {
				// In-values follow inMap's iteration order, which a LinkedHashMap keeps as
				// insertion order.
				List<Object> args = new ArrayList<Object>(inMap.values());
				Map<String, Object> result = new LinkedHashMap<String, Object>();
				try (PreparedStatement ps = conn.prepareStatement(call(procedureName, args.size()))) {
					// The statement's own parameter count decides how many places are bound, so a
					// whole CALL with more places than in-values gets null in the rest.
					for (int i = 0; i < ps.getParameterMetaData().getParameterCount(); i++) {
						ps.setObject(i + 1, i < args.size() ? args.get(i) : null);
					}
					// executeQuery is used, so the call must produce a result set, as a function
					// call does.
					try (ResultSet rs = ps.executeQuery()) {
						// Only the first column of the first row is read; with no row, the value
						// is null.
						Object value = rs.next() ? rs.getObject(1) : null;
						for (String key : outMap.keySet()) {
							result.put(key, value);
						}
					}
				}
				return result;
			}
		});
	}

	public Map<?, ?> executeProcedure(Map<String, Object> inMap, Map<String, Object> outMap, String procedureName,
			String procedureCode) {
		return executeProcedure(inMap, outMap, procedureName);
	}
}
