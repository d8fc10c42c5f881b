/*
 * Holds the resource ids that utility code passes when it raises errors. Each id is the group
 * prefix "E0208." joined to a four-digit serial, so an id reads like "E0208.0027". Serials run
 * 0001 to 0031 across groups for arrays, reflection, compression, type casts, hashing and ciphers,
 * Base64, files and streams, JSON, math, XML, lookups, bad parameters and SFTP settings. The
 * private constructor stops the class from being instantiated.
 */
package com.syrotro.ecp.service.tool.exception.res;

/**
 * @ClassName ToolExResConst
 * @Description 错误编码对应的资源id，错误编码的大组编号一律用"E0208"
 */
public final class ToolExResConst {
	
	/**
	 * Every id below is a compile-time constant built from this prefix, so Java inlines it into
	 * calling classes, and a changed value reaches them only when they are recompiled.
	 */
	public static final String EX_ECP_UTIL = "E0208.";
	//通用数组操作异常
	public static final String EX_UTIL_ARRAY_OUT_OF_BOUNDS = EX_ECP_UTIL + "0001";
	public static final String EX_UTIL_ARRAY_MERGE = EX_ECP_UTIL + "0002";
	public static final String EX_UTIL_ARRAY_COMPARE = EX_ECP_UTIL + "0003";
	
	//反射标准操作异常
	public static final String EX_UTIL_PROPERTY_ACCESS = EX_ECP_UTIL + "0004";
	public static final String EX_UTIL_METHOD_CALL = EX_ECP_UTIL + "0005";
	public static final String EX_UTIL_OBJ_CREATE = EX_ECP_UTIL+ "0006";
	
	//压缩解压缩异常
	public static final String EX_UTIL_COMPRESS = EX_ECP_UTIL + "0007";
	public static final String EX_UTIL_DECOMPRESS = EX_ECP_UTIL + "0008";
	
	//类型转换时发生异常
	public static final String EX_UTIL_TYPE_CAST = EX_ECP_UTIL + "0009";
	
	//利用常用加密算法加密时发生异常
	public static final String EX_UTIL_ENCRYPT_MD5 = EX_ECP_UTIL + "0010";
	public static final String EX_UTIL_ENCRYPT_SHA = EX_ECP_UTIL + "0011";
	public static final String EX_UTIL_ENCRYPT_DES = EX_ECP_UTIL + "0012";
	
	//利用BASE64对数据进行编码和解码时发生异常
	public static final String EX_UTIL_ENCODE_BASE64 = EX_ECP_UTIL + "0013";
	
	//文件操作异常
	public static final String EX_UTIL_FILE_COPY = EX_ECP_UTIL + "0014";
	public static final String EX_UTIL_FILE_MOVE = EX_ECP_UTIL + "0015";
	public static final String EX_UTIL_FILE_DELETE = EX_ECP_UTIL + "0016";
	public static final String EX_UTIL_FILE_RW = EX_ECP_UTIL + "0017";
	public static final String EX_UTIL_STREAM_RW = EX_ECP_UTIL + "0018";
	public static final String EX_UTIL_STREAM_CLOSE = EX_ECP_UTIL + "0019";
	
	//json操作异常
	public static final String EX_UTIL_JSON_PARSE = EX_ECP_UTIL + "0020";
	
	//数值运算异常
	public static final String EX_UTIL_MATH_OPERATION = EX_ECP_UTIL + "0021";
	
	//xml操作异常
	public static final String EX_UTIL_XML_PARSE = EX_ECP_UTIL + "0022";
	
	//寻找类、服务、资源异常
	public static final String EX_UTIL_CLASS_FIND = EX_ECP_UTIL + "0023";
	public static final String EX_UTIL_SERVICE_FIND = EX_ECP_UTIL + "0024";
	public static final String EX_UTIL_RES_FIND = EX_ECP_UTIL + "0025";
	
	//工具类接口入参错误
	public static final String EX_UTIL_PARAM_INVALID = EX_ECP_UTIL + "0026";
	
	//SFTP配置异常
	public static final String EX_UTIL_SFTP_HOST_NULL = EX_ECP_UTIL + "0027";
	public static final String EX_UTIL_SFTP_STORATEADDRESS_NULL = EX_ECP_UTIL + "0028";
	/**
	 * SFTPUtil.getChannel raises this when the username field of the SFTP setting is empty.
	 */
	public static final String EX_UTIL_SFTP_USERNAME_NULL = EX_ECP_UTIL + "0029";
	/**
	 * Raised by SFTPUtil.getChannel when the "unstructure.sftp.setting" system property is absent
	 * or empty.
	 */
	public static final String EX_UTIL_SFTP_SETTING_NULL = EX_ECP_UTIL + "0030";
	/**
	 * Raised when that property does not split into exactly three or four '|'-separated fields.
	 */
	public static final String EX_UTIL_SFTP_SETTING_ERROR = EX_ECP_UTIL + "0031";
	
	/**
	 * 构造函数 
	 */
	private ToolExResConst(){
	}

}
