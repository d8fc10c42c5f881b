package com.syrotro.ecp.service.entity;

/**
 * 实体属性别名字段模型
 */

public class PropertyMetaData extends ColumnMetaData {

    /** 属性枚举 */
    private PropertyTypeEnum propEnum;

    /** 枚举实现类 */
    private String propTypeEnumImpl;

    /**
     * <p>Description: 获取propEnum</p>
     * @return propEnum
     */
    public PropertyTypeEnum getPropEnum() {
        // The property kind is one of ID, FK, FIXED or DYNAMIC.
        return this.propEnum;
    }

    /**
     * <p>Description: 设置propEnum</p>
     * @param newpropEnum propEnum
     */
    public void setPropEnum(PropertyTypeEnum newpropEnum) {
        this.propEnum = newpropEnum;
    }

    /**
     * <p>Description: 获取propTypeEnumImpl</p>
     * @return propTypeEnumImpl
     */
    public String getPropTypeEnumImpl() {
        // This holds a class name as a string, used for enum-typed properties.
        return this.propTypeEnumImpl;
    }

    /**
     * <p>Description: 设置propTypeEnumImpl</p>
     * @param newpropTypeEnumImpl propTypeEnumImpl
     */
    public void setPropTypeEnumImpl(String newpropTypeEnumImpl) {
        this.propTypeEnumImpl = newpropTypeEnumImpl;
    }
}
