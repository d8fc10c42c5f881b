/*
 * Dumps the current client's diagnostic data as text files into a per-user folder under the system
 * temp directory. build runs the file writers in a fixed order. Each writer resolves the folder
 * again through getLogRoot and pulls its data from the MemoryLogAccessor, which must be set
 * beforehand. The memory-log and user-context steps let exceptions escape, while the SQL, server
 * and result steps swallow theirs. deleteDir removes the same folder tree.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.IApplicationConfig;
import com.syrotro.ecp.service.config.INodeConfig;
import com.syrotro.ecp.service.config.IUserConfig;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.tool.FileUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class DebugInfoOutputBuilder implements OutputBuilder {

	/**
	 * 设置日志访问器
	 * @param newmemoryLogAccessor
	 */
	public void setMemoryLogAccessor(MemoryLogAccessor newmemoryLogAccessor) {
		// Must be set before build, because every log-reading step calls this accessor.
		this.memoryLogAccessor = newmemoryLogAccessor;
	}

	private MemoryLogAccessor memoryLogAccessor;

	//日志对象
	private static final IEcpLog LOG = EcpLogFactory.getLog(DebugInfoOutputBuilder.class);

	/**
	 * 日志根目录
	 * 
	 * @return 返回日志目录
	 */
	private String getLogRoot() {
		//根据UserCode生成用户分类
		String userCode = LogContextHolder.INSTANCE.getUserId() ;
		// The folder is keyed by the log context's user id, falling back to the session token.
		// With neither, every file writer fails with a RuntimeException.
		if (StringUtil.isEmptyString(userCode)) {
			userCode = TokenHolder.INSTANCE.getToken() ;
		}
		if (StringUtil.isEmptyString(userCode)) {
			throw new RuntimeException("不能创建日志,无法获取用户编号,请登录系统.");
		}
		//生成日志存放的目录根据系统的临时目录生成
		String tempPath = System.getProperty("java.io.tmpdir");
		File tmpdir = new File(tempPath);
		boolean flag = true ;
		// A missing temp directory is created, and an existing one must be writable; otherwise no
		// folder is produced.
		if(! tmpdir.exists()){
			flag = tmpdir.mkdirs();
		}else{
			if(!tmpdir.canWrite()){
				flag = false ;
			}
		}
		if(!flag){
			throw new RuntimeException("不能创建日志存放临时目录");
		}
		//定义日志目录到这里
		File file = new File(tmpdir + File.separator
				+ "ecp/logs", userCode);
		// Yields <tmpdir>/ecp/logs/<userCode>, created on first use.
		if(!file.exists()){
			file.mkdirs();
			LOG.debug("create the log dir :"+ file.getAbsolutePath());
		}
		return file.getAbsolutePath();
	}

	private void buildMemoryLog() {
		String memoryLog = memoryLogAccessor
				.read();
		// The log needs more than one non-blank character. While logging is off for the client,
		// read returns a placeholder sentence, which passes this test and is written.
		if (memoryLog != null && memoryLog.trim().length() > 1) {
			File file = new File(getLogRoot() + "/memoryLog.txt");
			FileUtil.writeTextFile(file, memoryLog);
		}
	}
	
	private void buildUserContext() {
		StringBuilder sb = new StringBuilder();
		// Each field prefers the log context, then the token holder for IP and user name, and
		// otherwise prints the literal text null.
		String ip = LogContextHolder.INSTANCE.getIp() == null ? (TokenHolder.INSTANCE.getClientIP()==null?"null":TokenHolder.INSTANCE.getClientIP()) : LogContextHolder.INSTANCE.getIp();
		String username = LogContextHolder.INSTANCE.getUserName() == null ? (TokenHolder.INSTANCE.getToken()==null?"null":TokenHolder.INSTANCE.getToken())  : LogContextHolder.INSTANCE.getUserName();
		String loginorg = LogContextHolder.INSTANCE.getLoginOrgName() == null?"null":LogContextHolder.INSTANCE.getLoginOrgName();
		String dataorg = LogContextHolder.INSTANCE.getOrgName() == null ? "null" : LogContextHolder.INSTANCE.getOrgName();
		sb.append("当前用户[IP=").append(ip).append(",用户名称=").append(username).append(",登录单位=").append(loginorg).append(",数据上下文组织=").append(dataorg)
		.append("]").append("\r\n");
		File file = new File(getLogRoot() + "/userContext.txt");
		FileUtil
		.writeTextFile(
				file,
				sb.toString());
	}
	
	private void buildResultLog(){
		try{
			String resultLog = memoryLogAccessor
					.readResult();
			// readResult returns null while logging is off for the client, so answerInfo.txt is
			// only written for an enabled IP.
			if (resultLog != null && resultLog.trim().length() > 1) {
				File file = new File(getLogRoot() + "/answerInfo.txt");
				FileUtil
				.writeTextFile(
						file,
						resultLog);
			}
		}catch(Exception e){
		}
	}

	/**
	 * Writes application, user and node config sections, then every system property, to
	 * serverInfo.txt. A section whose config object is null is skipped.
	 */
	private void buildServerInfo() {
		try{
			File file = new File(getLogRoot() + "/serverInfo.txt");
			
			IApplicationConfig applicationconfig = EcpService.getConfigService().getApplicationConfig() ;
			if(null != applicationconfig){
				StringBuilder sb = new StringBuilder("应用配置:\n");
				try{
					formatStr(sb, "AbsoluteStoragePath", applicationconfig.getAbsoluteStoragePath());
					formatStr(sb, "AppId", applicationconfig.getAppId());
					formatStr(sb, "AppName", applicationconfig.getAppName());
					formatStr(sb, "StoragePath", applicationconfig.getStoragePath());

					Locale locale = applicationconfig.getLocale();
					formatStr(sb, "Charset", applicationconfig.getCharset().displayName(locale));
					formatStr(sb, "DatabaseType", applicationconfig.getDatabaseType().name());
					formatStr(sb, "Locale", applicationconfig.getLocale().getDisplayName(locale));
				}catch(Exception e){
				}finally{
					// Runs in finally, so the fields gathered before a failing getter, plus the
					// separator, still reach the file.
					sb.append("\n\n=============================================\n\n\n");
					FileUtil
					.writeTextFile(
							file,
							sb.toString(),
							true);
				}
			}

			IUserConfig userconfig = EcpService.getConfigService().getCurrentUserConfig() ;
			if(null != userconfig){
				StringBuilder sb = new StringBuilder("本节点配置:\n");
				try{
					formatStr(sb, "OwnerAppId", userconfig.getOwnerAppId());
					formatStr(sb, "Locale", userconfig.getLocale());
				}catch(Exception e){
				}finally{
					sb.append("\n\n=============================================\n\n\n");
					FileUtil
					.writeTextFile(
							file,
							sb.toString(),
							true);
				}
			}
			
			INodeConfig nodeconf = EcpService.getConfigService().getNodeConfig() ;
			if(null != nodeconf){
				StringBuilder sb = new StringBuilder("本节点配置:\n");
				try{
					formatStr(sb, "IpAddress", nodeconf.getIpAddress());
					formatStr(sb, "StorageRootPath", nodeconf.getStorageRootPath());
					formatStr(sb, "Topic", nodeconf.getTopic());
					formatStr(sb, "Port", nodeconf.getPort());

					formatStr(sb, "ServerType", nodeconf.getServerType().name());
					formatStr(sb, "OperatorSystemType", nodeconf.getOperatorSystemType().name());
				}catch(Exception e){
				}finally{
					sb.append("\n\n=============================================\n\n\n");
					FileUtil
					.writeTextFile(
							file,
							sb.toString(),
							true);
				}
			}
			
			// System properties are written last and without an inner try, so a failure here is
			// absorbed only by the outer catch.
			Properties pro = System.getProperties();  
			Enumeration proNames = pro.propertyNames();  
			StringBuilder sb = new StringBuilder("系统属性:\n");  
			while(proNames.hasMoreElements()){  
					String key = (String)proNames.nextElement();  
					String value = System.getProperty(key);  
					formatStr(sb, key, value);  
				 
			} 
			FileUtil
			.writeTextFile(
					file,
					sb.toString(),
					true);

		}catch(Exception e){
		}
	}
	
	/**
	 * Pads a shorter key so that key plus padding span one less than ws's length, which aligns the
	 * closing brackets. A key at least that long makes substring throw.
	 */
	private void formatStr(StringBuilder sb, String key, Object value) {
		String ws = "                                                             ";
		sb.append("\t[");
		sb.append(key);
		sb.append(ws.substring(key.length()+1));
		sb.append("]:").append("\t\t\t").append(value).append('\n');
	}
	public void build(String arg) {
	}
	/**
	 * Order matters: the memory-log and user-context steps are unguarded, so if getLogRoot throws
	 * in the first step, none of the other files are written.
	 */
	public void build() {
		buildMemoryLog();
		bulidSqlMesLog();

		buildUserContext();
		buildServerInfo();
		buildResultLog();
	}

	/**
	 * getLogRoot creates the folder if it is absent. This call therefore also needs a resolvable
	 * user and may create the folder only to delete it.
	 */
	public void deleteDir() {
		File file = new File(getLogRoot()) ;
		if(null == file || !file.exists()){
			return;
		}else{
			deleteFile(file) ;
		}
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty directory. A null listFiles
	 * result, as for an unreadable directory, is skipped.
	 */
	private void deleteFile(File file) {
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(null != files && files.length >0){
				for(int i=0;i<files.length ; i++){
					deleteFile(files[i]);
				}
			}
		}
		file.delete() ;
	}
	
	private void bulidSqlMesLog() {
		try{
			String sqlLog = memoryLogAccessor
					.readSqlLog();
			// Unlike the other logs, a single non-blank character is enough here. readSqlLog
			// returns null when logging is off.
			if (sqlLog != null && sqlLog.trim().length() > 0) {
				File file = new File(getLogRoot() + "/sqlMesLog.txt");
				FileUtil
				.writeTextFile(
						file,
						sqlLog);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Returns the per-user folder path, creating it if needed. HtmlViewerOutputBuilder places
	 * index.html there.
	 */
	public String getProduce(){
		return getLogRoot();
	}

}
