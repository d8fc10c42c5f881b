/*
 * Rewrites a SQL string so that numeric and quoted literals following a comparison operator become
 * named placeholders, and returns the new text with the literal values. parseSql splits the text
 * with split, looks ahead from each operator to its next non-whitespace token and swaps a literal
 * there for ':p0', ':p1' and so on. Joining all tokens again rebuilds the text with only those
 * tokens changed.
 */
package com.syrotro.ecp.service.dataaccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public final class PreparedSqlParser {
    /**
     * Operators after which a literal is replaced; a token must equal one of these exactly, since
     * the token is not lower-cased before the lookup.
     */
    private static final Set<String> SQL_PROPARED_CHECK_TOKENS = new HashSet<String>();
    static {
        SQL_PROPARED_CHECK_TOKENS.add("=");
        SQL_PROPARED_CHECK_TOKENS.add("like");
        SQL_PROPARED_CHECK_TOKENS.add("in");
        SQL_PROPARED_CHECK_TOKENS.add(">");
        SQL_PROPARED_CHECK_TOKENS.add("<");
    }
    
    private PreparedSqlParser(){
        
    }

    /**
     * Example: "where a = 5 and b in ('x', 'y')" gives "where a = :p0 and b in (:p1, 'y')" with p0
     * = "5" and p1 = "'x'"; for in, only the token straight after the opening parenthesis is
     * replaced.
     */
    public static PreparedSqlEntity parseSql(String sql) {
        PreparedSqlEntity entity = new PreparedSqlEntity();
        StringBuilder preparedSql = new StringBuilder();
        Map<String, Object> params = new HashMap<String, Object>();

        // Delimiters come back as tokens of their own, so each whitespace character, parenthesis
        // and comma is one token and the join below restores the original spacing.
        String[] tokens = split(" \n\r\f\t(),", sql, true);

        String last = null;
        int nextIndex = 0;
        String next = null;
        int j = 0;
        boolean isIn = false;

        for (int i = 1; i < tokens.length; i++) {
            if (!isWhitespace(tokens[i - 1])) last = tokens[i - 1].toLowerCase();

            String token = tokens[i];
            if (!isWhitespace(token) || last == null) {
                // if the nextIndex > i, it means we already replaced them
                if (nextIndex <= i) {
                    nextIndex = i + 1;
                    for (; nextIndex < tokens.length; nextIndex++) {
                        next = tokens[nextIndex];
                        // 跳过空白，取下一个有效token
                        if (!isWhitespace(next)) {
                            if (SQL_PROPARED_CHECK_TOKENS.contains(token)) {
                                // 要判断下一个token是否是(
                                isIn = "in".equals(token);
                                if (isIn) {
                                    // 取左括号后的值
                                    next = tokens[nextIndex + 1];
                                }
                                char c = next.charAt(0);
                                // Only a token starting with a digit or a single quote counts as a
                                // literal; column names, bind markers and subqueries after the
                                // operator stay as written.
                                if (c >= '0' && c <= '9' || c == '\'') {
                                    String p = "p" + j;
                                    params.put(p, next);
                                    if (isIn) {
                                        // 替换括号中的值
                                        tokens[nextIndex + 1] = ":" + p;
                                    }
                                    else {
                                        tokens[nextIndex] = ":" + p;
                                    }
                                    j++;
                                }
                            }
                            break;

                        }
                    }
                }
            }
        }
        // write the tokens to a string
        for (String token : tokens) {
            preparedSql.append(token);
        }

        entity.setPreparedSql(preparedSql.toString());
        entity.setParams(params);

        return entity;
    }

    /**
     * Constructs a string tokenizer for the given string using the given separator set and optionally including delimiter
     * @param seperators
     * @param list  String to tokenise
     * @param include 
     * @return the tokens, a quoted literal being one token
     */
    private static String[] split(String seperators, String list, boolean include) {
        StringTokenizer tokens = new StringTokenizer(list, seperators, include);
        List<String> result = new ArrayList<String>();
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            int last = result.size() - 1;
            // 引号内的分隔符属于字面量，并入同一个token
            if (last >= 0 && isOpenLiteral(result.get(last))) {
                result.set(last, result.get(last) + token);
            } else {
                result.add(token);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * A token is open when it starts with a quote and holds an odd number of quotes, so a doubled
     * quote inside a literal, as in 'it''s', counts twice and does not end it.
     */
    private static boolean isOpenLiteral(String token) {
        return token.startsWith("'") && (token.length() - token.replace("'", "").length()) % 2 == 1;
    }

    public static final String WHITESPACE = " \n\r\f\t";

    /**
     * True for any single whitespace character, which is how split returns each one.
     */
    private static boolean isWhitespace(String str) {
        return WHITESPACE.indexOf(str) > -1;
    }

}
