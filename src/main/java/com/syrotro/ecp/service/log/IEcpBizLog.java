package com.syrotro.ecp.service.log;

/**
 *<p>Description: [ 功能描述：业务日志服务接口]</p>
 */
public interface IEcpBizLog {
	
	/**
	 * 业务开始日志.
	 * 
	 * @param interfaceCode CM
	 * @param names 描述
	 * @param args 参数
	 */
	void bizStart(String interfaceCode, String[] names, Object... args);

	
	/**
	 * 业务结束日志.
	 * 
	 * @param interfaceCode CM
	 * @param result 结果
	 */
	void bizEnd(String interfaceCode, Object result);
	

	/**
	 * 业务日志.
	 * 
	 * @param interfaceCode CM
	 * @param infos 日志描述
	 */
	void bizLog(String interfaceCode, Object... infos);
	

	/**
	 * 是否记录业务日志.
	 * 
	 * @return true, if is biz log enabled
	 */
	boolean isBizLogEnabled();

}
