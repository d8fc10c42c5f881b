/*
 * Contract for producing, packing and deleting the on-disk output of a memory-log capture.
 */
package com.syrotro.ecp.service.internal.log.memlog2;

public interface OutputBuilder {

	/**
	 * 获取输出文件(夹)路径
	 */
	public String getProduce();
	
	/**
	 * 打包内存日志输出文件(夹)
	 */
	public void build();
	
	/**
	 * 打包内存日志压缩包
	 */
	public void build(String zipName);
	
	/**
	 * 删除产生物
	 */
	public void deleteDir();
}
