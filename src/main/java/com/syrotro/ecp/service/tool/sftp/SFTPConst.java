package com.syrotro.ecp.service.tool.sftp;

/**
 * SFTP相关的常量
 */
public final class SFTPConst {
	
	/**
	 * 缺省的文件操作的路径分隔符
	 */
	public static final String FILESEPARATOR = "/";
	
	/**
	 * 系统参数表中存储非结构化文件的默认存储路径
	 */
	protected static final String UNSTRUCTURE_DEFAULT_STORAGE = "UNSTRUCTURE_DEFAULT_STORAGE";
	
	/**
	 * 系统参数表中存储以SFTP协议方式，存储非结构化文件的服务器路径和用户名及密码等信息
	 */
	protected static final String UNSTRUCTURE_FILE_STORAGEADDRESS = "UNSTRUCTURE_FILE_STORAGEADDRESS";
	
	/**
	 * 系统参数中存储以SFTP协议方式，存储非结构化文件时的SFTP服务器的登录信息
	 */
	protected static final String SFTP_SETTING = "unstructure.sftp.setting";
	
	/**
	 * 系统参数表中存储非结构化文件的存储地址为SFTP
	 */
	protected static final String STORAGE_ADDRESS_TYPE_SFTP = "SFTP";
	
	/**
	 * 系统参数表中存储非结构化文件的服务器路径的拆分使用的拆分符
	 */
	protected static final String SFTP_SPILOR = "\\|";
	
	/**
	 * 系统参数表中存储非结构化文件的SFTP服务器路径默认使用22端口
	 */
	protected static final int UNSTRUCTURE_SFTP_DEFAULT_PORT = 22;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后的个数
	 */
	protected static final int SFTP_SETTING_LEN = 4;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后的个数（不含密码）
	 */
	protected static final int SFTP_SETTING_LEN_NOPASSWD = 3;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后，主机名所在的索引
	 */
	protected static final int SFTP_SETTING_INDEX_HOST = 0;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后，端口所在的索引
	 */
	protected static final int SFTP_SETTING_INDEX_PORT = 1;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后，用户名所在的索引
	 */
	protected static final int SFTP_SETTING_INDEX_USERNAME = 2;
	
	/**
	 * 系统参数表中拆分非结构化文件的SFTP服务器信息拆分后，密码所在的索引
	 */
	protected static final int SFTP_SETTING_INDEX_PASSWORD = 3;
	
	
	/**
	 * 构造函数 
	 */
	private SFTPConst(){
	}

}
