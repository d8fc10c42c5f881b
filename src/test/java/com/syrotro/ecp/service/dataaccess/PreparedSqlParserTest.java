/*
 * Checks that PreparedSqlParser turns literal operands after =, like, in, > and < into named
 * parameters p0, p1 and so on, in order of appearance. Quotes are kept in the stored values, and
 * column-to-column comparisons are left alone.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class PreparedSqlParserTest {

	@Test
	public void literalsBecomeNamedParameters() {
		PreparedSqlEntity parsed = PreparedSqlParser.parseSql(
				"select * from t where a = 5 and b like 'x%' and c in ('y') and d > 3 and e < 'z' and f = g");
		assertEquals("select * from t where a = :p0 and b like :p1 and c in (:p2) and d > :p3 and e < :p4 and f = g",
				parsed.getPreparedSql());
		assertEquals(Map.of("p0", "5", "p1", "'x%'", "p2", "'y'", "p3", "3", "p4", "'z'"), parsed.getParams());
	}

	@Test
	public void aQuotedLiteralStaysWhole() {
		// Spaces, commas and parentheses inside quotes do not split the literal, and the letter
		// case inside it is kept.
		PreparedSqlEntity parsed = PreparedSqlParser.parseSql("select * from t where name = 'a b, (c)' and n = 1");
		assertEquals("select * from t where name = :p0 and n = :p1", parsed.getPreparedSql());
		assertEquals(Map.of("p0", "'a b, (c)'", "p1", "1"), parsed.getParams());
		assertEquals(Map.of("p0", "'Ab'"), PreparedSqlParser.parseSql("select * from t where name = 'Ab'").getParams());
	}
}
