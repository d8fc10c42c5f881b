package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 排序枚举
 * 
 *
 */
public enum QueryOrderEnum implements Serializable {
    /**
     * 正序  
     */
    Asc, 
    /**
     * 倒序
     */
    Desc 
}
