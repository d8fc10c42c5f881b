/*
 * Reads configuration values by trying three sources in turn and returning the first non-empty
 * result, and also exposes switches read from a cache named xtcs and from a JVM system property.
 * The string-path overloads split a path into module, group and key, then hand off to the
 * six-argument overload, which asks the EcpConfig reader, then the XTCS table reader, then the
 * user-config reader. Only the XTCS reader touches the database, through a class-wide DataSource
 * that is either set by the setter or taken on first use from the default source of
 * DatasourceManager.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.DatabaseType;
import com.syrotro.ecp.service.datasource.DatasourceManager;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;

/**
 * 系统参数读取工具
 *
 */
public final class XtcsUtil implements IEcpToolLogic{

	private static final IEcpLog LOG = EcpLogFactory.getLog(XtcsUtil.class);

	/**
	 * Static, so one source is shared by every lookup in the class; it stays null until the setter
	 * or getDataSource fills it.
	 */
	private static DataSource dataSource;

	private static void setDataSourceInternal(DataSource newdataSource) {
		dataSource = newdataSource;
	}

	/**
	 * Instance method that writes the static field, so a source set here replaces the one used by
	 * every static lookup.
	 */
	public void setDataSource(DataSource newdataSource) {
		setDataSourceInternal(newdataSource);
	}

	/**
	 * 构造函数私有化
	 */
	private XtcsUtil(){}

	public static DataSource getDataSource(){
		// Falls back to the platform default on first call; if that default is also null, later
		// calls try again and the XTCS reader returns an empty string.
		if(dataSource == null){
			dataSource = DatasourceManager.INSTANCE.getDefaultDataSource();
		}
		return dataSource;
	}
	/**
	 * 按照组件自己的配置--->平台配置--->用户配置三级读取值
	 * 按照"."号进行分隔
	 * @param groupName 配置分组,groupName和propKey两个字段唯一表示一条配置
	 * @param propKey 必须全局唯一
	 * @param csmc 必须全局唯一
	 * @param userConfigValuePath 用户自定义的参数路径,按照"Module.Group.ValueKey"的格式拼接
	 * @return 如果为空表示没有从任何一级配置中读取到值
	 */
	public static String readConfigValueThreePhase(String groupName,String propKey,String csmc,String userConfigValuePath){
		// String.split takes a regular expression, so the dot is escaped; a bare "." would match
		// every character and yield no parts.
		String regex = "\\.";
		return readConfigValueThreePhase(groupName, propKey, csmc, userConfigValuePath, regex);
	}

	/**
	 * 按照组件自己的配置--->平台配置--->用户配置三级读取值
	 * @param groupName 配置分组,groupName和propKey两个字段唯一表示一条配置
	 * @param propKey 必须全局唯一
	 * @param csmc 必须全局唯一
	 * @param userConfigValuePath 用户自定义的参数路径,按照"Module.Group.ValueKey"的格式拼接
	 * @param regex 用户分隔符,默认是"."号,填写了后,按照用户自定义的规则进行拆分路径
	 * @return 如果为空表示没有从任何一级配置中读取到值
	 */
	public static String readConfigValueThreePhase(String groupName,String propKey,String csmc,String userConfigValuePath,String regex){
		String userConfigModule = null,userConfigGroup = null,userConfigValueKey = null;
		// A null or empty path leaves all three parts null, so the user tier finds nothing but the
		// first two tiers still run.
		if(null != userConfigValuePath && userConfigValuePath.length() > 0){
			String[] params = userConfigValuePath.split(regex);
			int paramLength = 3;
			// Exactly three parts are required: "Mod.Grp.Key" gives Mod, Grp and Key, while
			// "Mod.Grp" or "Mod.Grp." (split drops trailing empty parts) gives two and returns
			// empty at once, without consulting any tier.
			if(params.length == paramLength){
				userConfigModule = params[0];
				userConfigGroup = params[1];
				userConfigValueKey = params[2];
			}else{
				return "";
			}
		}
		return readConfigValueThreePhase(groupName, propKey, csmc, userConfigModule, userConfigGroup, userConfigValueKey);
	}

