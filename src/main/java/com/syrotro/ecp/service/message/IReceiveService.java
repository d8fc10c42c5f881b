package com.syrotro.ecp.service.message;

/**
 * 功  能：接收服务接口。
 */
public interface IReceiveService {
	
	/**
	 * 启动服务。
	 */
	public void start();

	/**
	 * 销毁服务。
	 */
	public void destory();
}
