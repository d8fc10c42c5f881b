package com.syrotro.ecp.service.log;

/**
 * 
 *<p>Description: [ 功能描述：ECP日志接口，由EcpLogFactory获取]</p>
 */
public interface IEcpLog extends IEcpBizLog {

	/**
	 * Callers check these before building a message, so string concatenation is skipped when the
	 * level is off.
	 */
	boolean isDebugEnabled();

	boolean isErrorEnabled();

	/**
	 * fatal级别日志是否输出.
	 * 
	 * @return true, if is fatal enabled
	 */
	boolean isFatalEnabled();

	boolean isInfoEnabled();

	boolean isTraceEnabled();

	boolean isWarnEnabled();

	void trace(Object message);

	void trace(Object message, Throwable t);

	void debug(Object message);

	void debug(Object message, Throwable t);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);

	void fatal(Object message);

	void fatal(Object message, Throwable t);

	/**
	 * 是否记录耗时（系统属性ECP.LOG.MARKTIME）.
	 * 
	 * @return true, if is mark time enabled
	 */
	boolean isMarkTimeEnabled();

	/**
	 * 输出日志并开始计时，与end成对使用.
	 * 
	 * @param message 日志信息
	 */
	void start(Object message);

	/**
	 * 输出日志及自最近一次start以来的耗时.
	 * 
	 * @param message 日志信息
	 */
	void end(Object message);

	/**
	 * 取自最近一次start以来的毫秒数.
	 * 
	 * @return 耗时毫秒数
	 */
	long getEndTime();

	/**
	 * 输出带耗时的分层日志.
	 * 
	 * @param message 日志信息
	 * @param time 耗时
	 */
	void info(String message, long time);

	/**
	 * 输出带耗时及类型的分层日志.
	 * 
	 * @param message 日志信息
	 * @param time 耗时
	 * @param type 类型
	 */
	void info(String message, long time, String type);
}
