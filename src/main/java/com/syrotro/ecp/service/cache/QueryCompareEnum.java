package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 
 * 查询比较枚举
 * 
 *
 */
public enum QueryCompareEnum implements Serializable{
    /**
     * between
     */
    Between,
    
    /**
     * 等于  
     */
    Equal, 
    
    /**
     * 大于  
     */
    GreatThan, 
    
    /**
     * 大于等于  
     */
    GreatThanOrEqual, 
   /**
    * like
    */
    Like,
   
    /**
     * in
     */
    In, 
    
    /**
     * 小于  
     */
    LessThan, 
    
    /**
     * 小于等于 
     */
    LessThanOrEqual,
    
    /**
     *不等于
     */
    NotEqual 
}
