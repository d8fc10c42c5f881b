/*
 * Builds SFTPChannel objects either from an explicit host, port, user and password, or from the
 * "unstructure.sftp.setting" system property. That property is parsed once into static fields,
 * which every later call reuses. It is split on '|' into host, port, username and an optional
 * password, and each missing or malformed piece raises EcpRuntimeException with an E0208 code. A
 * separate static flag records whether SFTP is in use; getChannel never reads it.
 */
package com.syrotro.ecp.service.tool.sftp;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.tool.exception.res.ToolExResConst;

/**
 * @类描述：SFTP连接管理
 * 		 1、提供SFTPChannel类型的全局static访问点
 */
public final class SFTPUtil {
	
	/**
	 * 是否使用了SFTP方式访问
	 */
	private static boolean isUseSFTP = false;

	/**
	 * SFTP服务器主机名
	 */
	private static String host;
	
	/**
	 * SFTP服务器端口
	 */
	private static int port;
	
	/**
	 * SFTP服务器用户名
	 */
	private static String username;
	
	/**
	 * SFTP服务器密码
	 */
	private static String password;
	
	//构造函数
	private SFTPUtil() {
	}
	
	/**
	 * 
	 * 获取SFTPUtil实例
	 * @return SFTPUtil
	 */
	public static SFTPUtil newInsance(){
		// All state is static, so the returned instance carries nothing of its own.
		return new SFTPUtil();
	}
	
	/**
	 * 根据用户的参数，连接SFTP服务器，获取SFTPChannel
	 * @param phost
	 * @param ppost
	 * @param puserName
	 * @param ppasswd
	 * @return
	 */
	public static SFTPChannel getChannel(String phost,int ppost,String puserName,String ppasswd){
		// Ignores and leaves untouched the values cached from the system property.
		return new SFTPChannel(phost,ppost,puserName,ppasswd);
	}
	
	/**
	 * 从系统属性<b>"unstructure.sftp.setting"</b>获取SFTP服务器信息
	 * 连接SFTP服务器，获取SFTPChannel
	 * @return SFTPChannel
	 */
	public static SFTPChannel getChannel(){
		
		//只取一次参数
		if(null == host){
			
			String sftpSetting = System.getProperty(SFTPConst.SFTP_SETTING);
			
			//如果未配置参数，则报错
			if(StringUtil.isEmptyString(sftpSetting)){
				throw new EcpRuntimeException(ToolExResConst.EX_UTIL_SFTP_SETTING_NULL, "使用SFTP协议存储文件时在系统参数中没配置信息");
			}
			
			// The pattern is an escaped regex, so '|' splits literally; split drops trailing empty
			// fields, so "h|22|u|" yields three parts and is read as having no password.
			String[] settingArr = sftpSetting.split(SFTPConst.SFTP_SPILOR);
			int settingArrlen = settingArr.length;
			
			//如果参数拆分后的个数不对，则报错
			if(settingArrlen != SFTPConst.SFTP_SETTING_LEN && settingArrlen != SFTPConst.SFTP_SETTING_LEN_NOPASSWD){
				throw new EcpRuntimeException(ToolExResConst.EX_UTIL_SFTP_SETTING_ERROR, "使用SFTP协议存储文件时在系统参数中配置信息有误");
			}
			//主机名
			String phost = settingArr[SFTPConst.SFTP_SETTING_INDEX_HOST];
			if(StringUtil.isEmptyString(phost)){
				throw new EcpRuntimeException(ToolExResConst.EX_UTIL_SFTP_HOST_NULL, "使用SFTP协议存储文件时在系统参数中没配置默认的服务器连接地址");
			}
			// An empty port field keeps 22; a non-numeric one throws NumberFormatException from
			// parseInt. host is set only after every check has passed.
			port = SFTPConst.UNSTRUCTURE_SFTP_DEFAULT_PORT;
			//端口号
			String pport = settingArr[SFTPConst.SFTP_SETTING_INDEX_PORT];
			if(StringUtil.isNotEmpty(pport)){
				port = Integer.parseInt(pport);
			}
			//用户名
			username = settingArr[SFTPConst.SFTP_SETTING_INDEX_USERNAME];
			if(StringUtil.isEmptyString(username)){
				throw new EcpRuntimeException(ToolExResConst.EX_UTIL_SFTP_USERNAME_NULL, "使用SFTP协议存储文件时在系统参数中没配置默认的用户名");
			}
			
			//密码
			if(settingArrlen == SFTPConst.SFTP_SETTING_LEN){
				// Only the four-field form assigns password; with three fields it stays null and
				// is passed to SFTPChannel that way.
				password = settingArr[SFTPConst.SFTP_SETTING_INDEX_PASSWORD];
			}
			host = phost;
		}
		
		// After the first success host is non-null, so later changes to the system property are
		// not seen.
		return new SFTPChannel(host,port,username,password);
		
	}

	public static boolean isUseSFTP() {
		return isUseSFTP;
	}

	public static void setUseSFTP(boolean newIsUseSFTP) {
		isUseSFTP = newIsUseSFTP;
	}
}
