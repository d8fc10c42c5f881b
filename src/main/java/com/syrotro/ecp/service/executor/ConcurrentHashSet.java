/*
 * A Set backed by a ConcurrentHashMap key set, so concurrent adds and lookups need no outside
 * locking, and iteration never throws ConcurrentModificationException. Null elements are rejected
 * with NullPointerException.
 */
package com.syrotro.ecp.service.executor;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于ConcurrentHashMap的线程安全Set
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Set<E> set = ConcurrentHashMap.newKeySet();

	@Override
	public boolean add(E e) {
		return set.add(e);
	}

	@Override
	public boolean contains(Object o) {
		return set.contains(o);
	}

	@Override
	public Iterator<E> iterator() {
		return set.iterator();
	}

	@Override
	public int size() {
		return set.size();
	}
}
