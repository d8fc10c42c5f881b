package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.cons.SecurityType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台安全检查工具类(仅供系统内部使用，请勿直接调用)<br>
 */
public final class SecurityUtil implements IEcpToolLogic {

    /**
     * The parser class is loaded by name at call time, so this class compiles and loads even when
     * that library is absent. Each guess/check method then falls back to null or an empty list.
     */
    private static final String SQL_PARSER_CLASS = "org.hibernate.util.SqlParser";

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private SecurityUtil() {
        super();
    }

    // 所有跟安全相关的检查
    public static final SecurityType[] SECURITY_ITEMS = { SecurityType.SECURITY_CHECK, SecurityType.CODE_CHECK,
            SecurityType.CSRF_CHECK, SecurityType.HELP_CHECK, SecurityType.WEB_CHECK, SecurityType.VERIFIER_CHECK,
            SecurityType.KH_CHECK, SecurityType.DYH_CHECK, SecurityType.WS_CHECK };

    // 初始化系統屬性
    static {
        // Defaults are written only in the plus runtime outside multi-level deploy mode. In other
        // setups every unset item reads as false through isTrue.
        if (RuntimeEnvUtil.INSTANCE.isPlus() && !XtcsUtil.isMultiLevelDeployMode()) {
            for (SecurityType checkItem : SECURITY_ITEMS) {
                // An existing property is never overwritten, so values supplied at JVM start win
                // over these defaults.
                if (SysPropUtil.get(checkItem.name()) == null) {
                    if (checkItem == SecurityType.KH_CHECK || checkItem == SecurityType.CSRF_CHECK) {
                        // 客户端篡改检查、同源策略检查默认关闭
                        SysPropUtil.set(checkItem.name(), "false");
                    }
                    else {
                        // 默认都打开
                        SysPropUtil.set(checkItem.name(), "true");
                    }
                }
            }
        }
    }

    /**
     * 验证是指定功能否开启，没开启也返回false
     * 
     * @param type
     *            需要验证的功能
     * @return true 开启了 false 未开启
     */
    public static boolean check(final SecurityType type) {
        // Passing a null type throws NullPointerException here, before any lookup.
        return check(type.name());
    }

    /**
     * 验证是指定功能否开启，没开启也返回false
     * 
     * @param type
     *            需要验证的功能
     * @return true 开启了 false 未开启
     */
    public static boolean check(final String type) {
        // SECURITY_CHECK is the master switch. It is answered from its own value alone, and every
        // other item also requires it to be true.
        if (SecurityType.SECURITY_CHECK.name().equals(type)) {
            return isSecurityEnable();
        }
        else {
            // Example: SECURITY_CHECK=false with WEB_CHECK=true gives false for WEB_CHECK.
            return isSecurityEnable() && isTrue(type);
        }
    }

    /**
     * 返回功能开启是否开启
     * 
     * @return 开启返回true，否则返回false
     */
    private static boolean isSecurityEnable() {
        return isTrue(SecurityType.SECURITY_CHECK.name());
    }

    /**
     * 验证指定的属性是否为真
     * 
     * @param key
     *            需要验证的属性
     * @return true 为真 false 为假
     */
    private static boolean isTrue(final String key) {
        // Boolean.valueOf is case-insensitive and maps null or any text other than "true" to
        // false.
        return Boolean.valueOf(SysPropUtil.get(key));
    }

    /**
     * 获取所有安全相关验证的设置
     * 
     * @return 所有安全设置
     */
    public static Map<String, Boolean> getSecuritySettings() {
        // A new map is built on every call, so callers may change it freely. Each entry already
        // has the master switch applied.
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (SecurityType type : SECURITY_ITEMS) {
            map.put(type.name(), check(type.name()));
        }
        return map;
    }

    /**
     * 获取 SQL 结构的列<BR />
     *
     * @param sql
     *            需要操作的
     * @return 列
     */
    public static String guessColumn(final String sql) {
        // The database type comes from the application config. getDBName supplies the default when
        // it is unset.
        DatabaseType dbtype = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        return guessColumn(sql, getDBName(dbtype));
    }

