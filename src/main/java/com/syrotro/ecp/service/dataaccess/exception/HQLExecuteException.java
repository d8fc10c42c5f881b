/*
 * Wraps HQL failures under code E0203.0004. The string form puts the HQL text into {0} of the
 * message localized under that key; the cause form carries only the cause, with no message of its
 * own.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class HQLExecuteException extends DataaccessException {
    private static final long serialVersionUID = 8881477857869601060L;

    public HQLExecuteException(String hql) {
        super(DataaccessExResConst.EX_HQL_EXECUTE, EcpI18nUtil.localizedString(
                "E0203.0004", "HQL[{0}]执行异常", hql));
    }

    public HQLExecuteException(Throwable cause) {
        super(DataaccessExResConst.EX_HQL_EXECUTE, cause);
    }
}
