package com.syrotro.ecp.service.cache;

import java.io.Serializable;

/**
 * 查询统计枚举
 * 
 *
 */
public enum QueryAggregatorEnum implements Serializable {
     /**
      *平均值
      */
    Average, 
    /**
     * count
     */
    Count, 
    /**
     * max
     */
    Max, 
    /**
     * min
     */
    Min, 
    /**
     * sum
     */
    Sum 
}
