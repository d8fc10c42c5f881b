package com.syrotro.ecp.service.entity;

/**
 * 属性数据类型枚举
 */
public enum PropertyDataTypeEnum {

    /** 字节型 */
    Byte,

    /** 短整型 */
    Short,

    /** 整型 */
    INTEGER,

    /** 长整型 */
    LONG,

    /** 浮点型 */
    BIG_DECIMAL,

    /** 字符型 */
    STRING,

    /** 日期型 */
    DATE,

    /** 日期时间型 */
    TIMESTAMP,

    /** BLOB */
    BLOB,

    /** CLOB */
    CLOB,

    /** 枚举类型 */
    EnumType,

    /** Boolean类型 */
    BOOLEAN,

    /** 超长文本类型 */
    TEXT
}
