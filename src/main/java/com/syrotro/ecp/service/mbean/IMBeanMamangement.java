package com.syrotro.ecp.service.mbean;

/**
 * 功  能：MBean管理接口。
 */
public interface IMBeanMamangement {
	
	/**
	 * 根据服务器唯一编码和MBean类型获取MBean实例。
	 *
	 * @param serverCode
	 *    要获取服务器的唯一编码
	 * @param mBeanClass
	 *    要获取的MBean类型
	 * @param <T>
	 *    {@code mBeanClass}的类型
	 * @return
	 *    MBean实例
	 */
	<T> T newMBeanInstance(String serverCode, Class<T> mBeanClass);

}
