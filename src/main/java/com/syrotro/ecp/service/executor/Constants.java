/*
 * Static settings for thread pool defaults and for a monitoring log kept in the ECP_MONITOR_LOG
 * table, including the SQL texts used to write, read, count and delete rows by start time.
 */
package com.syrotro.ecp.service.executor;

public final class Constants {

	/**
	 * Private, so the class serves only as a holder of constants.
	 */
	private Constants() {

	}

	/**
	 * Read once at class load from the JVM system properties, e.g. a newline on Unix-like systems.
	 */
	public final static String LINE_SEPARATOR = System
			.getProperty("line.separator");
	public final static String FILE_SEPARATOR = System
			.getProperty("file.separator");

	//// 线程池的默认参数
	// 线程池基本大小
	public static final int DEFAUNT_CORE_POOL_SIZE = 50;
	// 线程池最大数量
	public static final int DEFAUNT_MAX_POOL_SIZE = 100;
	// 任务超时时间 单位s
	public static final int DEFAUNT_KEEP_ALIVE_TIME = 3600;
	// 阻塞
	public static final int DEFAUNT_TIMEOUT = 3600;
	// 是否线程池阻塞
	public static final String IS_THREAD_BLOCK = "true";

	// 计算单个SQL执行的时间 key
	public static final String ST_TIME_KEY = "ST_TIME";

	// 存放监控入库的记录信息
	public static final String SERVICE_EXECUTE_ID = "SERVICE_EXECUTE_ID";

	// 本地存储的IO
	public static final String MONITOR_IO_ACCESS = "MONITOR_IO_ACCESS";
	// 用户请求服务线程 命名
	public static final String SERVICE_MONITOR = "SERVICE_MONITOR";
	// 本地存储的IO 删除时间 单位s（一天）
	public static final int MONITOR_DAY = 86400;
	// 每批入库的条数
	public static final int BATCH_SIZE = 30;
	// 监控日志最多展示条数
	public static final int MAX_RESULTS = 2000;

	// 批处理
	public static final String BATCH_SQL = "INSERT INTO {0}ECP_MONITOR_LOG("
			+ "GID,S_ID,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION,U_IP,U_NAME"
			+ ") VALUES (?,?,?,?,?,?,?,?,?,?)";

	// 按S_ID查询
	public static final String QUERY_SQL_BYSID = "SELECT "
			+ "GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION "
			+ "FROM {0}ECP_MONITOR_LOG WHERE S_ID = :SID";
	// 按ID查询
	public static final String QUERY_SQL_BYID = "SELECT "
			+ "GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION "
			+ "FROM {0}ECP_MONITOR_LOG WHERE ID = :ID";
	// 查询所有监控日志
	public static final String QUERY_ALL_SQL = "SELECT "
			+ "GID,S_ID,U_IP,U_NAME,S_NAME,S_START,S_END,S_INPUT,S_OUTPUT,S_EXCEPTION "
			+ "FROM {0}ECP_MONITOR_LOG";

	/**
	 * In every statement here, {0} sits directly before the table name, so whatever replaces it
	 * must carry its own separator, e.g. "APP." gives APP.ECP_MONITOR_LOG. The queries list
	 * columns in an order that differs from BATCH_SQL, where U_IP and U_NAME come last.
	 */
	public static final String QUERY_ALL_COUNT = "SELECT COUNT(GID) "
			+ "FROM {0}ECP_MONITOR_LOG";

	//按开始时间删除表
	public static final String DELETE_MONTH_COUNT = "DELETE FROM {0}ECP_MONITOR_LOG "
			+ "WHERE S_START < :START";
}
