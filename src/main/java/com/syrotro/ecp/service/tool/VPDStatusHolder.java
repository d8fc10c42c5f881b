/*
 * Package-local bridge to VPDUtil: setVPDStatus hands the company ID to VPDUtil and then logs it
 * at info level, while getVPDStatus reads the current company ID back from VPDUtil.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

/**
 * VPD的值放在线程变量中进行处理.
 * 
 * 
 *
 */
public final class VPDStatusHolder{

	/**
	 * 日志记录器
	 */
	private static final IEcpLog LOG =  EcpLogFactory.getLog(VPDStatusHolder.class);
	
	/**
	 * 禁止实例化该对象.
	 */
	private VPDStatusHolder(){
	}
	
    /**
     * 切换VPD到公司编号的线程数据库连接中.
     */
    static void setVPDStatus(String compId) {
    	//在此完成真正的VPDUtil调用.
		VPDUtil.setVPDCompIDEnabled(compId);
		if(LOG.isInfoEnabled()){
			LOG.info("切换数据库连接VPD成功，线程数据成功，为：" + compId);
		}
    }
    
	/**
     *得到VPD中的公司编号值.
     *@return 公司编号值
     */
    static String getVPDStatus(){
		return VPDUtil.getVPDCompID();
    }
}
