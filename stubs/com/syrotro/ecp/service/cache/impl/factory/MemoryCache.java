/* Stand-in for the platform's cache bundle (not part of this library), in-memory: one cache of CacheFactoryImpl,
 * optionally bounded (least recently used entry evicted) or with a time to live, queryable over its values'
 * properties (Map keys, else bean getters/fields through ClassUtil.getAttribute). */
package com.syrotro.ecp.service.cache.impl.factory;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.cache.ICacheEventListener;
import com.syrotro.ecp.service.cache.IQueryCache;
import com.syrotro.ecp.service.cache.QueryAggregateEntity;
import com.syrotro.ecp.service.cache.QueryAggregatorEnum;
import com.syrotro.ecp.service.cache.QueryComplexEntity;
import com.syrotro.ecp.service.cache.QueryComplexExtEntity;
import com.syrotro.ecp.service.cache.QueryCompareEnum;
import com.syrotro.ecp.service.cache.QueryLogicEnum;
import com.syrotro.ecp.service.cache.QueryOrderEntity;
import com.syrotro.ecp.service.cache.QueryOrderEnum;
import com.syrotro.ecp.service.cache.QuerySimpleEntity;
import com.syrotro.ecp.service.tool.ClassUtil;

class MemoryCache<K, V> implements ICache<K, V>, IQueryCache<V> {

	private final String name;

	/** Time to live in milliseconds, 0 when entries never expire. */
	private final long ttl;

	/** Expiry deadlines in put order, so the expired ones are at the head. */
	private final LinkedHashMap<K, Long> deadlines = new LinkedHashMap<K, Long>();

	private final Map<K, V> map;

