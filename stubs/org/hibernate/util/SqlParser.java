/*
 * Stand-in for org.hibernate.util.SqlParser, the SQL analyser that tool/SecurityUtil loads by name
 * and that no published Hibernate holds. Written over JSqlParser, with only the static members
 * SecurityUtil calls. The database type is a config.DatabaseType name; JSqlParser reads the SQL of
 * all of them alike, except that MSSQL also quotes names in [brackets].
 */
package org.hibernate.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.util.TablesNamesFinder;

public final class SqlParser {

	private SqlParser() {
	}

	/**
	 * @return the names of a query's result columns, comma separated: the alias, else the column
	 *         name without its table, else the expression text; null when sql is not a query
	 */
	public static String guessColumns(String sql, String dbType) throws JSQLParserException {
		List<String> names = columns(sql, dbType);
		return names == null ? null : String.join(",", names);
	}

	/**
	 * @return the name of a query's first result column (as in guessColumns); null when sql is
	 *         not a query
	 */
	public static String guessColumn(String sql, String dbType) throws JSQLParserException {
		List<String> names = columns(sql, dbType);
		return names == null ? null : names.get(0);
	}

	/**
	 * @return the tables the statement reads or writes, in the order they first appear
	 */
	@SuppressWarnings("deprecation")
	public static String[] guessTable(String sql, String dbType) throws JSQLParserException {
		List<String> tables = new TablesNamesFinder().getTableList(parse(sql, dbType));
		return tables.toArray(new String[tables.size()]);
	}

	/**
	 * @return the problems found: empty when sql is one statement the parser reads, else the
	 *         parser's message
	 */
	public static List<String> check(String sql, String dbType) {
		try {
			parse(sql, dbType);
			return Collections.emptyList();
		} catch (JSQLParserException e) {
			Throwable cause = e.getCause() == null ? e : e.getCause();
			return Collections.singletonList(String.valueOf(cause.getMessage()));
		}
	}

	private static Statement parse(String sql, String dbType) throws JSQLParserException {
		final boolean brackets = "MSSQL".equalsIgnoreCase(dbType);
		return CCJSqlParserUtil.parse(sql, parser -> parser.withSquareBracketQuotation(brackets));
	}

	private static List<String> columns(String sql, String dbType) throws JSQLParserException {
		Statement statement = parse(sql, dbType);
		if (!(statement instanceof Select)) {
			return null;
		}
		Select select = (Select) statement;
		// a UNION's columns are those of its first query
		while (!(select instanceof PlainSelect)) {
			if (select instanceof SetOperationList) {
				select = ((SetOperationList) select).getSelect(0);
			} else if (select instanceof ParenthesedSelect) {
				select = ((ParenthesedSelect) select).getSelect();
			} else {
				return null;
			}
		}
		List<String> names = new ArrayList<String>();
		for (SelectItem<?> item : ((PlainSelect) select).getSelectItems()) {
			if (item.getAlias() != null) {
				names.add(item.getAlias().getName());
			} else if (item.getExpression() instanceof Column) {
				names.add(((Column) item.getExpression()).getColumnName());
			} else {
				names.add(item.getExpression().toString());
			}
		}
		return names;
	}
}
