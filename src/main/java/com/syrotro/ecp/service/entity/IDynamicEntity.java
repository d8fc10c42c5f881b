package com.syrotro.ecp.service.entity;

import java.util.Iterator;
import java.util.Map;

/**
 * 动态实体接口
 */
public interface IDynamicEntity {

    /**
     * <p> 设置指定属性名称的属性值 </p>
     *
     * @param propName 属性名称
     * @param value 属性值
     */
    void set(String propName, Object value);

    /**
     * <p> 获取指定属性名称的属性值 </p>
     *
     * @param propName 属性名称
     * @return 属性值
     */
    Object get(String propName);

    /**
     * <p>Description: 设置实体名称
     * @param entityName 实体名称
     */
    void setEntityName(String entityName);

    /**
     * <p> 遍历属性名称和属性值 </p>
     *
     * @return Iterator
     */
    Iterator<Map.Entry<String, Object>> iteratorProperties();
}
