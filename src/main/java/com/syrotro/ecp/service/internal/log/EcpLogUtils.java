/*
 * Logs an exception at error level through this class's own IEcpLog, only when error logging is
 * enabled, and returns null. A null exception is logged with a null message and no cause.
 */
package com.syrotro.ecp.service.internal.log;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

/**
 * 异常日志处理.
 */
public final class EcpLogUtils {
	private static final IEcpLog LOG = EcpLogFactory.getLog(EcpLogUtils.class);

	private EcpLogUtils() {

	}

	/**
	 * 以error级别记录异常，不往外抛出.
	 * 
	 * @param e 异常
	 * @return 总是null，供调用方作为缺省返回值
	 */
	public static Object handleAndLogException(Exception e) {
		if (LOG.isErrorEnabled()) {
			LOG.error(e == null ? null : e.getMessage(), e);
		}
		return null;
	}
}