    /**
     * 获取对应类型的数据库名称，如果不存在默认为Oracle
     * 
     * @param dbtype
     *            数据库类型
     * @return 数据库的名称
     */
    private static String getDBName(final DatabaseType dbtype) {
        // A null type maps to "Oracle", so the parser always receives a database name.
        String dbname = null;
        if (dbtype == null) {
            dbname = DatabaseType.Oracle.name();
        }
        else {
            dbname = dbtype.name();
        }
        return dbname;
    }

    /**
     * 获取 SQL 结构的列<BR />
     *
     * @param sql
     *            需要操作的
     * @param dbtype
     *            数据库类型
     * @return 列
     */
    public static String guessColumns(final String sql, final String dbtype) {
        // Any failure, including a missing parser class or a failed reflective call, becomes null
        // rather than an exception.
        try {
            Class<?> cls = ClassUtil.getClass(SQL_PARSER_CLASS);
            return ClassUtil.callMethod(cls, "guessColumns", new Object[] { sql, dbtype }).toString();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取 SQL 结构的列<BR />
     *
     * @param sql
     *            需要操作的
     * @param dbtype
     *            数据库类型
     * @return 列
     */
    public static String guessColumn(final String sql, final String dbtype) {
        // Any failure, including a missing parser class or a failed reflective call, becomes null
        // rather than an exception.
        try {
            Class<?> cls = ClassUtil.getClass(SQL_PARSER_CLASS);
            return ClassUtil.callMethod(cls, "guessColumn", new Object[] { sql, dbtype }).toString();
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * 获取 SQL 结构的表<BR />
     *
     * @param sql
     *            需要操作的
     * @return 表
     */
    public static String[] guessTable(final String sql) {
        DatabaseType dbtype = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        return guessTable(sql, getDBName(dbtype));
    }

    /**
     * 获取 SQL 结构的表<BR />
     *
     * @param sql
     *            需要操作的
     * @param dbtype
     *            数据库类型
     * @return 表
     */
    public static String[] guessTable(final String sql, final String dbtype) {
        // The reflective result is cast to String[]. A different return type ends up in the catch
        // and yields null.
        try {
            Class<?> cls = ClassUtil.getClass(SQL_PARSER_CLASS);
            return (String[]) ClassUtil.callMethod(cls, "guessTable", new Object[] { sql, dbtype });
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * 检索分析 SQL <BR />
     *
     * @param sql
     *            需要分析的sql
     * @return 具体含义详见方法 hierarchy
     */
    public static List<String> checkSQL(final String sql) {
        DatabaseType dbtype = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        return checkSQL(sql, getDBName(dbtype));
    }

    /**
     * 分析 SQL<BR />
     *
     * @param sql
     *            需要分析的sql
     * @param dbtype
     *            数据库类型
     * @return 具体含义详见方法 hierarchy
     */
    @SuppressWarnings("unchecked")
    public static List<String> checkSQL(final String sql, final String dbtype) {
        // The result list holds the parser's findings. An empty list means no problems were
        // reported.
        try {
            Class<?> cls = ClassUtil.getClass(SQL_PARSER_CLASS);
            return (List<String>) ClassUtil.callMethod(cls, "check", new Object[] { sql, dbtype });
        }
        catch (Exception ex) {
            // A parser failure is itself a finding, so isValidate does not read it as valid.
            return Collections.singletonList(String.valueOf(ex));
        }
    }

    /**
     * 判断SQL是否有效<BR />
     *
     * @param sql
     *            需要判断的 SQL
     * @return true - 有效（没有语法错误、没有不支持功能），false - 无效
     */
    public static boolean isValidate(final String sql) {
        DatabaseType dbtype = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
        return isValidate(sql, getDBName(dbtype));
    }

    /**
     * 判断SQL是否有效<BR />
     *
     * @param sql
     *            需要操作的
     * @param dbtype
     *            数据库类型
     * @return true - 有效（没有语法错误、没有不支持功能），false - 无效
     */
    public static boolean isValidate(final String sql, final String dbtype) {
        // Valid means the parser was called and reported nothing.
        return checkSQL(sql, dbtype).isEmpty();
    }
}
