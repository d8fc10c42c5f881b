package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 查询逻辑枚举
 * 
 *
 */
public enum QueryLogicEnum implements Serializable {

    /**
     * 并  
     */
    And,
    
    /**
     * 或  
     */
    Or, 
    
    /**
     * 非 
     */
    Not
}
