/*
 * Wraps stored procedure failures under code E0203.0005. The name form puts the procedure name
 * into {0} of the message localized under that key; the cause form passes only the cause, with no
 * message of its own.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class ProcedureExecuteException extends DataaccessException {
    private static final long serialVersionUID = 8881477857869601060L;

    public ProcedureExecuteException(String procedureName) {
        super(DataaccessExResConst.EX_PROCEDURE_EXECUTE,
                EcpI18nUtil.localizedString("E0203.0005", "存储过程{0}执行异常",
                        procedureName));
    }

    public ProcedureExecuteException(Throwable cause) {
        super(DataaccessExResConst.EX_PROCEDURE_EXECUTE, cause);
    }
}