	/**
	 * 按照组件自己的配置--->平台配置--->用户配置三级读取值
	 * @param groupName 配置分组,groupName和propKey两个字段唯一表示一条配置
	 * @param propKey 必须全局唯一
	 * @param csmc 必须全局唯一
	 * @param userConfigModule 组件名称
	 * @param userConfigGroup 组分类别名称　
	 * @param userConfigValueKey 配置值KEY
	 * @return 如果为空表示没有从任何一级配置中读取到值
	 */
	public static String readConfigValueThreePhase(String groupName,String propKey,String csmc,String userConfigModule,String userConfigGroup,String userConfigValueKey){
		String configValue = "";
		//从组件配置表(EcpConfig)中读取
		String valueFromEcpConfig = getConfigValueFromEcpConfig(groupName, propKey);
		// Null and empty results are treated alike, so a tier yielding "" falls through to the
		// next; the first non-empty value wins and later tiers are not queried.
		if(null != valueFromEcpConfig && valueFromEcpConfig.length() > 0){
			return valueFromEcpConfig;
		}
		//从平台配置中读取
		String valueFromXtcs = getConfigValueFromXtcs(csmc);
		if(null != valueFromXtcs && valueFromXtcs.length() > 0){
			return valueFromXtcs;
		}
		//从用户自定义配置中读取
		String valueFromUserConfig = getConfigValueFromUserConfig(userConfigModule, userConfigGroup, userConfigValueKey);
		if(null != valueFromUserConfig && valueFromUserConfig.length() > 0){
			return valueFromUserConfig;
		}
		return "";
	}
	/**
	 * 从组件配置表(EcpConfig)中读取
	 * @param groupName 配置分组,groupName和propKey两个字段唯一表示一条配置
	 * @param propKey 必须全局唯一
	 * @return 返回配置的值
	 */
	public static String getConfigValueFromEcpConfig(String groupName,String propKey){
		String value = "";
		if(null == groupName || groupName.length()==0){
			return value;
		}
		try{
			if(LOG.isInfoEnabled()) LOG.info(String.format("从EcpConfig中读取到%1$s/%2$s的值为:%3$s", groupName,propKey,value));
		}catch(Exception e){
			//如果该类出现异常，则忽略
		}
		return value;
	}
	/**
	 * 从平台配置中读取
	 * @param csmc 必须全局唯一
	 * @return 返回指定的csmc的值
	 */
	public static String getConfigValueFromXtcs(String csmc){
		String value = "";
		if(null == csmc || csmc.length()==0){
			return value;
		}
		// Called for its side effect of filling the static field, which the connection line below
		// reads directly.
		if(getDataSource() == null){
			return value;
		}
		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		// Any failure while connecting or querying is logged with its message and the method
		// returns the value held so far, normally empty.
		try{
			String schema = "";
			conn = dataSource.getConnection();
			// The product name decides the table prefix: a name of h2 leaves XTCS unqualified, a
			// name containing mysql or gbase prefixes the connection catalog, and any other
			// prefixes the user name, so user APP queries APP.XTCS.
			String dbName = conn.getMetaData().getDatabaseProductName().toLowerCase();
			if(!DatabaseType.H2.name().toLowerCase().endsWith(dbName)){
				if(dbName.indexOf(DatabaseType.MySql.name().toLowerCase()) > -1 || dbName.indexOf(DatabaseType.GBase.name().toLowerCase()) > -1){
					schema = conn.getCatalog() + ".";
				}else{
					schema = conn.getMetaData().getUserName() + ".";
				}
			}
			st = conn.prepareStatement("SELECT CSZ FROM " + schema + "XTCS WHERE CSMC = ?");
			st.setString(1, csmc);
			rs = st.executeQuery();
			// Only the first matching row is read; a null CSZ comes back as null, which the
			// three-tier caller treats the same as empty.
			if(rs.next()){
				value = rs.getString(1);
				if(LOG.isInfoEnabled()) LOG.info(String.format("从系统参数表中读取到%1$s的值为：%2$s", csmc,value));
			}
		}catch(Exception e){
			//如果该类出现异常，则忽略
			if(LOG.isErrorEnabled()) LOG.error("从数据库xtcs获取缓存配置信息失败 " + e.getMessage());
		}finally{
			// Resources are closed in reverse of opening; a close failure is logged without its
			// cause and the value already read is still returned.
			try{
				if(null != rs) rs.close();
				if(null != st) st.close();
				if(conn != null && !conn.isClosed()) conn.close();
			}catch (Exception e) {
				if(LOG.isErrorEnabled()) LOG.error("数据库连接关闭异常 ");
			}
		}
		return value;
	}
	/**
	 * 从用户自定义配置中读取
	 * @param userConfigModule 组件名称
	 * @param userConfigGroup 组分类别名称　
	 * @param userConfigValueKey 配置值KEY
	 * @return 返回指定的userConfig的值
	 */
	public static String getConfigValueFromUserConfig(String userConfigModule,String userConfigGroup,String userConfigValueKey){
		// A null or empty module or value key yields an empty string.
		if(null != userConfigModule && userConfigModule.length() != 0){
			if(null != userConfigModule && userConfigModule.length() != 0){
				if(null != userConfigValueKey && userConfigValueKey.length() != 0){
					String value = "";
					if(LOG.isInfoEnabled()) LOG.info(String.format("从UserConfig中读取到%1$s/%2$s/%3$s的值为:%4$s", userConfigModule,userConfigGroup,userConfigValueKey,value));
					return value;
				}else{
					return "";
				}
			}else{
				return "";
			}
		}else{
			return "";
		}
	}

