package com.syrotro.ecp.service.log;

/**
 * 
 *<p>Description: [ 功能描述：访问日志对外接口]</p>
 */
public interface IEcpAccessLog {
	
	/**
     * debug级别日志是否允许输出.
     * 
     * @return true, if is debug enable
     */
    boolean isDebugEnable();
	
	/**
     * 日志级别为Error的日志是否输出.
     * 
     * @return true, if is error enabled
     */
    boolean isErrorEnabled();
    
    /**
     * 日志级别为Info的日志是否输出.
     * 
     * @return true, if is info enabled
     */
    boolean isInfoEnabled();
    
    /**
     * 日志级别为Trace的日志是否输出.
     * 
     * @return true, if is trace enabled
     */
    boolean isTraceEnabled();
    
    /**
     * 日志级别为Warn的日志是否输出.
     * 
     * @return true, if is warn enabled
     */
    boolean isWarnEnabled();
    
    /**
     * DEBUG输出.
     * 
     * @param info the info
     */
    void debug(String info);
	
    /**
     * DEBUG输出.
     * 
     * @param infos the infos
     */
    void debug(String[] infos);
    
    /**
     * DEBUG输出.
     * 
     * @param info the info
     * @param t the t
     */
    void debug(String info,  Throwable t);

    /**
     * DEBUG输出.
     * 
     * @param infos the infos
     * @param t the t
     */
    void debug(String[] infos,  Throwable t);
 
    /**
     * INFO输出.
     * 
     * @param info the info
     */
    void info(String info);
	
    /**
     * INFO输出.
     * 
     * @param infos the infos
     */
    void info(String[] infos);
    
    /**
     * INFO输出.
     * 
     * @param info the info
     * @param t the t
     */
    void info(String info,  Throwable t);

    /**
     * INFO输出.
     * 
     * @param infos the infos
     * @param t the t
     */
    void info(String[] infos,  Throwable t);
    
	/**
	 * WARN输出.
	 * 
	 * @param infos the infos
	 */
	void warn(String infos);
	
	/**
	 * WARN输出.
	 * 
	 * @param infos the infos
	 */
	void warn(String[] infos);
	
	/**
	 * WARN输出.
	 * 
	 * @param info the info
	 * @param t the t
	 */
	void warn(String info,  Throwable t);
	
	/**
	 * WARN输出.
	 * 
	 * @param infos the infos
	 * @param t the t
	 */
	void warn(String[] infos,  Throwable t);
	
	/**
	 * ERROR输出.
	 * 
	 * @param info the info
	 */
	void error(String info);
	
	/**
	 * ERROR输出.
	 * 
	 * @param infos the infos
	 */
	void error(String[] infos);
	
	/**
	 * ERROR输出.
	 * 
	 * @param info the info
	 * @param t the t
	 */
	void error(String info,  Throwable t);
	
	/**
	 * ERROR输出.
	 * 
	 * @param infos the infos
	 * @param t the t
	 */
	void error(String[] infos,  Throwable t);
	
	/**
	 * TRACE输出.
	 * 
	 * @param info the info
	 */
	void trace(String info);
	
	/**
	 * TRACE输出.
	 * 
	 * @param infos the infos
	 */
	void trace(String[] infos);
	
	/**
	 * TRACE输出.
	 * 
	 * @param info the info
	 * @param t the t
	 */
	void trace(String info,  Throwable t);
	
	/**
	 * TRACE输出.
	 * 
	 * @param infos the infos
	 * @param t the t
	 */
	void trace(String[] infos,  Throwable t);

}
