package com.syrotro.ecp.service.dataaccess;

/**
 * 重新动态模型元模型数据构建
 *
 */
public interface IRefreshDynamicModel {
	
    /**
     * 动态装载修改的资源
     * @param modifiedResourceName 修改的资源名
     */
    void refreshResource(String ... modifiedResourceName);

}
