package com.syrotro.ecp.service.date;

/**
 * 日期的异常类,
 *
 */
public class EcpDateException extends com.syrotro.ecp.framework.date.EcpDateException {

}
