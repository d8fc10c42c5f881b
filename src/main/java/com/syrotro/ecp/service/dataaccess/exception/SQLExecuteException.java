/*
 * Wraps SQL failures under code E0203.0003. The string form puts the SQL text into {0} of the
 * message localized under that key; the cause form carries only the cause, with no message of its
 * own.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class SQLExecuteException extends DataaccessException {

    private static final long serialVersionUID = 8881477857869601060L;

    public SQLExecuteException(String sql) {
        super(DataaccessExResConst.EX_SQL_EXECUTE, EcpI18nUtil.localizedString(
                "E0203.0003", "SQL[{0}]执行异常", sql));
    }

    public SQLExecuteException(Throwable cause) {
        super(DataaccessExResConst.EX_SQL_EXECUTE, cause);
    }

}
