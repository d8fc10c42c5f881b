/*
 * Query contract over cached values. It reports whether search is supported, overall or for one
 * named cache, and returns matches for conditions built from the simple, complex and extended
 * query entities.
 */
package com.syrotro.ecp.service.cache;

import java.util.List;

/**
 * 缓存查询接口定义
 *
 */
public interface IQueryCache<V> {

    /**
     * 判断是否支持数据查询功能<br>
     * @return
     */
    boolean isSearchable();
    
    /**
     * 判断名称为cacheName的缓存是否支持查询<br>
     * @param cacheName
     * @return
     */
    boolean isSearchable(String cacheName);
    
    List<V> query(QuerySimpleEntity entity);

    List<V> query(QueryComplexEntity entity);
    
    List<V> query(QueryComplexExtEntity entity);

    /**
     * Takes three lists of conditions and operators in one call; their pairing is left to the
     * implementation.
     */
    List<V> query(List<QueryComplexEntity> left, List<QueryComplexEntity> right, List<QueryLogicEnum> logic);

	/**
	 * Like the list form of query, but the right-hand list holds extended entities that nest a
	 * complex condition.
	 */
	List<V> queryExt(List<QueryComplexEntity> left, List<QueryComplexExtEntity> right, List<QueryLogicEnum> logic);
}
