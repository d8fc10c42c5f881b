/*
 * Exception for a timed-out operation, either wrapping another EcpException or carrying the
 * message key service.Timeout with a localized default text.
 */
package com.syrotro.ecp.service.async.exception;

import com.syrotro.ecp.service.exception.EcpException;
import com.syrotro.ecp.service.tool.EcpI18nUtil;

/**
 * 超时异常
 * 
 *
 */
public class TimeoutException extends EcpException {

    private static final long serialVersionUID = 1L;

    public TimeoutException(EcpException e) {
        super(e);
    }
    public TimeoutException() {
        super("service.Timeout", EcpI18nUtil.localizedString("service.Timeout", "操作超时"));
   }
}
