/*
 * Gives a typed key/value API over Hibernate's BoundedConcurrentHashMap, a concurrent map with a
 * fixed capacity that evicts entries once full; values and keys are cast from the raw map on every
 * read.
 */
package com.syrotro.ecp.service.executor;

import java.io.Serializable;
import java.util.Collection;
import java.util.Set;

import org.hibernate.internal.util.collections.BoundedConcurrentHashMap;

public class SoftLimitMRUCache<K, V> implements Serializable {
	private static final long serialVersionUID = -6202484863128427618L;
	public static final int DEFAULT_STRONG_REF_COUNT = 128;
	BoundedConcurrentHashMap cache = null;
	public SoftLimitMRUCache() {
		this(DEFAULT_STRONG_REF_COUNT); 
	}
	
	/**
	 * strongRefCount becomes the map's capacity, and the no-argument constructor passes 128.
	 */
	public SoftLimitMRUCache(int strongRefCount) {
		cache = new BoundedConcurrentHashMap(strongRefCount);
	}
	
	public boolean containsKey(K key) {
		return cache.containsKey(key);
	}
	
	public V get(K key) {
		return (V) cache.get(key);
	}
	
	/**
	 * Reading the old value and writing the new one are two separate map calls, not one atomic
	 * step, so concurrent writers can interleave between them.
	 */
	public V put(K key, V value) {
		V result = (V) cache.get(key);
		cache.put(key, value);
		return result;
	}
	
	public V remove(K key) {
		V result = (V) cache.get(key);
		cache.remove(key);
		return result;
	}
	
	public Collection<V> values() {
		return (Collection<V>) cache.values();
	}
	
	public int size() {
		return cache.size();
	}
	
	public boolean isEmpty() {
		return cache.isEmpty();
	}
	
	public Set<K> keySet() {
		return (Set<K>) cache.keySet();
	}
	
	public void clear() {
		cache.clear();
	}
}
