/*
 * Switches and reads the per-session data-scope values (company id, year, account book id and a
 * policy state flag) that database-side policies filter on. For Oracle and DM it formats PL/SQL
 * blocks from MessageFormat templates that call package procedures, and it reads values back with
 * SYS_CONTEXT queries on DUAL. For every other database type it keeps the values in thread-local
 * keys instead. Most setters first ask isGapInited, which the static initializer ties to whether a
 * GAP startup class can be loaded, and they only log when switching is not yet allowed. Database
 * calls share one lazily resolved static ISQLTemplate, and the getSqlTemplate path throws unless
 * Spring transaction synchronization is active. getVDPFilter separately builds SQL filter
 * fragments from a COMPID parameter.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.cons.ServerProps;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.dataaccess.ISQLTemplate;
import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.support.TransactionSynchronizationManager;

public final class VPDUtil {
	/**
	 * Set once at class load and read only by isGapInited; it stays false when the startup class
	 * lookup returns null or throws.
	 */
	private static boolean gap = false;
	/**
	 * Shared by all threads. It is filled lazily from DBUitl.getSqlTemplate or replaced through
	 * setSqlTemplate, and once it is non-null it is not resolved again.
	 */
	private static ISQLTemplate sqlTemplate;
	private static final IEcpLog LOG = EcpLogFactory.getLog(VPDUtil.class);
	public static final String LOG_SET_VPD_COMPID = "启用vpd_Compid线程变量:{0}成功!";
	public static final String LOG_SET_VPD_ENABLE = "启用VPD_STATE策略线程变量成功!";
	public static final String GET_VPD_COMPID = "SELECT SYS_CONTEXT('VPD_CONTEXT','COMPID') AS VPD_CONTEXT FROM DUAL";
	/**
	 * MessageFormat turns each doubled quote into one literal quote, so compId "1001" yields
	 * BEGIN, vPD_PKG.SET_CONTEXT_COMPID('1001'); and END; on separate lines.
	 */
	public static final String SET_VPD_COMPID = "BEGIN\n" + "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');\n"
			+ "END;";
	public static final String SET_VPD_COMPID_STATE_ENABLE = "BEGIN\n" + "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');" + "vPD_PKG.SET_VPD_STATE_ENABLE();\n"
			+ "END;";
	public static final String SET_VPD_COMPID_STATE_DISABLE = "BEGIN\n" + "vPD_PKG.SET_CONTEXT_COMPID(''{0}'');" + "vPD_PKG.SET_VPD_STATE_DISABLE();\n"
			+ "END;";
	public static final String GET_VPD_STATE = "SELECT SYS_CONTEXT('VPD_CONTEXT','VPD_STATE') AS VPD_STATE FROM DUAL";
	public static final String SET_VPD_ENABLE = "BEGIN\n" + "vPD_PKG.SET_VPD_STATE_ENABLE();\n" + "END;";
	public static final String SET_VPD_DISABLE = "BEGIN\n" + "vPD_PKG.SET_VPD_STATE_DISABLE();\n" + "END;";
	public static final String LOG_SET_VPD_YEAR = "启用vpd_Year线程变量:{0}成功!";
	public static final String SET_VPD_YEAR = "BEGIN\n"+ "vPD_PKG.SET_CONTEXT_VPD_YEAR(''{0}'');\n" + "END;";
	/**
	 * When the year context holds the disabled value '-1', this returns today's date as YYYYMMDD.
	 * This matches what the thread-local branch of setVPDYearDisabled stores.
	 */
	public static final String GET_VPD_YEAR = "SELECT DECODE(SYS_CONTEXT('VPD_CONTEXT', 'VPD_YEAR'), '-1', TO_CHAR(SYSDATE, 'YYYYMMDD'), SYS_CONTEXT('VPD_CONTEXT', 'VPD_YEAR')) AS VPD_CONTEXT FROM DUAL";
	public static final String LOG_SET_VPD_ACCBOOKID = "启用vpd_Accbookid线程变量:{0}成功!";
	public static final String SET_VPD_ACCBOOKID = "BEGIN\n" + "VPD_PKG.SET_CONTEXT_ACCBOOKID(''{0}'');\n" + "END;";
	/**
	 * A disabled book id of '-1' reads back as '0', the same default that getVPDACCBOOKID uses for
	 * an empty thread-local value.
	 */
	public static final String GET_VPD_ACCBOOKID = "SELECT DECODE(SYS_CONTEXT('VPD_CONTEXT', 'ACCBOOKID'), '-1', '0', SYS_CONTEXT('VPD_CONTEXT', 'ACCBOOKID')) AS VPD_CONTEXT FROM DUAL";
	public static final String SET_VPD_YEAR_COMPID = "BEGIN\n" + "vPD_PKG.SET_CONTEXT_VPD_YEAR(''{0}'');vPD_PKG.SET_CONTEXT_COMPID(''{1}'');\n" + "END;";
	public static final String SET_VPD_YEAR_COMPID_ACCBOOKID = "BEGIN\n" + "vPD_PKG.SET_CONTEXT_VPD_YEAR(''{0}'');vPD_PKG.SET_CONTEXT_COMPID(''{1}'');VPD_PKG.SET_CONTEXT_ACCBOOKID(''{2}'');\n" + "END;";
	/**
	 * Written into a context to switch that filter off. getVDPFilter returns an empty filter for a
	 * COMPID of "-1".
	 */
	public static final String VPD_DISABLE = "-1";
	public static final String VPD_STATE_DISABLE = "0";
	public static final String VPD_STATE_ENABLE = "1";	
	public static final String LOG_SET_VPD_COMPID_STATUS = "启用vpd线程变量:{0}和{1}成功!";
	public static final String LOG_SET_VPD_COMPID_YEAR = "启用vpd线程变量:{0}和{1}成功!";
	public static final String LOG_SET_VPD_COMPID_YEAR_ACCBOOKID = "启用vpd线程变量:{0}和{1}和{2}成功!";
	public static final String LOG_DISABLE_VPD = "停用VPD策略:{0}成功!";
	public static final String LOG_GET_VPD_COMPID = "获取VPD_COMPID环境：{0}成功!";
	public static final String LOG_GET_VPD_STATE = "获取VPD_STATE环境：{0}成功!";
	public static final String LOG_GET_VPD_YEAR = "获取VPD_YEAR环境：{0}成功!";
	public static final String LOG_GET_VPD_ACCBOOKID = "获取ACCBOOKID环境：{0}成功!";
	/**
	 * Thread-local keys used only on non-Oracle/DM databases; cleanVpd removes all three together.
	 */
	public static final String KEY_VPDYEAR = "ECP_VPDYEAR";
	public static final String KEY_VPDCOMPID = "ECP_VPDCOMPID";
	public static final String KEY_VPDBOOKID = "ECP_VPDBOOKID";

  static {
		// If ClassUtil.getClass throws, the catch leaves gap false, so isGapInited permits
		// switching straight away.
		try{
			gap = ClassUtil.getClass("com.syrotro.grm.start.internal.GAPInit")!=null;
			if (LOG.isInfoEnabled()) {
				LOG.info("当前服务包有使用GAP平台,需要等待GAP平台启动完毕才能进行单位策略函数切换。");
			}
		}catch (Exception e){
			if (LOG.isInfoEnabled()) {
				LOG.info("当前服务包没有使用GAP平台。");
			}
		}
	}

	private VPDUtil() {
	}

	/**
	 * Other databases always give false. On Oracle/DM, any non-empty COMPID context, including the
	 * VPD_DISABLE value, gives true. Because it goes through getSqlTemplate, calling it outside a
	 * transaction throws DataaccessException.
	 */
	public static boolean isVPDEnabled() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			return false;
		}
		List<Object> vpd = getSqlTemplate().findBySQLWithoutRowNumLimit(GET_VPD_COMPID,
				Object.class);
		return vpd != null && vpd.size() > 0 && vpd.get(0) != null && StringUtil.isNotEmptyString(vpd.get(0).toString());
	}

	/**
	 * Same switch as setVPDCompIDEnabled, but it uses the template without the transaction check,
	 * so it can run before synchronization is active. It logs only when isOpenBizLog is true.
	 */
	public static void setVPDCompIDEnabledBeginTrancaction(String compId) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				// 其他数据库ThreadLocal方式切换VPD
			    ThreadLocalUtil.set(KEY_VPDCOMPID,compId);
			} else {
				// The value is spliced between quotes inside a PL/SQL block, so it is validated
				// before formatting.
				if (ValidatorUtil.checkSQLInjectionAttack(compId)) {
					throw new DataaccessException("compId[" + compId + "]输入数据不合法，存在SQL注入攻击风险！");
				}
				String sql = MessageFormat.format(SET_VPD_COMPID, compId);
				getSqlTemplateNotCheckTransaction().executeSQL(sql);
				if (isOpenBizLog()) {
					LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID, compId));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}
	/**
	 * On Oracle/DM this requires an active transaction, because getSqlTemplate throws
	 * DataaccessException when there is none.
	 */
	public static void setVPDCompIDEnabled(String compId) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				// 其他数据库ThreadLocal方式切换VPD
				ThreadLocalUtil.set(KEY_VPDCOMPID,compId);
			} else {
				if (ValidatorUtil.checkSQLInjectionAttack(compId)) {
					throw new DataaccessException("compId[" + compId + "]输入数据不合法，存在SQL注入攻击风险！");
				}
				String sql = MessageFormat.format(SET_VPD_COMPID, compId);
				getSqlTemplate().executeSQL(sql);
				LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID, compId));
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	/**
	 * Unlike the other two compid setters, a missing transaction is not an error here: it logs and
	 * returns without touching the session.
	 */
	public static void setVPDCompIDEnabledInTransaction(String compId) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				// 其他数据库ThreadLocal方式切换VPD
				ThreadLocalUtil.set(KEY_VPDCOMPID, compId);
			} else {
				if (ValidatorUtil.checkSQLInjectionAttack(compId)) {
					throw new DataaccessException("compId[" + compId + "]输入数据不合法，存在SQL注入攻击风险！");
				}
				String sql = MessageFormat.format(SET_VPD_COMPID, compId);
				ISQLTemplate sqlTemplate = getSqlTemplateInTransaction();
				if (sqlTemplate == null) {
					LOG.info("当前请求无事务，不进行VPD的切换");
					return;
				}
				sqlTemplate.executeSQL(sql);
				// Checks the debug level but writes the message at info level.
				if (LOG.isDebugEnabled()) {
					LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID, compId));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	/**
	 * Only Oracle/DM have a state flag; other databases keep no thread-local equivalent, so
	 * nothing happens for them.
	 */
	static void setVPDStatusEnabled() {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
				getSqlTemplate().executeSQL(SET_VPD_ENABLE);
				LOG.info(LOG_SET_VPD_ENABLE);
			}
		} else {
				if (LOG.isInfoEnabled()) {
					LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
				}
		}
	}

	static void setVPDStatusDisabled() {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
				getSqlTemplate().executeSQL(SET_VPD_DISABLE);
				LOG.info(LOG_DISABLE_VPD);
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	/**
	 * 设置数据库的COMPID和VPDState
	 */
	static void setVPDStatusAndCompId(String compId, boolean status) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				setVPDCompIDEnabled(compId);
			} else {
				// checkInjection lets null through, and MessageFormat prints a null argument as
				// the text "null".
				checkInjection("compId", compId);
				String sql = status ? MessageFormat.format(SET_VPD_COMPID_STATE_ENABLE, compId) : MessageFormat.format(SET_VPD_COMPID_STATE_DISABLE, compId);
				getSqlTemplate().executeSQL(sql);
				if (LOG.isInfoEnabled()) {
					String statu = (status ? "1" : "0");
					LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID_STATUS, compId, statu));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	/**
	 * 获取当前VPD_状态
	 */
	static String getVPDStatus() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			return null;
		} else {
			// Relies on the query returning one non-null row, since toString is called on the
			// first element directly.
			List<Object> data = getSqlTemplate().findBySQLWithoutRowNumLimit(GET_VPD_STATE,
					Object.class);
			String result = data.get(0).toString();
			LOG.info(MessageFormat.format(LOG_GET_VPD_STATE, result));
			return result;
		}
	}

	/**
	 * 将当前VPD_COMPID设置为：-1
	 */
	static void setVPDCompIDDisabled() {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				// ThreadLocal方式切换VPD
				ThreadLocalUtil.set(KEY_VPDCOMPID, VPD_DISABLE);
			} else {
				// The argument is the VPD_DISABLE constant, so no injection check is needed here.
				String sql = MessageFormat.format(SET_VPD_COMPID, VPD_DISABLE);
				getSqlTemplate().executeSQL(sql);
				LOG.info(MessageFormat.format(LOG_DISABLE_VPD, "compid"));
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	/**
	 * 获取VPD_COMPID环境
	 */
	public static String getVPDCompID() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式切换VPD
			String vpdCompid = (String) (ThreadLocalUtil.get(KEY_VPDCOMPID));
			// An empty thread-local value is filled by calling getContextCompId on the
			// VPDCompIDSetter class through reflection. The result is cached on the thread so
			// later calls skip the lookup.
			if(StringUtil.isEmptyString(vpdCompid)){
				try {
					Class<?> cls = ClassUtil.getClass("com.syrotro.ecp.core.service.dataaccess.vpd.VPDCompIDSetter");
					String contextCompid = (String) ClassUtil.callMethod(cls, "getContextCompId", null);
					ThreadLocalUtil.set(KEY_VPDCOMPID,contextCompid);
					return contextCompid;
				} catch (ClassNotFoundException e) {
					// When the class cannot be found, the stack trace is printed and the empty
					// thread-local value is returned.
					e.printStackTrace();
				}
			}
			return vpdCompid;
		}
		List<Object> data = getSqlTemplate().findBySQLWithoutRowNumLimit(GET_VPD_COMPID,
				Object.class);
		// A null context value maps to null instead of failing in toString.
		String result = data.get(0) == null ? null : data.get(0).toString();
		LOG.info(MessageFormat.format(LOG_GET_VPD_COMPID, result));
		return result;
	}

	public static void setVPDYearEnabled(String year) {
		// An empty year leaves both the thread-local value and the session context unchanged.
		if (StringUtil.isEmptyString(year)) {
			if (LOG.isInfoEnabled()) {
				LOG.info("传入year为空，不处理退出");
			}
			return;
		}
		// The hyphen-stripped form is used only on the Oracle/DM path, so "2024-03-01" is sent as
		// 20240301.
		String curyear = year.replaceAll("-", "");
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式切换VPD
			String vpdYear = null;
			// Pads to yyyyMMdd: "2024" becomes 20240101 and "202403" becomes 20240301. Any other
			// length, such as "2024-03-01", stores null, and getVPDYear then falls back to today.
			if (year.length() == 4) {
				vpdYear = year + "0101";
			} else if (year.length() == 6) {
				vpdYear = year + "01";
			} else if (year.length() == 8) {
				vpdYear = year;
			}
			ThreadLocalUtil.set(KEY_VPDYEAR, vpdYear);
		} else {
			if (ValidatorUtil.checkSQLInjectionAttack(curyear)) {
				throw new DataaccessException("参数year[" + curyear + "]输入数据不合法，存在SQL注入攻击风险！");
			}
			String sql = MessageFormat.format(SET_VPD_YEAR, curyear);
			getSqlTemplate().executeSQL(sql);
			if (LOG.isInfoEnabled()) {
				LOG.info(MessageFormat.format(LOG_SET_VPD_YEAR, curyear));
			}
		}
	}

	public static void setVPDYearDisabled() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式切换VPD
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String vpdYear = sdf.format(new Date());
			ThreadLocalUtil.set(KEY_VPDYEAR,vpdYear);
		} else {
			String sql = MessageFormat.format(SET_VPD_YEAR, VPD_DISABLE);
			getSqlTemplate().executeSQL(sql);
			if (LOG.isInfoEnabled()) {
				LOG.info(MessageFormat.format(LOG_DISABLE_VPD, "year"));
			}
		}
	}

	/**
	 * 获取VPD_YEAR环境
	 */
	public static String getVPDYear() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式获取VPD
			String vpdYear = null;
			// The first read on a thread stores today's date, so later reads on that thread return
			// the same value even after midnight.
			if (ThreadLocalUtil.get(KEY_VPDYEAR) == null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				vpdYear = sdf.format(new Date());
				ThreadLocalUtil.set(KEY_VPDYEAR, vpdYear);
			} else {
				vpdYear = String.valueOf(ThreadLocalUtil.get(KEY_VPDYEAR));
			}
			return vpdYear;
		}
		List<Object> data = getSqlTemplate().findBySQLWithoutRowNumLimit(GET_VPD_YEAR, Object.class);
		String result = data.get(0).toString();
		if (LOG.isInfoEnabled()) {
			LOG.info(MessageFormat.format(LOG_GET_VPD_YEAR, result));
		}
		return result;
	}

	/**
	 * No GAP check here. On other databases a null accBookId is stored as is and later reads back
	 * as "0".
	 */
	public static void setVPDACCBOOKIDEnabled(String accBookId) {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式切换VPD
			ThreadLocalUtil.set(KEY_VPDBOOKID, accBookId);
		} else {
			if (ValidatorUtil.checkSQLInjectionAttack(accBookId)) {
				throw new DataaccessException("参数accBookId["+accBookId+"]输入数据不合法，存在SQL注入攻击风险！");
			}
			String sql = MessageFormat.format(SET_VPD_ACCBOOKID, accBookId);
			getSqlTemplate().executeSQL(sql);
			if (LOG.isInfoEnabled()) {
				LOG.info(MessageFormat.format(LOG_SET_VPD_ACCBOOKID, accBookId));
			}
		}
	}

	public static void setVPDACCBOOKIDDisabled() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		// On other databases this does nothing; the thread-local book id stays until it is
		// overwritten or cleanVpd runs.
		if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
			String sql = MessageFormat.format(SET_VPD_ACCBOOKID, VPD_DISABLE);
			getSqlTemplate().executeSQL(sql);
			if (LOG.isInfoEnabled()) {
				LOG.info(MessageFormat.format(LOG_DISABLE_VPD, "AccBooKID"));
			}
		}
	}

	/**
	 * 获取ACCBOOKID环境
	 */
	public static String getVPDACCBOOKID() {
		DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig()
				.getDatabaseType();
		if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
			// ThreadLocal方式获取VPD
			String bookId = (String) (ThreadLocalUtil.get(KEY_VPDBOOKID));
			// An empty or missing book id becomes "0", mirroring the DECODE in GET_VPD_ACCBOOKID.
			if (StringUtil.isEmptyString(bookId)) {
				bookId = "0";
				ThreadLocalUtil.set(KEY_VPDBOOKID, "0");
			}
			return bookId;
		}
		List<Object> data = getSqlTemplate().findBySQLWithoutRowNumLimit(GET_VPD_ACCBOOKID,
				Object.class);
		String result = data.get(0).toString();
		if (LOG.isInfoEnabled()) {
			LOG.info(MessageFormat.format(LOG_GET_VPD_ACCBOOKID, result));
		}
		return result;
	}
	
	static void setVPDCompIDAndYearEnabled(String compId, String year) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			// The delegated setters check GAP again. The year setter returns early on an empty
			// year but still keeps the compid.
			if (!DatabaseType.Oracle.equals(curDbType) && !DatabaseType.DM.equals(curDbType)) {
				setVPDCompIDEnabled(compId);
				setVPDYearEnabled(year);
			} else {
				checkInjection("year", year);
				checkInjection("compId", compId);
				// Argument order follows the template ({0} is year, {1} is compId). The year is
				// spliced as given, without the hyphen stripping that setVPDYearEnabled applies.
				String sql = MessageFormat.format(SET_VPD_YEAR_COMPID, year, compId);
				getSqlTemplate().executeSQL(sql);
				if (LOG.isInfoEnabled()) {
					LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID_YEAR, compId, year));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	static void setVPDCompIDAndYearDisabled() {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			// Only Oracle/DM contexts are reset; thread-local values on other databases are left
			// as they are.
			if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
				String sql = MessageFormat.format(SET_VPD_YEAR_COMPID, VPD_DISABLE, VPD_DISABLE);
				getSqlTemplate().executeSQL(sql);
				if (LOG.isInfoEnabled()) {
					LOG.info(MessageFormat.format(LOG_DISABLE_VPD, "compid and year"));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	static void setVPDCompIDAndYearAndAccBookIdEnabled(String compId, String year, String accBookId) {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			// Other database types get neither a thread-local update nor a log line here.
			if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
				checkInjection("year", year);
				checkInjection("compId", compId);
				checkInjection("accBookId", accBookId);
				String sql = MessageFormat.format(SET_VPD_YEAR_COMPID_ACCBOOKID, year, compId, accBookId);
				getSqlTemplate().executeSQL(sql);
				if (LOG.isInfoEnabled()) {
					LOG.info(MessageFormat.format(LOG_SET_VPD_COMPID_YEAR_ACCBOOKID, compId, year, accBookId));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	static void setVPDCompIDAndYearAndAccBookIdDisabled() {
		if (isGapInited()) {
			DatabaseType curDbType = EcpService.getConfigService().getApplicationConfig().getDatabaseType();
			if (DatabaseType.Oracle.equals(curDbType) || DatabaseType.DM.equals(curDbType)) {
				String sql = MessageFormat.format(SET_VPD_YEAR_COMPID_ACCBOOKID, VPD_DISABLE, VPD_DISABLE, VPD_DISABLE);
				getSqlTemplate().executeSQL(sql);
				if (LOG.isInfoEnabled()) {
					LOG.info(MessageFormat.format(LOG_DISABLE_VPD, "compid and year and accbookid"));
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info("GAP平台还未初始化完毕，忽略VPD切换操作");
			}
		}
	}

	// 拼接进SQL的参数需先校验，防止SQL注入
	private static void checkInjection(String paramName, String value) {
		// Null is accepted, so callers can pass optional parameters; only non-null values are
		// validated.
		if (value != null && ValidatorUtil.checkSQLInjectionAttack(value)) {
			throw new DataaccessException("参数" + paramName + "[" + value + "]输入数据不合法，存在SQL注入攻击风险！");
		}
	}

	/**
	 * Replaces the template for every thread. Passing null makes the next lookup resolve it again
	 * from DBUitl.
	 */
	public static void setSqlTemplate(ISQLTemplate newsqlTemplate) {
		sqlTemplate = newsqlTemplate;
	}

	private static ISQLTemplate getSqlTemplate() {
		// The template is resolved and cached before the transaction check, so it stays cached
		// even when this call throws.
		sqlTemplate = getSqlTemplateNotCheckTransaction();
        if(!isTransactional()){
            throw new DataaccessException("当前环境不在事务环境中,不能进行VPD切换!");
        }
        return sqlTemplate;
	}

    private static ISQLTemplate getSqlTemplateNotCheckTransaction() {
        if (null == sqlTemplate) {
            sqlTemplate = DBUitl.getSqlTemplate();
        }
        return sqlTemplate;
    }

	private static ISQLTemplate getSqlTemplateInTransaction() {
		sqlTemplate = getSqlTemplateNotCheckTransaction();
		// Returns null instead of throwing, so callers can skip the switch when there is no
		// transaction.
		if (!isTransactional()) {
			return null;
		}
		return sqlTemplate;
	}

    /**
     * 判断当前请求是否有事务
     */
    static boolean isTransactional(){
        // True only while Spring transaction synchronization is registered on the current thread.
        return TransactionSynchronizationManager.isSynchronizationActive();
	}
	
	private static boolean isGapInited(){
		// Switching is allowed when no GAP startup class was found, or once the gapInited system
		// property is exactly "true".
		return !gap||"true".equals(System.getProperty("gapInited"));
	}
	
	//当前单位策略函数切换逻辑
	public static String getVDPFilter(String funtion,Map<String,Object> parameters){
		// String.valueOf turns a missing COMPID into the text "null" rather than null, so it
		// passes the "-1" test and the injection check. Function names are matched
		// case-insensitively, and an unknown name yields an empty filter.
		String compid = String.valueOf(parameters.get("COMPID"));
		if("-1".equals(compid))
			return "";
		checkInjection("compid", compid);
		if("FILTER_DEPLOY_DWDH".equalsIgnoreCase(funtion)){
			Object service = OSGiUtil.getService("com.syrotro.ecp.service.dataaccess.IUnitQuery");
			Boolean isManageUnit = (Boolean)ClassUtil.callMethod(service, "isManageUnit", new Object[]{compid});
			// The manage-unit lookup happens before this check. The main company gets an empty
			// filter, which means no restriction.
			if(RuntimeEnvUtil.INSTANCE.getMainCompID().equals(compid)){
				return "";
			}
			if(isManageUnit){
				// B.COMP_TREE LIKE A.COMP_TREE plus '%' selects A and every unit under it in the
				// tree.
				return "DWDH IN (SELECT B.COMPID FROM BASIC_ORGANIZATION A,BASIC_ORGANIZATION B WHERE A.COMPID ='"+compid+"' AND B.COMP_TREE LIKE CONCAT(A.COMP_TREE,'%'))";
			}else {
				return "DWDH = '" + compid + "'";
			}
		} else if("FILTER_DEPLOY_SHARE_DXCOMPID".equalsIgnoreCase(funtion)) {
			// The whole parameters map supplies the named binds (SCHEMA, TABLE, COMPID, ALIAS,
			// FILTERVAL). This uses the template without the transaction check and returns the
			// first row's value.
			List<String> result=getSqlTemplateNotCheckTransaction().findBySQLWithoutRowNumLimit("SELECT FU_ECP_FILTER_SHARE_OBJ_COMPID(:SCHEMA, :TABLE, :COMPID, :ALIAS, :FILTERVAL) AS VPDFILTER FROM DUAL", parameters, String.class);
			return result.get(0);
		} else if("FILTER_COMPID".equalsIgnoreCase(funtion)){
			return "VPD_COMPID = '"+ compid + "' ";
		} else if("FILTER_DEPLOY_PMANAGECOMPID".equalsIgnoreCase(funtion)){
			// Returns a bare subquery, not a predicate. INSTR(A.COMP_TREE, B.COMP_TREE) = 1 keeps
			// rows where B's tree path is a prefix of A's, meaning A itself and its ancestors,
			// filtered to ORGANFLAG = 1.
			return " SELECT B.COMPID FROM BASIC_ORGANIZATION A,BASIC_ORGANIZATION  B  WHERE A.COMPID = '"+compid+"' AND INSTR(A.COMP_TREE,B.COMP_TREE)=1 AND B.ORGANFLAG=1";
		} else if("FILTER_DEPLOY_FLATTR_COMPID".equalsIgnoreCase(funtion)){
			return " SELECT B.COMPID FROM BASIC_ORGANIZATION A,BASIC_ORGANIZATION  B  WHERE A.COMPID = '"+compid+"' AND INSTR(A.COMP_TREE,B.COMP_TREE)=1 AND B.ORGANFLAG=1";
		} else if("FILTER_COMPID_EXT".equalsIgnoreCase(funtion)){
			return "COMPID = '"+ compid + "' ";
		} else if("FILTER_DEPLOY_MENU_EXT_COMPID".equalsIgnoreCase(funtion)){
			// The same ancestor set as above, wrapped as a COMPID IN predicate.
			return "COMPID IN (SELECT B.COMPID FROM BASIC_ORGANIZATION A,BASIC_ORGANIZATION  B  WHERE A.COMPID = '"+compid+"' AND INSTR(A.COMP_TREE,B.COMP_TREE)=1 AND B.ORGANFLAG=1)";
		} else if("FILTER_ASSIGN_COMPID".equalsIgnoreCase(funtion)){
			Object service = OSGiUtil.getService("com.syrotro.ecp.service.dataaccess.IUnitQuery");
			Boolean isManageUnit = (Boolean)ClassUtil.callMethod(service, "isManageUnit", new Object[]{compid});
			// Manage units filter by the control units returned from FU_ECP_GET_CONTROLUNIT; other
			// units filter by the object types assigned to them.
			if(isManageUnit){
				return "COMPID IN (SELECT FU_ECP_GET_CONTROLUNIT('"+compid+"') FROM DUAL)";
			}else{
				return "DXLXID IN (SELECT DXLXID FROM XTGLDXLXASSIGN WHERE COMPID='"+compid+"')";
			}
		} else if("FILTER_DEPLOY_XTCS_COMPID".equalsIgnoreCase(funtion)){
			return "VPD_COMPID = '"+ compid + "' ";
		} else if("FILTER_GLDXLXLX".equalsIgnoreCase(funtion)){
			// Recurses for the assign filter. For a non-manage compid of 1001 this gives DXLXID IN
			// (SELECT DXLXID FROM T_XTGLDXLX WHERE DXLXID IN (SELECT DXLXID FROM XTGLDXLXASSIGN
			// WHERE COMPID='1001')).
			return "DXLXID IN (SELECT DXLXID FROM T_XTGLDXLX WHERE "+getVDPFilter("FILTER_ASSIGN_COMPID",parameters)+")";
		}
		return "";
	}
 
	/**
	  * 清除ECP_VPDBOOKID
	  * 清除ECP_VPDCOMPID
	  * 清除ECP_VPDYEAR
	 */
	public static void cleanVpd() {
		// Clears only the thread-local state. Any context already set on an Oracle/DM session is
		// not touched.
		ThreadLocalUtil.remove(KEY_VPDBOOKID);
		ThreadLocalUtil.remove(KEY_VPDCOMPID);
		ThreadLocalUtil.remove(KEY_VPDYEAR);
	}


	public static boolean isOpenBizLog(){
		// Case-sensitive: only the exact value "true" turns business logging on.
		if("true".equals(ServerProps.getProperty("bizlogenabled"))){
			return true;
		}
		return false;
	}
}