	MemoryCache(String name, final int maxSize, long ttl) {
		this.name = name;
		this.ttl = ttl;
		if (maxSize <= 0) {
			map = new LinkedHashMap<K, V>();
		} else {
			map = new LinkedHashMap<K, V>(16, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
					if (size() <= maxSize) {
						return false;
					}
					deadlines.remove(eldest.getKey());
					fire(l -> l.notifyCacheDataEvicted(eldest.getKey(), eldest.getValue()));
					return true;
				}
			};
		}
	}

	/** The entries; the thread cache gives the current thread's own map. */
	Map<K, V> data() {
		return map;
	}

	private void fire(Consumer<ICacheEventListener> event) {
		List<ICacheEventListener> listeners = CacheFactoryImpl.LISTENERS.get(name);
		if (listeners != null) {
			listeners.forEach(event);
		}
	}

	private void purge() {
		long now = System.currentTimeMillis();
		for (Iterator<Map.Entry<K, Long>> it = deadlines.entrySet().iterator(); it.hasNext();) {
			Map.Entry<K, Long> e = it.next();
			if (e.getValue() > now) {
				break;
			}
			it.remove();
			V value = data().remove(e.getKey());
			fire(l -> l.notifyCacheDataExpired(e.getKey(), value));
		}
	}

	@Override
	public synchronized boolean containsKey(K key) {
		purge();
		return data().containsKey(key);
	}

	@Override
	public synchronized V get(K key) {
		purge();
		return data().get(key);
	}

	@Override
	public synchronized Collection<V> get(Collection<K> keys) {
		List<V> result = new ArrayList<V>();
		for (K key : keys) {
			if (containsKey(key)) {
				result.add(data().get(key));
			}
		}
		return result;
	}

	@Override
	public synchronized void put(K key, V value) {
		purge();
		boolean update = data().containsKey(key);
		data().put(key, value);
		if (ttl > 0) {
			deadlines.remove(key);
			deadlines.put(key, System.currentTimeMillis() + ttl);
		}
		fire(update ? l -> l.notifyCacheDataUpdated(key, value) : l -> l.notifyCacheDataPut(key, value));
	}

	@Override
	public synchronized void put(Map<? extends K, ? extends V> entries) {
		entries.forEach(this::put);
	}

	@Override
	public synchronized V remove(K key) {
		if (!containsKey(key)) {
			return null;
		}
		V value = data().remove(key);
		deadlines.remove(key);
		fire(l -> l.notifyCacheDataRemoved(key, value));
		return value;
	}

	@Override
	public synchronized Collection<V> remove(Collection<K> keys) {
		List<V> result = new ArrayList<V>();
		for (K key : keys) {
			if (containsKey(key)) {
				result.add(remove(key));
			}
		}
		return result;
	}

	@Override
	public synchronized Collection<V> values() {
		purge();
		return new ArrayList<V>(data().values());
	}

	@Override
	public synchronized Collection<K> keySet() {
		purge();
		return new LinkedHashSet<K>(data().keySet());
	}

	@Override
	public synchronized int size() {
		purge();
		return data().size();
	}

	@Override
	public synchronized void clear() {
		data().clear();
		deadlines.clear();
		fire(ICacheEventListener::notifyCacheDataRemoveAll);
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public boolean isSearchable(String cacheName) {
		return new CacheFactoryImpl().cacheExists(cacheName);
	}

	@Override
	public List<V> query(QuerySimpleEntity entity) {
		return select(Collections.singletonList(entity), v -> test(v, entity));
	}

	@Override
	public List<V> query(QueryComplexEntity entity) {
		return select(Collections.singletonList(entity), v -> test(v, entity));
	}

	@Override
	public List<V> query(QueryComplexExtEntity entity) {
		return select(Collections.singletonList(entity), v -> test(v, entity));
	}

	@Override
	public List<V> query(List<QueryComplexEntity> left, List<QueryComplexEntity> right, List<QueryLogicEnum> logic) {
		return pairs(left, right, logic);
	}

	@Override
	public List<V> queryExt(List<QueryComplexEntity> left, List<QueryComplexExtEntity> right, List<QueryLogicEnum> logic) {
		return pairs(left, right, logic);
	}

	/** A value is kept when every pair (left i, logic i, right i) holds. */
	private List<V> pairs(List<QueryComplexEntity> left, List<?> right, List<QueryLogicEnum> logic) {
		List<Object> entities = new ArrayList<Object>(left);
		entities.addAll(right);
		return select(entities, v -> {
			for (int i = 0; i < left.size(); i++) {
				if (!logic(logic.get(i), v, left.get(i), right.get(i))) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * Filters the values, then orders them by the entities' order lists; when the entities carry aggregates, the
	 * result holds instead one value per aggregate, in their order.
	 */
	@SuppressWarnings("unchecked")
	private List<V> select(List<?> entities, Predicate<Object> filter) {
		List<V> result = new ArrayList<V>();
		for (V value : values()) {
			if (filter.test(value)) {
				result.add(value);
			}
		}
		List<QueryOrderEntity> orders = new ArrayList<QueryOrderEntity>();
		List<QueryAggregateEntity> aggregates = new ArrayList<QueryAggregateEntity>();
		for (Object entity : entities) {
			// all three query entities have these two properties
			orders.addAll((List<QueryOrderEntity>) listOf(attr(entity, "queryOrderEntitys")));
			aggregates.addAll((List<QueryAggregateEntity>) listOf(attr(entity, "queryAggregateEntitys")));
		}
		Comparator<V> comparator = null;
		for (QueryOrderEntity order : orders) {
			Comparator<V> c = (a, b) -> order(attr(a, order.getAttribute()), attr(b, order.getAttribute()));
			c = order.getOrder() == QueryOrderEnum.Desc ? c.reversed() : c;
			comparator = comparator == null ? c : comparator.thenComparing(c);
		}
		if (comparator != null) {
			result.sort(comparator);
		}
		if (aggregates.isEmpty()) {
			return result;
		}
		List<Object> values = new ArrayList<Object>();
		for (QueryAggregateEntity aggregate : aggregates) {
			values.add(aggregate(result, aggregate));
		}
		return (List<V>) values;
	}

	private static boolean test(Object value, Object condition) {
		if (condition instanceof QuerySimpleEntity) {
			QuerySimpleEntity s = (QuerySimpleEntity) condition;
			return match(attr(value, s.getAttributeName()), s.getAttributeValue(), s.getQueryCompareEnum());
		}
		if (condition instanceof QueryComplexEntity) {
			QueryComplexEntity c = (QueryComplexEntity) condition;
			return logic(c.getQueryLogic(), value, c.getLeftQuerySimple(), c.getRightQuerySimple());
		}
		QueryComplexExtEntity c = (QueryComplexExtEntity) condition;
		return logic(c.getQueryLogic(), value, c.getLeftQuerySimple(), c.getRightQueryComplex());
	}

	/** And, Or, and Not as "left and not right"; with one side missing, that side alone (negated by Not). */
	private static boolean logic(QueryLogicEnum op, Object value, Object left, Object right) {
		if (left == null || right == null) {
			boolean one = test(value, left != null ? left : right);
			return op == QueryLogicEnum.Not ? !one : one;
		}
		boolean l = test(value, left);
		if (op == QueryLogicEnum.Or) {
			return l || test(value, right);
		}
		return l && (op == QueryLogicEnum.Not ? !test(value, right) : test(value, right));
	}

	/**
	 * In takes a collection or array; Between a collection or array of two inclusive bounds; Like a pattern with
	 * '%' (any text) and '_' (one character).
	 */
	private static boolean match(Object attr, Object value, QueryCompareEnum op) {
		switch (op) {
		case Equal:
			return same(attr, value);
		case NotEqual:
			return !same(attr, value);
		case In:
			for (Object item : listOf(value)) {
				if (same(attr, item)) {
					return true;
				}
			}
			return false;
		case Like:
			return attr != null && value != null && Pattern.compile(likeRegex(value.toString()), Pattern.DOTALL).matcher(attr.toString()).matches();
		case Between:
			List<?> bounds = listOf(value);
			return match(attr, bounds.get(0), QueryCompareEnum.GreatThanOrEqual) && match(attr, bounds.get(1), QueryCompareEnum.LessThanOrEqual);
		default:
			Integer c = compare(attr, value);
			return c != null && (op == QueryCompareEnum.GreatThan ? c > 0 : op == QueryCompareEnum.GreatThanOrEqual ? c >= 0
					: op == QueryCompareEnum.LessThan ? c < 0 : c <= 0);
		}
	}

	private static String likeRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		}
		return regex.toString();
	}

	private static boolean same(Object a, Object b) {
		return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
	}

	/** Numbers by value, other comparables of one kind by compareTo; null when not comparable. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Integer compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		return null;
	}

	/** Sort order: nulls first, then compare, else the texts. */
	private static int order(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		Integer c = compare(a, b);
		return c != null ? c : String.valueOf(a).compareTo(String.valueOf(b));
	}

	/** Over the non-null attribute values: Count as Integer, Max/Min the value, Sum as Long or Double, Average as Double. */
	private static Object aggregate(List<?> rows, QueryAggregateEntity aggregate) {
		List<Object> values = new ArrayList<Object>();
		for (Object row : rows) {
			Object value = attr(row, aggregate.getAttribute());
			if (value != null) {
				values.add(value);
			}
		}
		QueryAggregatorEnum kind = aggregate.getAggregator();
		if (kind == QueryAggregatorEnum.Count) {
			return values.size();
		}
		if (kind == QueryAggregatorEnum.Max || kind == QueryAggregatorEnum.Min) {
			Object best = null;
			for (Object value : values) {
				if (best == null || (kind == QueryAggregatorEnum.Max ? order(value, best) > 0 : order(value, best) < 0)) {
					best = value;
				}
			}
			return best;
		}
		BigDecimal sum = BigDecimal.ZERO;
		boolean integral = true;
		for (Object value : values) {
			sum = sum.add(new BigDecimal(value.toString()));
			integral &= value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
		}
		if (kind == QueryAggregatorEnum.Average) {
			return values.isEmpty() ? null : sum.doubleValue() / values.size();
		}
		return integral ? (Object) sum.longValue() : (Object) sum.doubleValue();
	}

	/** A property of a value: a Map's key, else a bean property or field; the value itself for a null name. */
	private static Object attr(Object value, String attribute) {
		if (attribute == null || value == null) {
			return attribute == null ? value : null;
		}
		return value instanceof Map ? ((Map<?, ?>) value).get(attribute) : ClassUtil.getAttribute(value, attribute);
	}

	private static List<?> listOf(Object value) {
		if (value == null) {
			return Collections.emptyList();
		}
		if (value instanceof Collection) {
			return new ArrayList<Object>((Collection<?>) value);
		}
		if (value.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(value); i++) {
				list.add(Array.get(value, i));
			}
			return list;
		}
		return Collections.singletonList(value);
	}
}
