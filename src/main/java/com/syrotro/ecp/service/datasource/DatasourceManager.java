/*
 * Process-wide registry, shared through INSTANCE, that maps domain names to data sources and
 * tracks master JNDI data sources with their numbered slaves. getJndiDataSource resolves a master
 * through JNDI, then initJndiDataSource probes masterName1, masterName2, … and records each hit in
 * jndiMap, masterMap and slaveMap through the private addDataSource. checkAllSlaveDataSource tests
 * every registered slave and keeps FAILURE_SET current; getSlaveDataSource and randomDataSource
 * skip names in that set, so a broken slave is still returned until a check has marked it.
 * printSessionId separately records database session ids when a system property enables it.
 */
package com.syrotro.ecp.service.datasource;

import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.service.config.AppServerType;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.JNDIUtil;
import com.syrotro.ecp.service.tool.RuntimeEnvUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public final class DatasourceManager {	
	private static final IEcpLog LOG = EcpLogFactory.getLog(DatasourceManager.class);
	//痕迹号集合
	private static final Set<String> SESSION_SET = new HashSet<String>();
	/**
	 * Keys are domain names, matched as prefixes by lookupByEntityName; the key "default" holds
	 * the fallback source, and the first source registered under a key is kept.
	 */
	private Map<String, DataSource> datasourceMap = new ConcurrentHashMap<String, DataSource>();
	//JNDI名称以及对应的数据源集合Map
	private Map<String,List<DataSource>> jndiMap = new ConcurrentHashMap<String, List<DataSource>>();
	//从库jndi和数据源关系Map
	private Map<String,DataSource> slaveMap = new ConcurrentHashMap<String, DataSource>();
	
	//主从关系，用于通过主库的jndiname查找所有的从库名称
	private Map<String,Set<String>> masterMap = new ConcurrentHashMap<String, Set<String>>();
	
	public static final DatasourceManager INSTANCE = new DatasourceManager();
	//随机数
	private static final Random RANDOM = new Random();
	//连接失败的从库集合
	private static final Set<String> FAILURE_SET = new HashSet<String>();
	
	private DatasourceManager(){
		
	}
	
	/**
	 * Each master in jndiMap has a slave set, because addDataSource fills jndiMap and masterMap
	 * together. A slave that cannot connect or fails the test query goes into FAILURE_SET, one
	 * that passes is removed from it, and every connection is closed in finally.
	 */
	public void checkAllSlaveDataSource(){
		DataSource ds = null;
		String key=null;
		Connection conn=null;
		for (String jndiName : jndiMap.keySet()) {
			int count=0;
			//每个主库只检查自己的从库
			Iterator<String> it = masterMap.get(jndiName).iterator();
			while (it.hasNext()) {
				key = it.next();
				ds = slaveMap.get(key);
				try {
					conn = ds.getConnection();
					if(null!=conn){
						boolean res = this.validationConnection(conn);
						if(res){
							count++;
							FAILURE_SET.remove(key);
							if(LOG.isInfoEnabled()){
								LOG.info("从库获取连接成功,从库JNDI数据源名称:"+key);
							}
						}else{
							if(LOG.isInfoEnabled()){
								LOG.info("从库获取连接失败,请及时恢复,从库JNDI数据源名称:"+key);
							}
							FAILURE_SET.add(key);
						}
					}
				} catch (Throwable e) {
					if(LOG.isErrorEnabled()){
						LOG.error("从库获取连接失败,请及时恢复,从库JNDI数据源名称:"+key, e);
					}
					FAILURE_SET.add(key);
				}finally{
					DBUitl.closeConnection(conn);
				}
			}
			if(LOG.isInfoEnabled()){
				LOG.info("主库JNDI数据源名称:"+jndiName +",可用从库个数 "+count);
			}
		}
	}
	
	/**
	 * Reports only whether a fixed query completed; any Throwable, including one from closing the
	 * statement, yields false.
	 */
	private boolean validationConnection(Connection conn){
		String sql = "select csz from xtcs where csmc = 'xxx'";
		Statement stmt = null;
		try {
			try {
				stmt = conn.createStatement();
				stmt.execute(sql);
			}finally{
				if(stmt!=null){
					stmt.close();
				}
			}
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
	
	private boolean ensureDataSourceInited(){
		if (SpringContextHolder.INSTANCE.getApplicationContext() != null) {
			return null != SpringContextHolder.INSTANCE.getApplicationContext().getBean("ConnectionProviderImpl");
		}
		return false;
	}
	
	public DataSource lookupByDomainName(String domainName){
		return datasourceMap.get(domainName);
	}
	
	public boolean containsDomainName(String domainName){
		return datasourceMap.containsKey(domainName);
	}
	
	public DataSource getDefaultDataSource(){
		DataSource dataSource = datasourceMap.get("default");
		// The lookup is repeated once, and only when the Spring context exists and returns a
		// non-null ConnectionProviderImpl bean.
		if(dataSource==null&&ensureDataSourceInited()) {
			dataSource=datasourceMap.get("default");
		}
		return dataSource;
	}

	public void addDataSource(String domainName, DataSource dataSource) {
		if (datasourceMap.containsKey(domainName)) {
			return;
		}
		datasourceMap.put(domainName, dataSource);
	}

	public DataSource lookupByEntityName(String entityName){
		if(StringUtil.isEmptyString(entityName)){
			if(LOG.isInfoEnabled()){
				LOG.info("没有查找查找到["+entityName+"]对应的数据源,返回默认数据源.");
			}
			return this.getDefaultDataSource();
		}
		// The first key that is a prefix of entityName wins; with overlapping keys such as "a" and
		// "ab", the map's unfixed iteration order decides which is returned.
		for (Iterator<Map.Entry<String, DataSource>> it = datasourceMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, DataSource> entry = it.next();
			String key = entry.getKey();
			if (entityName.startsWith(key)) {
				return entry.getValue();
			}
		}
		if (LOG.isInfoEnabled()) {
			LOG.info("没有查找查找到["+entityName+"]对应的数据源,返回默认数据源.");
		}
		return this.getDefaultDataSource();
	}
	
	/**
	 * nextInt gives an index from 0 to size-1 and the loop takes index+1 elements, so index 0
	 * returns the first element and index 2 the third; unknown masters get "fmismain".
	 */
	public String randomSlaveJndiName(String masterJndi){
		if(masterMap.isEmpty()||!masterMap.containsKey(masterJndi)){
			return "fmismain";
		}
		Set<String> set = masterMap.get(masterJndi);
		int index = RANDOM.nextInt(set.size());
		String jndiName=null;
		for (Iterator<String> it = set.iterator(); it.hasNext()&&index>=0; index--) {
			jndiName= it.next().toString();
		}
		return jndiName;
	}
	
	public String randomMasterJndiName(){
		if(jndiMap.isEmpty()){
			return "fmismain";
		}
		int index = RANDOM.nextInt(jndiMap.size());
		String jndiName=null;
		// Same selection as randomSlaveJndiName, here over master names.
		for (Iterator<String> it = jndiMap.keySet().iterator(); it.hasNext()&&index>=0; index--) {
			jndiName= it.next().toString();
		}
		return jndiName;
	}
	
	public DataSource getJndiDataSource(String jndiName){
		if(StringUtil.isNotEmptyString(jndiName)){
			if(LOG.isInfoEnabled()){
				LOG.info("开始查找JNDI数据源,JNDI数据源名称["+jndiName+"]");
			}
			Object object =JNDIUtil.getJndiObject(jndiName);
			if(object==null){
				// A miss on the bare name is retried as jdbc/name, or as java:/comp/env/jdbc/name
				// when the catalina.base property is set, as it is under Tomcat.
				String masterName="jdbc/"+jndiName;
				if(System.getProperty("catalina.base")!=null){
					masterName = "java:/comp/env/jdbc/"+jndiName;
				}
				object=JNDIUtil.getJndiObject(masterName);
			}
			// Slave discovery runs on every successful lookup; repeats add nothing because
			// addDataSource ignores slave names already in slaveMap.
			if(object instanceof DataSource){
				if(LOG.isInfoEnabled()){
					LOG.info("查找到JNDI数据源,JNDI数据源名称["+jndiName+"]");
				}
				//初始化对应的从库数据源
				initJndiDataSource(jndiName);
				return (DataSource)object;
			}else{
				if(LOG.isInfoEnabled()){
					LOG.info("没有查找到JNDI数据源,JNDI数据源名称["+jndiName+"]");
				}
			}
		}
		return null;
	}
	
	/**
	 * Null covers both unknown names and slaves the last check marked failed.
	 */
	public DataSource getSlaveDataSource(String slaveJndiName){
		if(!slaveMap.containsKey(slaveJndiName)){
			return null;
		}
		if(FAILURE_SET.contains(slaveJndiName)){
			return null;
		}
		return slaveMap.get(slaveJndiName);
	}
	
	public List<DataSource> getJndiDataSources(String jndiName){
		if(!jndiMap.containsKey(jndiName)){
			return Collections.<DataSource>emptyList();
		}
		return jndiMap.get(jndiName);
	}
	
	/***
	 * 返回第一个可用的从库数据源
	 * @param jndiName 主库JNDI名称
	 */
	public DataSource randomDataSource(String jndiName){
		List<DataSource> dataSources = getJndiDataSources(jndiName);
		if(dataSources.isEmpty()){
			if(LOG.isInfoEnabled()){
				LOG.info("当前使用主库，数据源名称["+jndiName+"]");
			}
			return null;
		}else if(dataSources.size()==1){
			// Slave names follow initJndiDataSource's numbering, so list position 0 is the slave
			// named jndiName+"1".
			String slaveName = jndiName+1;
			if(FAILURE_SET.contains(slaveName)){
				return null;
			}
			if(LOG.isInfoEnabled()){
				LOG.info("当前使用从库，数据源名称["+slaveName+"]");
			}
			return dataSources.get(0);
		}else{
			int index=0;
			while(index<dataSources.size()){
				// Trace with three slaves and X1 failed: index becomes 1 and X1 is skipped, index
				// becomes 2, X2 passes and dataSources.get(1) is returned; if all fail the loop
				// ends with null.
				String slaveName = jndiName+(++index);
				if(FAILURE_SET.contains(slaveName)){
					continue;
				}
				if(LOG.isInfoEnabled()){
					LOG.info("当前使用从库，数据源名称["+slaveName+"]");
				}
				//从库名称从1开始编号，列表下标从0开始
				return dataSources.get(index-1);
			}
		}
		return null;
	}
	
	/**
	 * Probes jndiName+1, +2, … and stops at the first number with no data source, so i ends one
	 * past the last slave found: slaves 1 and 2 leave i at 3 and a count of 2.
	 */
	public void initJndiDataSource(String jndiName){
		int i=1;
		String jndi;
		for(;;i++){
			jndi = jndiName+i;
			if(LOG.isInfoEnabled()){
				LOG.info("开始查找从库JNDI数据源,从库JNDI数据源名称["+jndi+"]");
			}
			DataSource ds =(DataSource)JNDIUtil.getJndiObject(jndi);
			if(null==ds){
				String slaveName="jdbc/"+jndi;
				if(!AppServerType.Inforsuite.equals(RuntimeEnvUtil.INSTANCE.getServerType())
						&& System.getProperty("catalina.base")!=null){
					slaveName = "java:/comp/env/jdbc/"+jndi;
				}
				ds =(DataSource)JNDIUtil.getJndiObject(slaveName);
			}
			if(null!=ds){
				//将从库数据源加入到主库对应的map中
				addDataSource(jndiName, jndi, ds);
			}else{
				break;
			}
		}
		// i==1 means no numbered slave exists; jndi then holds jndiName+"1", so the virtual slave
		// gets the name randomDataSource checks first.
		if(i==1){
			//如果没有配置从库，且非部署环境才添加虚拟从库
			if(!RuntimeEnvUtil.INSTANCE.isDeployment()){
				DataSource mainDS = (DataSource)JNDIUtil.getJndiObject(jndiName);
				if(null!=mainDS){
					addDataSource(jndiName, jndi, mainDS);
					if(LOG.isInfoEnabled()){
						LOG.info("增加虚拟从库成功,开启主从库模式,从库有1个");
					}
				}else{
					if(LOG.isInfoEnabled()){
						LOG.info("无法获取主数据源,增加虚拟从库失败");
					}
				}
			}
		}else{
			int slaveSize =i-1;
			if(LOG.isInfoEnabled()){
				LOG.info("数据源["+jndiName+"]使用主从库配置,开启主从库模式,从库有["+slaveSize+"]个.");
			}
		}
	}
	
	/**
	 * Keeps jndiMap list order equal to discovery order, and masterMap and slaveMap in step with
	 * it; a slave already known is not added again.
	 */
	private void addDataSource(String jndiName,String slaveJndiName,DataSource ds){
		if(slaveMap.containsKey(slaveJndiName)){
			return;
		}
		if(!jndiMap.containsKey(jndiName)){
			jndiMap.put(jndiName, new ArrayList<DataSource>());
		}
		if(masterMap.containsKey(jndiName)){
			masterMap.get(jndiName).add(slaveJndiName);
		}else{
			Set<String> set = new HashSet<String>();
			set.add(slaveJndiName);
			masterMap.put(jndiName,set);
		}
		jndiMap.get(jndiName).add(ds);
		slaveMap.put(slaveJndiName, ds);
	}
	
	/**
	 * Only the four maps are emptied; the static FAILURE_SET and SESSION_SET keep their contents.
	 */
	public void clear(){
		this.datasourceMap.clear();
		this.jndiMap.clear();
		this.slaveMap.clear();
		this.masterMap.clear();
	}
	
	/**
	 * Runs only when system property TRACE_SESSIONID is exactly "true". Reads the session id
	 * through Oracle's SYS_CONTEXT and, for an id not yet seen, calls auditSessionId; the id is
	 * remembered only when that call succeeds, so a failed write is tried again on the next call
	 * for that session.
	 */
	public static void printSessionId(Connection conn){
		if(!"true".equals(System.getProperty("TRACE_SESSIONID"))){
			return;
		}
		PreparedStatement prepareStatement = null;
		ResultSet resultSet =null;
		try {
			final String sql = "SELECT SYS_CONTEXT('USERENV','SESSIONID') AS SESSION_ID FROM DUAL";
			prepareStatement = conn.prepareStatement(sql);
			resultSet = prepareStatement.executeQuery();
			if(resultSet.next()){
				String sessionId = resultSet.getString("SESSION_ID");
				if(sessionId!=null){
					if(!SESSION_SET.contains(sessionId)){
						//向数据库写入痕迹号
						boolean res = auditSessionId(conn);
						if(res) SESSION_SET.add(sessionId);
					}
					if(LOG.isInfoEnabled()){
						LOG.info("当前连接的sessionid为"+sessionId);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			close(prepareStatement,resultSet);
		}
	}
	
	/**
	 * Closes the result set before its statement, each in its own try so one failure does not skip
	 * the other.
	 */
	private static void close(PreparedStatement prepareStatement,ResultSet resultSet){
		if(resultSet!=null){
			try {
				resultSet.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if(prepareStatement!=null){
			try {
				prepareStatement.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/***
	 * 向数据库写入痕迹号
	 */
	private static boolean auditSessionId(Connection conn){
		boolean isInvoked = true;
		CallableStatement stm = null;
		try {
			stm = conn.prepareCall("{CALL PR_SET_SEVICE_MAP(?)}");
			String serverName = RuntimeEnvUtil.INSTANCE.getServerName();
			stm.setString(1, serverName);
			stm.execute();
		}catch(Throwable e){
			isInvoked = false;
			e.printStackTrace();
		}finally{
			if(stm!=null){
				try {
					stm.close();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		return isInvoked;
	}
}
