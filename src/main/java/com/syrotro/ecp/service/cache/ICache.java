/*
 * Generic key-value cache contract with single and batch get, put and remove, plus keys, values,
 * size and clear. Batch get and remove return values without their keys.
 */
package com.syrotro.ecp.service.cache;

import java.util.Collection;
import java.util.Map;

/**
 * 缓存接口定义
 *
 */
public interface ICache<K, V> {

    boolean containsKey(K key);

    V get(K key);

    Collection<V> get(Collection<K> keys);

    void put(K key, V value);

    void put(Map<? extends K, ? extends V> map);

    V remove(K key);

    Collection<V> remove(Collection<K> keys);

    
    Collection<V> values();
    
    Collection<K> keySet();
    
    int size();

    void clear();
}
