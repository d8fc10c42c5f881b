/*
 * Singleton helper that reports facts about the running environment, read from JVM system
 * properties, server properties, the network interfaces and the Spring DataSource. The static part
 * keeps a per-thread model transfer policy under one thread-local key and caches a boot-time
 * policy read from a system property. The instance lazily builds and caches AppServerInfo,
 * DataBaseInfo, the VPD support flag and the main company ID. The first call to
 * getRealCompID("MAIN") that gets a connection also sets isPlus and isMini from database probes
 * and bumps the stored start version. Apart from the unique ID counter, these caches are plain
 * fields filled on first use without locking.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.cons.ServerProps;
import com.syrotro.ecp.service.config.AppServerType;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.cons.SecurityType;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.sql.DataSource;

public class RuntimeEnvUtil {

	/**
	 * Key under which the per-thread policy is stored in ThreadLocalUtil; the next constant is the
	 * system property read by getSettingModelTransrePolicy.
	 */
	private final static String KEY_NECP_MODEL_POLICY = "modelPolicy";
	private static final String KEY_NECP_MODEL_TRANSFER_POLICY = "model.transfer.policy";
	private static final String KEY_NECP_SERVICE_ISREMOTE = "necp.service.isremote";
	/**
	 * Read once during class initialisation, so later changes to the property are not seen; only
	 * the exact, case-sensitive string "true" enables it.
	 */
	private static boolean isCallRemoteService = System
			.getProperty(KEY_NECP_SERVICE_ISREMOTE, "false").equals("true");

	public final static RuntimeEnvUtil INSTANCE = new RuntimeEnvUtil();
	private final static IEcpLog LOG = EcpLogFactory.getLog(RuntimeEnvUtil.class);
	private static final String WEB_SEPARATORCHAR = "/";
	private static final String UAP = "UAP";
	private static final String DAP = "dap";
	private static final String LOCALHOST = "127.0.0.1";
	/**
	 * Cached boot policy. Only a non-empty value short-circuits later calls, so an unset property
	 * is read again on every call.
	 */
	private static String modelTransferPolicy = null;
	
	protected static String getModelTransferPolicyBootKey() {
		return KEY_NECP_MODEL_TRANSFER_POLICY;
	}

	public static String getModelTransferPolicyKey() {
		return KEY_NECP_MODEL_POLICY;
	}

	/**
	 * Empty input is ignored and leaves any existing thread value in place; failures in
	 * ThreadLocalUtil are logged, never thrown to the caller.
	 */
	public static void setThreadModelTransferPolicy(String transferPolicy) {
		if (StringUtil.isEmpty(transferPolicy)) {
			return;
		}
		try {
			ThreadLocalUtil.remove(KEY_NECP_MODEL_POLICY);
			ThreadLocalUtil.set(KEY_NECP_MODEL_POLICY, transferPolicy);
			if (LOG.isDebugEnabled()) {
				LOG.debug(String.format("设置%s=%s", KEY_NECP_MODEL_POLICY, transferPolicy));
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Returns the stored object's toString(), or null when nothing is set or the lookup throws.
	 */
	public static String getModelTransferPolicy() {
		Object modelPolicyObj = null;
		try {
			modelPolicyObj = ThreadLocalUtil.get(KEY_NECP_MODEL_POLICY);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		}
		if (null == modelPolicyObj) {
			return null;
		}
		return modelPolicyObj.toString();
	}

	public static String getSettingModelTransrePolicy() {
		if (StringUtil.isNotEmpty(modelTransferPolicy)) {
			return modelTransferPolicy;
		}
		try {
			modelTransferPolicy = System.getProperty(KEY_NECP_MODEL_TRANSFER_POLICY);
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage(), e);
			}
		} 

		return modelTransferPolicy;
	}

	public static boolean isCallRemoteService() {
		return isCallRemoteService;
	}
	/**
	 * Built once by getAppServerInfo and never rebuilt, so every server getter reflects the
	 * properties as they were at first access.
	 */
	private AppServerInfo appServerInfo = null;
	/**
	 * Stays null until isVPDSupport() runs, so getIsVPDSupport can return null before that.
	 */
	private Boolean isVPDSupport;
	private volatile String mainCompID;
	/**
	 * Shared by both getUniqueID overloads; starts at 1 and, being an int, wraps on overflow.
	 */
	private int uniqueID = 1;
	/**
	 * isPlus and isMini are written only by getRealCompID("MAIN") and stay false until it has run
	 * against the database.
	 */
	private volatile boolean isPlus = false;
	private volatile boolean isMini = false;
	/**
	 * OSGi start level at or above which isOsgiServerStarted reports true.
	 */
	private static final int SERVER_STARTED_LEVEL = 105;

	private RuntimeEnvUtil(){
	}

	public boolean isMini() {
		return isMini;
	}

	public boolean isPlus() {
		return isPlus;
	}

	public String getAppId(){
		return ApplicationConfig.INSTANCE.getAppId();
	}

	public String getMainCompID() {
		// getRealCompID keeps the ID it reads in mainCompID. After a failed read its answer is
		// returned but not kept, so the next call reads again. Concurrent first calls may each
		// query the database.
		if (mainCompID == null) {
			String compID = getRealCompID("MAIN");
			if (mainCompID == null) {
				return compID;
			}
		}
		return mainCompID;
	}

	/**
	 * Reports false when the database metadata could not be read.
	 */
	public boolean isOracle() {
		DataBaseInfo dataBaseInfo = getDataBaseInfo();
		return dataBaseInfo != null && dataBaseInfo.isOracle;
	}

	/**
	 * Reads the property on every call, unlike isDevMode, which is fixed at the first
	 * getAppServerInfo call.
	 */
	public boolean isDeployment() {
		return StringUtil.isNotEmptyString(System
				.getProperty("syrotro.gap.plugin"));
	}

	public boolean isUAP() {
		return UAP.equals(System
				.getProperty("syrotro.gap.plugin"));
	}

	/**
	 * An unset syrotro.env or ecp.env counts as not "dap". ecp.env is only read
	 * when syrotro.env is not "dap".
	 */
	public boolean isDAP() {
		return DAP.equalsIgnoreCase(System.getProperty("syrotro.env"))
				|| DAP.equalsIgnoreCase(System.getProperty("ecp.env"));
	}

	private DataSource getDS() {
		return OSGiUtil.getSpringBean(DataSource.class);
	}

	public boolean isH2() {
		DataBaseInfo dataBaseInfo = getDataBaseInfo();
		return dataBaseInfo != null && dataBaseInfo.isH2;
	}

	/**
	 * Both overloads are synchronized on the instance. The step overload returns
	 * the value after adding, not before.
	 */
	public synchronized long getUniqueID() {
		// Returns the value before incrementing: starting at 1, getUniqueID() gives 1, then
		// getUniqueID(5) gives 7.
		return uniqueID++;
	}

	public synchronized int getUniqueID(int step) {
		uniqueID += step;
		return uniqueID;
	}

	/**
	 * 未设置ygsoft.gap.plugin时为开发者模式
	 */
	public boolean isDevMode() {
		// True only when syrotro.gap.plugin was absent when the server info was first built.
		return getAppServerInfo().isDevMode;
	}

	/**
	 * Holder filled by getAppServerInfo and initServerType; fields are package-private and exposed
	 * through the instance getters.
	 */
	public static class AppServerInfo {
		boolean isDevMode;
		String serverPath;
		AppServerType serverType;
		String serverName;
		String webContextPath;
		String serverHostIP;
		int serverHostPort;
		String netProtocol;

	}

	/**
	 * Flags come from case-sensitive substring matches on the JDBC product name.
	 */
	public static class DataBaseInfo {
		String product;
		boolean isOracle;
		boolean isH2;
	}

	/**
	 * 返回帮助类的唯一实例
	 */
	public static RuntimeEnvUtil getINSTANCE() {
		return INSTANCE;
	}

	/**
	 * 获取数据库信息
	 */
	public DataBaseInfo getDbInfo() {
		// Returns null until isOracle or isH2 has triggered getDataBaseInfo.
		return this.dbInfo;
	}

	/**
	 * A comma-separated list gets one entry at random; e.g. "a,b,c" with random 0.7 gives index
	 * (int)(0.7*3)=2, so "c". Math.random() is below 1, so the index stays in range. A list that
	 * starts with a comma is not split. Entries are not trimmed.
	 */
	public String getRemoteServiceHost() {
		String url = ServerProps.getProperty("mapp.serviceRegisterUrl");
		if (url != null && url.indexOf(",")>0) {
			String[] urls = url.split(",");
			double temp = Math.random();
			int length = urls.length;
			int index = (int) (temp * length);
			url = urls[index];
		}
		return url;
	}

	/**
	 * 判断当前微服务体系启动时是否启用服务注册与发现
	 */
	public boolean isEnabledServerRegisterDiscovery() {
		String serverUrl = ServerProps.getProperty("mapp.serviceRegisterUrl");
		return serverUrl != null && serverUrl.trim().length() > 0;
	}

	/**
	 * 获取当前实例监听端口
	 */
	public int getSelfPort() {
		// An unset or blank port yields 0 after an error log; a non-numeric value throws
		// NumberFormatException.
		String port = SysPropUtil.get("server.port");
		if (port == null || port.trim().length() == 0) {
			if (LOG.isErrorEnabled()) {
				LOG.error("没有配置-Dserver.port=当前实例的端口号");
			}
			return 0;
		}
		return Integer.parseInt(port);
	}

	/**
	 * 获取当前实例所在分区
	 */
	public String getCurRegion() {
		return ServerProps.getProperty("mapp.regionName");
	}

	/**
	 * 获取所注册的默认分区
	 */
	public String getMappRegion() {
		return ServerProps.getProperty("mapp.region");
	}

	/**
	 * 获取注册在注册中心的应用名称
	 */
	public String getMappName() {
		return ServerProps.getProperty("mapp.name");
	}

	public String getMappVipAddress() {
		return ServerProps.getProperty("mapp.vipAddress");
	}

	public boolean getMappStandAlone() {
		return SysPropUtil.isTrue("mapp.standAlone");
	}

	public String getOsgiCurrentLevel() {
		return ServerProps.getProperty("osgi.current.level");
	}

	/**
	 * An unset or non-numeric level counts as not started; e.g. "104" gives false and "105" gives
	 * true.
	 */
	public boolean isOsgiServerStarted() {
		Object curLevel = getOsgiCurrentLevel();
		if (curLevel != null) {
			try {
				int i = Integer.parseInt(curLevel.toString());
				if (i < SERVER_STARTED_LEVEL) {
					return false;
				} else {
					return true;
				}
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	private DataBaseInfo dbInfo = null;

	public Boolean getIsVPDSupport() {
		return isVPDSupport;
	}

	public String getWebContextPath() {
		return getAppServerInfo().webContextPath;
	}

	public String getServerHostIP() {
		return getAppServerInfo().serverHostIP;
	}

	public AppServerType getServerType() {
		return getAppServerInfo().serverType;
	}

	public String getServerName() {
		return getAppServerInfo().serverName;
	}

	public String getServerPath() {
		return getAppServerInfo().serverPath;
	}

	/**
	 * 获取本服务器的端口号
	 */
	public int getServerHostPort() {
		return getAppServerInfo().serverHostPort;
	}

	public String getNetProtocol() {
		return getAppServerInfo().netProtocol;
	}

	/**
	 * 获得单位编号：参数为MAIN时从数据库读取共享库单位编号，同时识别PLUS、MINI环境并更新启动版本号；
	 * 其他参数原样返回
	 */
	public String getRealCompID(String compID) {
		// Any compID other than "MAIN" falls through and is returned unchanged. A cached
		// mainCompID is reused unless it is null or literally "MAIN".
		if ("MAIN".equals(compID)) {
			if (mainCompID != null && !"MAIN".equals(mainCompID)) {
				return mainCompID;
			}
			Connection conn = null;
			PreparedStatement st = null;
			ResultSet rs = null;
			try {
				// One connection serves every query below and is closed in the finally block.
				conn = getDS().getConnection();
				st = conn
						.prepareStatement("SELECT CSZ FROM XTCS WHERE CSMC = 'COMPID_TOP'");
				rs = st.executeQuery();
				// Without a COMPID_TOP row, mainCompID keeps its previous value.
				if (rs.next()) {
					mainCompID = rs.getString("CSZ");
				}
				// 安全版库还需要获取相应的MainComp
				DatabaseType curDbType = ApplicationConfig.INSTANCE
						.getDatabaseType();
				// VPD probing and the user-name fallback run only for Oracle and DM databases.
				if (DatabaseType.Oracle.equals(curDbType)
						|| DatabaseType.DM.equals(curDbType)) {
					if (StringUtil.isEmptyString(mainCompID)
							|| "MAIN".equals(mainCompID)) {
						// Falls back to the database user name minus its first four characters,
						// e.g. "ABCD0001" gives "0001". Names of four or fewer characters leave
						// the ID unchanged.
						String userName = conn.getMetaData().getUserName();
						if (userName.length() > 4) {
							mainCompID = userName.substring(4);
						}
					}
					st = conn
							.prepareStatement("SELECT SYS_CONTEXT('VPD_CONTEXT','COMPID') AS VPD_CONTEXT FROM DUAL");
					rs = st.executeQuery();
					// The current context value is kept so it can be restored after the probe.
					String oldCompid = null;
					if (rs.next()) {
						oldCompid = rs.getString("VPD_CONTEXT");
					}

					// 设置一个单位编号，测试是否plus环境
					String sql = MessageFormat.format(
							"BEGIN\n" + "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');\n"
									+ "END;", "-1");
					st = conn.prepareStatement(sql);
					st.executeQuery();

					st = conn
							.prepareStatement("SELECT SYS_CONTEXT('VPD_CONTEXT','COMPID') AS VPD_CONTEXT FROM DUAL");
					rs = st.executeQuery();
					String newCompid = null;
					if (rs.next()) {
						newCompid = rs.getString("VPD_CONTEXT");
					}

					// If reading back does not give -1, the set had no effect and the database
					// counts as PLUS; this also publishes the system property isPlus=true.
					isPlus = !"-1".equals(newCompid);// 单位编号设置未生效，则为PLUS环境

					if (isPlus) {

						if (LOG.isInfoEnabled()) {
							LOG.info("当前数据库环境为PLUS环境");
						}
						System.setProperty("isPlus", "true");
						// Restores the saved context; a null oldCompid is formatted by
						// MessageFormat as the text null.
						sql = MessageFormat
								.format("BEGIN\n"
										+ "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');\n"
										+ "END;", oldCompid);
						st = conn.prepareStatement(sql);
						st.executeQuery();

						// Only on PLUS, and only after the context is restored, VPD state is
						// enabled.
						st = conn
								.prepareStatement("BEGIN\n"
										+ "vPD_PKG.SET_VPD_STATE_ENABLE();\n"
										+ "END;");
						st.executeQuery();
					} else {
						if (LOG.isInfoEnabled()) {
							LOG.info("当前数据库环境为GRIS环境");
						}

						sql = MessageFormat
								.format("BEGIN\n"
										+ "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');\n"
										+ "END;", oldCompid);
						st = conn.prepareStatement(sql);
						st.executeQuery();

					}
					// The security check result is only logged here.
					if (SecurityUtil.check(SecurityType.SECURITY_CHECK)) {
						if (LOG.isInfoEnabled()) {
							LOG.info("当前环境开启了安全检查");
						}
					}

				}

				// Runs for every database type. MINI is set when CSZ equals "true" ignoring case;
				// with no row, isMini is left unchanged.
				st = conn
						.prepareStatement("SELECT CSZ FROM XTCS WHERE CSMC = 'ECP_STANDARD_PRODUCT'");
				rs = st.executeQuery();
				if (rs.next()) {
					String value = rs.getString("CSZ");
					isMini = null != value && "true".equalsIgnoreCase(value);
					if (isMini) {
						if (LOG.isInfoEnabled()) {
							LOG.info("当前数据库环境为【 ECP MINI】标准库环境");
						}
					}
				}
				// 初始化启动版本号
				initVersion(conn, st, rs);

				// May be null if neither the table nor the user-name fallback gave a value.
				return mainCompID;
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("获取共享库单位编号时发生异常" + e.getMessage(), e);
				}
			} finally {
				try {
					if (null != rs) {
						rs.close();
					}
					if (null != st) {
						st.close();
					}
					if (conn != null && !conn.isClosed()) {
						conn.close();
					}
				} catch (Exception ex) {
					if (LOG.isErrorEnabled()) {
						LOG.error("关闭数据库连接发生异常", ex);
					}
				}
			}
		}
		return compID;
	}

	/**
	 * 更新启动项目的版本号
	 */

	private void initVersion(Connection conn, PreparedStatement st,
			ResultSet rs) {
		try {
			st = conn
					.prepareStatement("SELECT PARAMVALUE FROM ECP_XT_PARAMETER_VALUE WHERE PARAMNAME = 'ECP_START_VERSION'");
			rs = st.executeQuery();
			String version = null;
			if (rs.next()) {
				version = rs.getString("PARAMVALUE");
			}
			// 1.如果版本号为空，则插入一条新数据 2.如果版本号不为空，则在version基础上+1，更新
			if (StringUtil.isEmptyString(version)) {
				st = conn
						.prepareStatement("INSERT INTO ECP_XT_PARAMETER_VALUE (COMPID,PARAMNAME,PARAMVALUE) VALUES(?,'ECP_START_VERSION',?)");
				st.setString(1, mainCompID);
				st.setString(2, "1");
				st.execute();
				if (LOG.isInfoEnabled()) {
					LOG.info("当前服务启动版本号为【1】");
				}
			} else {
				st = conn
						.prepareStatement("UPDATE ECP_XT_PARAMETER_VALUE SET PARAMVALUE = ? WHERE PARAMNAME = 'ECP_START_VERSION'");
				long v = Long.parseLong(version);
				v = v + 1;
				st.setString(1, String.valueOf(v));
				st.executeUpdate();
				if (LOG.isInfoEnabled()) {
					LOG.info("当前服务启动版本号为【" + v + "】");
				}
			}
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("初始化服务启动版本失败", e);
			}
		}
	}

	/**
	 * 获取数据库的基本信息
	 */
	private DataBaseInfo getDataBaseInfo() {
		// A failed connection leaves dbInfo null, so the next call retries. dbInfo is assigned
		// before the product name is read, so an error after that point keeps an object with both
		// flags false and is never retried.
		if (dbInfo == null) {
			Connection con = null;
			try {
				con = getDS().getConnection();
				DatabaseMetaData md = con.getMetaData();
				dbInfo = new DataBaseInfo();
				dbInfo.product = md.getDatabaseProductName();
				dbInfo.isOracle = dbInfo.product.indexOf("Oracle") >= 0;
				dbInfo.isH2 = dbInfo.product.indexOf("H2") >= 0;
			} catch (Exception e) {
                e.printStackTrace();
			} finally {
				try {
					if (con != null && !con.isClosed()) {
						con.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return dbInfo;

	}

	/**
	 * 获取当前服务的启动版本号
	 */
	public String getVersion() {
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			conn = getDS().getConnection();
			st = conn
					.prepareStatement("SELECT PARAMVALUE FROM ECP_XT_PARAMETER_VALUE WHERE PARAMNAME = 'ECP_START_VERSION'");
			rs = st.executeQuery();
			String version = null;
			if (rs.next()) {
				version = rs.getString("PARAMVALUE");
			}
			if (LOG.isInfoEnabled()) {
				LOG.info("当前服务启动版本号为【" + version + "】");
			}
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (null != rs) {
					rs.close();
				}
				if (null != st) {
					st.close();
				}
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (Exception ex) {
				if (LOG.isErrorEnabled()) {
					LOG.error("关闭数据库连接发生异常", ex);
				}
			}
		}
	}

	/**
	 * The object is cached before its fields are filled, so a non-numeric ecp_port throws and
	 * later calls see a partly filled object. The defaults are context "/grm", port 9080 and
	 * protocol "http". The protocol is cut at the first "/", e.g. "https/1.1" becomes "https".
	 */
	private AppServerInfo getAppServerInfo() {
		if (appServerInfo == null) {
			appServerInfo = new AppServerInfo();
			initServerType(appServerInfo);

			appServerInfo.isDevMode = System
					.getProperty("syrotro.gap.plugin") == null;
			appServerInfo.webContextPath = System
					.getProperty("ecp_context");
			if (StringUtil.isEmptyString(appServerInfo.webContextPath)) {
				appServerInfo.webContextPath = "/grm";
			}
			appServerInfo.serverHostIP = System
					.getProperty("ecp_ip");
			//如果没有配置ecp_ip,则读取本机IPV4地址
			if (StringUtil.isEmptyString(appServerInfo.serverHostIP)) {
				appServerInfo.serverHostIP = getHostAddress();
			}
			if (StringUtil.isEmptyString(System
					.getProperty("ecp_port"))) {
				appServerInfo.serverHostPort = 9080;
			} else {
				appServerInfo.serverHostPort = Integer.parseInt(System
						.getProperty("ecp_port"));
			}
			
			appServerInfo.netProtocol = System
					.getProperty("ecp_protocol");
			if (StringUtil.isEmptyString(appServerInfo.netProtocol)) {
				appServerInfo.netProtocol = "http";
			} else {
				int pos = appServerInfo.netProtocol.indexOf(WEB_SEPARATORCHAR);
				if (pos > -1) {
					appServerInfo.netProtocol = appServerInfo.netProtocol
							.substring(0, pos);
				}
			}
		}

		return appServerInfo;

	}

	/**
	 * Prefixes are tested in order and anything unmatched is treated as Weblogic. An unset
	 * serverinfo means Jetty and returns before setServerPath, so serverPath stays null.
	 */
	void initServerType(AppServerInfo appServerInfo) {
		String serverInfo = SysPropUtil.get("serverinfo");
		if (StringUtil.isEmptyString(serverInfo)) {
			appServerInfo.serverType = AppServerType.Jetty;
			return;
		}
		if (serverInfo.startsWith("IBM WebSphere Application")) {
			appServerInfo.serverType = AppServerType.Websphere;
		} else {
			if (serverInfo.startsWith("SAP")) {
				appServerInfo.serverType = AppServerType.Netweaver;
			} else {
				if (serverInfo.startsWith("Apusic")) {
					appServerInfo.serverType = AppServerType.Apusic;
				} else {
					if (serverInfo.startsWith("InforSuite")) {
						// Keeps the last path segment, e.g. "/opt/las/domains/dom1" gives "dom1".
						String serverName = System
								.getProperty("com.cvicse.las.instanceRoot");
						if (serverName != null && serverName.length() > 1) {
							serverName = serverName.substring(serverName
									.lastIndexOf("/") + 1);
						}
						appServerInfo.serverType = AppServerType.Inforsuite;
						appServerInfo.serverName = serverName;
					} else {
						if (serverInfo.startsWith("SMF Web")) {
							appServerInfo.serverType = AppServerType.YGcloud;
							appServerInfo.serverName = System
									.getProperty("wlp.server.name");
						} else {
							if (serverInfo.startsWith("Vsettan ToprowAS")) {
								appServerInfo.serverType = AppServerType.YGcloud;
								appServerInfo.serverName = System
										.getProperty("wlp.server.name");
							} else {
								// Tomcat is reported as JBoss when jboss.server.name is set, using
								// that value as the server name.
								if (serverInfo.startsWith("Apache Tomcat")) {
									String jbossServerName = System
											.getProperty("jboss.server.name"); // 标识为JBOSS服务器
									if (jbossServerName == null) {
										appServerInfo.serverType = AppServerType.Tomcat;
										appServerInfo.serverName = serverInfo;
									} else {
										appServerInfo.serverType = AppServerType.Jboss;
										appServerInfo.serverName = jbossServerName;
									}
								} else {
									if (serverInfo.startsWith("jetty")) {
										appServerInfo.serverType = AppServerType.Jetty;
										appServerInfo.serverName = serverInfo;
									} else {
										appServerInfo.serverType = AppServerType.Weblogic;
										appServerInfo.serverName = System
												.getProperty("weblogic.Name");
									}
								}
							}
						}
					}
				}
			}
		}

		// Any Throwable from path detection is swallowed, leaving serverPath null.
		try {
			// 获取发布路径失败时忽略
			setServerPath(appServerInfo);
		} catch (Throwable t) {
		}
	}

	/**
	 * 获取appServer发布路径
	 * 
	 */
	private void setServerPath(AppServerInfo appServerInfo) {
		// Example: user.dir "/u/app/servers/srv1/bin" on Weblogic gives segment "/servers/srv1/",
		// found at 6, so index 20 and serverPath "/u/app/servers/srv1/". When the segment is
		// absent, indexOf returns -1 and index falls below the segment length, so nothing is set.
		String path = System.getProperty("user.dir");
		if (path != null) {
			String segment = WEB_SEPARATORCHAR + appServerInfo.serverName
					+ WEB_SEPARATORCHAR;
			int index = path.indexOf(segment) + segment.length();
			if (AppServerType.Weblogic.equals(appServerInfo.serverType)
					|| AppServerType.YGcloud.equals(appServerInfo.serverType)
					|| AppServerType.Websphere.equals(appServerInfo.serverType)) {
				segment = WEB_SEPARATORCHAR + "servers"
						+ WEB_SEPARATORCHAR + appServerInfo.serverName
						+ WEB_SEPARATORCHAR;
				index = path.indexOf(segment) + segment.length();
			} else {
				if (AppServerType.Inforsuite
						.equals(appServerInfo.serverType)) {
					segment = WEB_SEPARATORCHAR + "domains"
							+ WEB_SEPARATORCHAR + appServerInfo.serverName
							+ WEB_SEPARATORCHAR;
					index = path.indexOf(segment) + segment.length();
				}
			}
			// 路径中找到该段时才截取
			if (index >= segment.length()) {
				appServerInfo.serverPath = path.substring(0, index);
			}
		}
	}

	/**
	 * Takes the first address in interface enumeration order; with none found, returns 127.0.0.1.
	 */
	private String getHostAddress() {
		List<String> ipList = this.getLocalIPList();
		if(ipList.isEmpty()){
			return LOCALHOST;
		}
		if(ipList.size() > 1 && LOG.isInfoEnabled()){
			LOG.info("服务器有多个IP地址[ " + StringUtil.ListToString(ipList) + "]使用获取到的第一个IP地址返回");
		}
		return ipList.get(0);
	}

	public List<String> getLocalIPList(){
		List<String> ipList = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (inetAddress!=null && inetAddress instanceof Inet4Address) {
						String ip = inetAddress.getHostAddress();
						if(!LOCALHOST.equals(ip)){
							ipList.add(ip);
						}
					}
				}
			}

		} catch (SocketException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("获取服务器IP地址发生异常", e);
			}
		}

		return ipList;
	}

	/**
	 * Computed once; an empty VPD company ID or any exception caches false for the life of the
	 * instance.
	 */
	public boolean isVPDSupport() {
		if (isVPDSupport == null) {
			try {
				String compID = VPDUtil.getVPDCompID();
				isVPDSupport = !StringUtil.isEmptyString(compID);
			} catch (Exception e) {
				isVPDSupport = false;
			}
		}
		return isVPDSupport;
	}
}
