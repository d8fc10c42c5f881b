package com.syrotro.ecp.service.entity;

/**
 * 实体属性类型枚举
 */
public enum PropertyTypeEnum {

    /** ID属性、外键属性、固定属性、动态属性 */
    ID, FK, FIXED, DYNAMIC
}
