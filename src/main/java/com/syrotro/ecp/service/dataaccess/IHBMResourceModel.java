/*
 * Describes one mapping resource: its location, when it last changed, the entity it maps, its
 * parsed metadata and a stream of its contents.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.entity.DynamicEntityMetaData;

import java.io.InputStream;
import java.net.URL;

/**
 * Hibernate Model 接口规范
 *
 */
public interface IHBMResourceModel{
	
    URL getURL();

    long getLastModified();

    String getEntityName();

    /**
     * 获取HBM模型数据
     * @return HBM数据（DynamicEntityMetaData包含符合hibernate规范的xml文件配置数据）
     */
    DynamicEntityMetaData getHbmEntity();

    InputStream getInputStream();

}