	/**
	 * 是否是多级部署模式
	 */
	public static boolean isMultiLevelDeployMode(){
		// Only the exact lower-case string true in the system property xncs turns this on; an
		// unset property reads as false.
		return "true".equals(System.getProperty("xncs"));
	}

	/**
	 * 是否开启输入输出参数监控
	 * @return 默认不开启
	 */
	public static boolean isMonitorInputOutput() {
		// This and the two flags below match only the String "true"; a missing key, other casing
		// or a non-String object such as Boolean.TRUE all read as false.
		return "true".equals(EcpService.getCacheService("xtcs").get("MONITOR_IO_ACCESS"));
	}

	/**
	 * 是否开启日志的监控
	 * 监控是否开启的标识为：MONITOR_LOG_ACCESS=true 就会开启，默认不开启
	 */
	public static boolean isMonitorLogAccess() {
		return "true".equals(EcpService.getCacheService("xtcs").get("MONITOR_LOG_ACCESS"));
	}

	/**
	 * 是否开启是REMOVEALL方式占用缓存
	 */
	public static boolean isCacheRemoveAllAccess() {
		return "true".equals(EcpService.getCacheService("xtcs").get("CACHE_REMOVEALL_ACCESS"));
	}

	/**
	 * @return 获取监控信息存放时长
	 */
	public static int getMointorDay() {
	    // A stored "30" gives 30; a missing key or a non-numeric value such as "30d" gives 0, and
	    // since the info log runs before parsing, a bad value is logged twice.
	    Object day = EcpService.getCacheService("xtcs").get("MONITOR_STORE_DAY");
		if(day != null){
		    try {
    		    if(LOG.isInfoEnabled()) LOG.info("获取监控信息存放时长为：" + day + "天");
    		    return Integer.parseInt(day.toString());
    		} catch (NumberFormatException e) {
    		    if(LOG.isErrorEnabled()) LOG.error("传入的时间不合法,不是数值类型" + day);
    		    return 0;
    		}
		}else{
            return 0;
        }
	}

}
