/*
 * Turns a finished ServiceMessage into a ServiceMonitor record, or returns null when monitoring
 * does not apply. The end time is taken when the record is built. The start time, execute id,
 * caller details, JSON sizes and shortened result message are copied from the message and the
 * current log context.
 */
package com.syrotro.ecp.service.executor.log;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.log.ServiceMonitor;
import com.syrotro.ecp.service.tool.JSONUtil;
import com.syrotro.ecp.service.tool.UuidUtil;
import com.syrotro.ecp.service.tool.XtcsUtil;

public final class LogStoreBuilder {

	/**
	 * 字段最大允许长度
	 * */
	private static final int MAX_SIZE = 3500;
	
	private LogStoreBuilder(){}
	
	/**
	 * 构建服务监控记录
	 * */
	public static ServiceMonitor build(ServiceMessage message){
		String sid = message.getString("SERVICE_EXECUTE_ID");
		// A record is built when the message carries an execute id, or when monitor logging is
		// switched on globally; otherwise build returns null.
		boolean flag = (sid != null || XtcsUtil.isMonitorLogAccess());
		if (flag){
			ServiceMonitor monitor = new ServiceMonitor();
			Long stime = message.getLong("ST_TIME");

			monitor.setId(UuidUtil.newUUID());
			monitor.setSid(sid);
			monitor.setStart(stime);
			monitor.setEnd(System.currentTimeMillis());
			
			LogContextHolder.ILogContext logContext  = LogContextHolder.INSTANCE.getLogContext();

			if (logContext != null){
				monitor.setIp(logContext.getIp());
				monitor.setUname(logContext.getUserName());
			}
			int paramSize = message.getParameters() == null ? 0:message.getParameters().length;
			// For example, code A, name run and two parameters give "A#run#2"; a null parameter
			// array counts as 0.
			String sname = message.getServiceCode()+"#"+message.getServiceName()+"#"+paramSize;

			monitor.setSname(sname);
			if (XtcsUtil.isMonitorInputOutput()){
				// Any serialization failure is swallowed, so output or input may be left unset
				// without the record being lost.
				try {
					String result = JSONUtil.toJsonString(message.getContent());
					monitor.setOutput(result!= null ? result.length():0L);

					String params = JSONUtil.toJsonString(message.getParameters());
					monitor.setInput(params!= null ? params.length():0L);
				} catch (Throwable e) {}
			}
			String exception = message.getResultMsg();

			// A result message longer than 3500 characters keeps only its first 3500.
			if (exception !=null && exception.length() > MAX_SIZE){
				monitor.setException(exception.substring(0, MAX_SIZE));
			} else {
				monitor.setException(exception);
			}
			
			return monitor;
		}
		return null;
	}
	
}
