/*
 * Lets a ConcurrentHashMap hold null keys and values by replacing null with one shared sentinel
 * object before each call reaches the parent map, which rejects null. get turns a stored sentinel
 * back into null, so a key mapped to null and an absent key both read as null.
 */
package com.syrotro.ecp.service.collection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("serial")
public class YgConcurrentHashMap extends ConcurrentHashMap<Object,Object>
{
	public YgConcurrentHashMap() 
	{
		super();
	}
	
	public  YgConcurrentHashMap(int initialCapacity,float loadFactor)
	{
		super(initialCapacity, loadFactor);
	}
	
	public YgConcurrentHashMap(int initialCapacity)
	{
		super(initialCapacity);
	}
	
	public YgConcurrentHashMap(Map<Object,Object> map)
	{
		super(map);
	}
	
	/**
	 * Sentinel object, compared by identity, so no value passed in by a caller can equal it.
	 */
	final static  Object NULL_KEY = new Object();
	
	static Object maskNull(Object key) {
        return (key == null ? NULL_KEY : key);
    }
	
	static Object unmaskNull(Object key) {
        return (key == NULL_KEY ? null : key);
    }
	
	@Override 
    public boolean contains(Object value) 
	{		
		// contains checks values, as containsValue does, so the value is masked rather than a key.
		value = maskNull(value);
        return super.contains(value);
    }
	
	@Override
	//将NULL值转换为YgConcurrentHashMap的静态对象，使得KEY可以为NULL
	public boolean containsKey(Object key) 
	{
		key = maskNull(key);
		return super.containsKey(key);
	};
	
	@Override
	public boolean containsValue(Object value) {
		value = maskNull(value);
		return super.containsValue(value);
	}
	
	@Override
	public Object get(Object key) 
	{
		key = maskNull(key);
		return unmaskNull(super.get(key));
	}
	
	@Override
	public Object put(Object key, Object value) {
		key = maskNull(key);
		value = maskNull(value);
		return super.put(key, value);
	}
	
	@Override
	public boolean remove(Object key, Object value) {
		key = maskNull(key);	
		return super.remove(key,value);
	};
	
	@Override
	public Object remove(Object key) {
		key = maskNull(key);	
		return super.remove(key);
	}
}
