package com.syrotro.ecp.service.log;

/**
 * 
 *<p>Description: [ 功能描述：ECP记录调用层级接口]</p>
 */
public interface IEcpInvokeLog {
    
    /**
     * debug是否开启.
     * 
     * @return true, if is debug enabled
     */
    boolean isDebugEnabled();

    /**
     * info是否开启.
     * 
     * @return true, if is info enabled
     */
    boolean isInfoEnabled();

    /**
     * warn是否开启.
     * 
     * @return true, if is warn enabled
     */
    boolean isWarnEnabled();

    /**
     * error是否开启.
     * 
     * @return true, if is error enabled
     */
    boolean isErrorEnabled();

    /**
     * trace是否开启.
     * 
     * @return true, if is trace enabled
     */
    boolean isTraceEnabled();
        
    /**
     * 记录调用开始日志，并返回一个用于记录调用执行时间的分析日志ID.
     * 
     * @param className 类名
     * @param methodName 方法名
     * @return 分析日志ID
     */
    String start(String className, String methodName);
    
    /**
     * 记录调用结束日志.
     * 
     * @param logId 分析日志ID
     * @param className 类名
     * @param methodName 方法名
     */
    void end(String logId, String className, String methodName);
    
    /**
     * 记录调用开始日志，并返回一个用于记录调用执行时间的分析日志ID.
     * 
     * @param type ECP调用类型
     * @param methodName 方法名
     * @return 分析日志ID
     */
    String start(EcpInvokeTypeEnum type, String methodName);
    
    /**
     * 记录调用结束日志.
     * 
     * @param logId 分析日志ID
     * @param type ECP调用类型
     * @param methodName 方法名
     */
    void end(String logId, EcpInvokeTypeEnum type, String methodName);

    /**
     * 按分类输出error级别日志.
     * 
     * @param category 分类
     * @param msg 日志信息
     */
    void error(String category, String msg);

    /**
     * 按分类输出error级别日志及异常.
     * 
     * @param category 分类
     * @param msg 日志信息
     * @param t 异常
     */
    void error(String category, String msg, Throwable t);

    /**
     * 按分类输出debug级别日志.
     * 
     * @param category 分类
     * @param msg 日志信息
     */
    void debug(String category, String msg);

    /**
     * 按分类输出debug级别日志及异常.
     * 
     * @param category 分类
     * @param msg 日志信息
     * @param t 异常
     */
    void debug(String category, String msg, Throwable t);

    /**
     * 按分类输出info级别日志.
     * 
     * @param category 分类
     * @param msg 日志信息
     */
    void info(String category, String msg);

    /**
     * 按分类输出info级别日志及异常.
     * 
     * @param category 分类
     * @param msg 日志信息
     * @param t 异常
     */
    void info(String category, String msg, Throwable t);

    /**
     * 按分类输出warn级别日志.
     * 
     * @param category 分类
     * @param msg 日志信息
     */
    void warn(String category, String msg);

    /**
     * 按分类输出warn级别日志及异常.
     * 
     * @param category 分类
     * @param msg 日志信息
     * @param t 异常
     */
    void warn(String category, String msg, Throwable t);

    /**
     * 按分类输出trace级别日志.
     * 
     * @param category 分类
     * @param msg 日志信息
     */
    void trace(String category, String msg);

    /**
     * 按分类输出trace级别日志及异常.
     * 
     * @param category 分类
     * @param msg 日志信息
     * @param t 异常
     */
    void trace(String category, String msg, Throwable t);
}
