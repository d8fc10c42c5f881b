/*
 * Raised when data access parameters fail a check, with the fixed code E0203.0013 and a message
 * localized under the same key. It extends EcpCheckException, not DataaccessException, so handlers
 * for the latter do not catch it.
 */
package com.syrotro.ecp.service.dataaccess.exception;

import com.syrotro.ecp.service.dataaccess.exception.res.DataaccessExResConst;
import com.syrotro.ecp.service.exception.EcpCheckException;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

public class DataaccessParamCheckException extends EcpCheckException {
    private static final long serialVersionUID = 3795697976363874655L;

    public DataaccessParamCheckException() {
        super(DataaccessExResConst.EX_DATAACCESS_PARAM_CHECK,
                EcpI18nUtil.localizedString("E0203.0013", "数据访问参数检查异常"));
    }
}
