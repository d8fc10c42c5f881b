package com.syrotro.ecp.service.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 实体数据结构
 */
public class EntityMetadata {
    /** 表名称 */
    private String tableName;

    /** 结构字段 */
    private Map<String, String> fields = new HashMap<String, String>();

    /** 主键属性名称，主键对应的字段名称 */
    private Map<String, String[]> keys = new HashMap<String, String[]>();

    /** 外键属性名称，key-->外键实体属性名称，value-->值外键字段名称 */
    private Map<String, Map<String, String>> fks = new HashMap<String, Map<String, String>>();

    /** Ref字段，key-->字段名称，value-->字段类名 */
    private Map<String, String> refs = new HashMap<String, String>();

    /**
     * EntityMetadata构造
     */
    public EntityMetadata() {

    }

    /**
     * <p>Description: 获取fields</p>
     * @return fields
     */
    public Map<String, String> getFields() {
        // The live map is returned, so callers add fields to it directly.
        return fields;
    }

    /**
     * <p>Description: 获取keys</p>
     * @return keys
     */
    public Map<String, String[]> getKeys() {
        // Each key maps to an array of column names, so one key property can span several columns.
        return keys;
    }

    /**
     * <p>Description: 获取refs</p>
     * @return refs
     */
    public Map<String, String> getRefs() {
        // The live map is returned; callers populate it in place.
        return refs;
    }

    /**
     * <p>Description: 获取外键 </p>
     * @return 外键
     */
    public Map<String, Map<String, String>> getFks() {
        // This is a nested map: the outer key is the foreign-key property and the inner map holds
        // the column names for that key.
        return fks;
    }

    /**
     * <p>Description: 获取表名称</p>
     * @return 表名称
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * <p>Description: 设置表名称</p>
     * @param newtableName 表名称
     */
    public void setTableName(String newtableName) {
        this.tableName = newtableName;
    }
}
