/*
 * Generic base DAO for one entity type: a subclass supplies the entity name, and every operation
 * is handed to an IHibernateTemplate fetched lazily. Single-entity and collection writes pass
 * straight through. The key-list deletes and finds split large key lists into fixed-size IN
 * batches. They instead make one call per key when metadata shows a multi-column key whose
 * property name matches the key objects' class. findByMultiKeys builds OR-of-AND HQL with bound
 * text parameters, cut into chunks near 7,800 characters. Collaborators are cached in fields and
 * can be replaced through the setters.
 */
package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.model.IPersistObject;
import com.syrotro.ecp.service.tool.DBUitl;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class EntityDAO<T extends IPersistObject> implements IEntityDAO<T> {

	/** A property name, or a dotted path of them, as findByMultiKeys writes it into HQL. */
	private static final Pattern PROPERTY_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	private IStatelessSession statelessSession;

	protected abstract String getEntityName();

	/**
	 * Looks the service up in OSGi only while the field is null and then keeps it. If no service
	 * is registered it throws a RuntimeException, so callers never get null from here.
	 */
	protected IStatelessSession getStatelessSession() {
		if (statelessSession == null) {
            statelessSession = OSGiUtil.getService(IStatelessSession.class);
            if (statelessSession == null) {
            	throw new RuntimeException("服务" + IStatelessSession.class.getName() + "还未发布成功!");
            }
        }
		return statelessSession;
	}

	public void setStatelessSession(IStatelessSession newStatelessSession) {
		statelessSession = newStatelessSession;
	}

	private IHibernateTemplate hibernateTemplate;

	/**
	 * Unlike the OSGi getters there is no null check: if DBUitl returns null the field stays null
	 * and the lookup runs again on the next call.
	 */
	protected IHibernateTemplate getHibernateTemplate() {
		if (hibernateTemplate == null) {
			hibernateTemplate = DBUitl.getHibernateTemplate();
		}
		return hibernateTemplate;
	}

	public void setHibernateTemplate(IHibernateTemplate newHibernateTemplate) {
		hibernateTemplate = newHibernateTemplate;
	}

	private ISQLTemplate sqlTemplate;

	/**
	 * Same lazy pattern as getHibernateTemplate, drawing the template from DBUitl.
	 */
	protected ISQLTemplate getSqlTemplate() {
		if (sqlTemplate == null) {
			sqlTemplate = DBUitl.getSqlTemplate();
		}
		return sqlTemplate;
	}

	public void setSqlTemplate(ISQLTemplate newSqlTemplate) {
		sqlTemplate = newSqlTemplate;
	}

	private IEntityMetadataService metadataService;
    
    /**
     * Same lookup-and-throw pattern as getStatelessSession; the primary-key methods and the
     * composite-key checks depend on this service.
     */
    protected IEntityMetadataService getMetadataService() {
        if (metadataService == null) {
            metadataService = OSGiUtil.getService(IEntityMetadataService.class);
            if (metadataService == null) {
              	throw new RuntimeException("服务" + IEntityMetadataService.class.getName() + "还未发布成功!");
            }
        }
        return metadataService;
    }
    
    public void setMetadataService(IEntityMetadataService newMetadataService) {
    	metadataService = newMetadataService;
    }
    
	public void persist(T entity) {
		getHibernateTemplate().persist(entity);
	}

	public void update(T entity) {
		getHibernateTemplate().update(entity);
	}

	public void delete(T entity) {
		getHibernateTemplate().delete(entity);
	}
	
	/**
	 * Uses the class's fully qualified name as the entity name rather than getEntityName(), so it
	 * reaches whatever entity is mapped under that class name.
	 */
	@Override
	public void delete(Class<T> entityClass, Serializable primaryKey) {
		delete(entityClass.getName(), primaryKey);
	}

	@Override
	public T find(Class<T> entity, Serializable primaryKey) {
		return find(entity.getName(), primaryKey);
	}
	
	protected void delete(String entityName, Serializable primaryKey) {
		getHibernateTemplate().delete(entityName, primaryKey);
	}

	@SuppressWarnings("unchecked")
	protected T find(String entityName, Serializable primaryKey) {
		return (T) getHibernateTemplate().find(entityName, primaryKey);
	}
	
	public void persist(Collection<T> entities) {
		getHibernateTemplate().saveAllEntity(entities);
	}
	
	public void update(Collection<T> entities) {
		getHibernateTemplate().updateAllEntity(entities);
	}
	
	public void delete(Collection<T> entities) {
		getHibernateTemplate().deleteAllEntity(entities);
	}
	
	/**
	 * The HQL is only "from" plus the entity name; paging is left to the template, and rows come
	 * back typed only as Serializable.
	 */
	protected List<? extends Serializable> findAll(String entityName, int page, int pageSize) {
		return getHibernateTemplate().findByHQL("from " + entityName, page,
				pageSize, Serializable.class);
	}

	@Deprecated
	protected void delete(String entityName, Map<String, Object> keys) {
		getHibernateTemplate().delete(entityName, keys);
	}

	@SuppressWarnings("unchecked")
	protected T find(String entityName, Map<String, Object> keys) {
		return (T) getHibernateTemplate().find(entityName, keys);
	}

	@Override
	public void delete(Serializable primaryKey) {
		getHibernateTemplate().delete(getEntityName(), primaryKey);
	}

	@Override
	public void delete(Map<String, Object> keys) {
		getHibernateTemplate().delete(getEntityName(), keys);
	}

	@Override
	public void deleteByPrimaryKeys(List<? extends Serializable> primaryKeys) {
		// Resolves the primary-key property name from metadata and reuses the property-key
		// batching below.
		String primaryKeyProperty = getMetadataService().getPrimaryKeyProperty(getEntityName());
		deleteByPropertyKeys(primaryKeyProperty, primaryKeys);

	}
	
	@Override
	public void deleteByPropertyKeys(String propertyName, List<? extends Serializable> keys) {
		// Null input, an empty list or a null first element deletes nothing; only the first key is
		// checked for null.
		if (keys == null || keys.size() == 0 || keys.get(0) == null) {
			return;
		}
		String entityName = getEntityName();
		// 联合主键删除
		if ((getMetadataService() != null) && getMetadataService().getPrimaryKeyColumn(entityName).length > 1
				&& getMetadataService().getPrimaryKeyProperty(entityName).equals(keys.get(0).getClass().getName())) {
			// Composite-key branch: taken when the key spans more than one column and the first
			// key's class name equals the name from getPrimaryKeyProperty. Each key is then
			// deleted with its own call, with no batching.
			for (Serializable primaryKey : keys) {
				getHibernateTemplate().delete(entityName, primaryKey);
			}
		} else {
			// The batch size comes from the first key alone: 500, or 200 when its string form is
			// longer than 10 characters.
			int batchInSize = 500;
			// 针对数据库性能考虑，键值较长时减小每批数量，分段删除
			if (keys.get(0).toString().length() > 10) {
				batchInSize = 200;
			}
			// propertyName is concatenated into the HQL as given; only the key values are bound,
			// through :keyList.
			String hql = "delete " + entityName + " where " + propertyName + " in (:keyList)";
			if (keys.size() <= batchInSize) {
				getHibernateTemplate().bulkUpdate(hql, "keyList", keys);
			} else {
				// Example: 1,050 short keys give mod = 2, so ranges [0,500) and [500,1000) run
				// here. The remainder of 50 runs below as [1000,1050). Exactly 1,000 keys leave no
				// remainder and skip that last call.
				int mod = keys.size() / batchInSize;
				for (int i = 0; i < mod; i++) {
					int fromIndex = i * batchInSize;
					int toIndex = fromIndex + batchInSize;
					List<? extends Serializable> subList = keys.subList(fromIndex, toIndex);
					getHibernateTemplate().bulkUpdate(hql, "keyList", subList);
				}
				if (keys.size() % batchInSize != 0) {
					List<? extends Serializable> lastList = keys.subList(mod * batchInSize, keys.size());
					getHibernateTemplate().bulkUpdate(hql, "keyList", lastList);
				}
			}
		}
	}

	@Override
	public T find(Serializable primaryKey) {
		// Same primary-key lookup as find(String, Serializable), but using the subclass's entity
		// name.
		return (T) getHibernateTemplate().find(getEntityName(), primaryKey);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByMultiKeys(List<Map<String, Object>> multiKeys) {
		// Only the first map is checked for null; the result in that case is an immutable empty
		// list.
		if (multiKeys == null || multiKeys.size() == 0 || multiKeys.get(0) == null) {
			return Collections.emptyList();
		}
		String entityName = this.getEntityName();
		// 条件长度超过7800个字符时，针对数据库性能考虑，进行分段查询并且组装数据
		List<T> dataList = new ArrayList<T>();
		List<String> queryList = new ArrayList<String>();
		List<Map<String, Object>> paramsList = new ArrayList<Map<String, Object>>();
		// query holds the OR of groups for the current chunk and params holds the values bound in
		// it. Both are replaced together when a chunk closes, so each chunk pairs with the map at
		// the same index in paramsList.
		StringBuffer query = new StringBuffer();
		Map<String, Object> params = new HashMap<String, Object>();
		for (Map keyMap : multiKeys) {
			StringBuffer keyCondition = new StringBuffer();
			// The separator is added only once the chunk already has text, so the first group of
			// every chunk starts bare.
			if (StringUtil.isNotEmptyString(query.toString())) {
				query.append(" or ");
			}
			query.append("(");
			Iterator<Map.Entry<String, Object>> iter = keyMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String keyName = entry.getKey();
				Object keyValue = entry.getValue();
				if (StringUtil.isNotEmptyString(keyCondition.toString())) {
					keyCondition.append(" and ");
				}
				// Only a property name is written into the HQL; the value is bound as a parameter.
				if (!PROPERTY_NAME.matcher(keyName).matches()) {
					throw new IllegalArgumentException("Not a property name: " + keyName);
				}
				keyCondition.append(keyName).append(" = ");
				// Numbers are written unquoted. Every other value is bound as text, which the
				// database compares as it did the quoted literal, so a null value becomes 'null'.
				if (keyValue instanceof Number) {
					keyCondition.append(keyMap.get(keyName));
				} else {
					// Names come from the current chunk's map size, so they run key0, key1 and so
					// on, restarting at key0 in each new chunk. Example: {code: "A", qty: 3}
					// becomes (code = cast(:key0 as string) and qty = 3) with key0 bound to "A".
					// Term order follows the map's iteration order.
					String paramName = "key" + params.size();
					keyCondition.append("cast(:").append(paramName).append(" as string)");
					params.put(paramName, String.valueOf(keyMap.get(keyName)));
				}
			}
			if (StringUtil.isNotEmptyString(keyCondition.toString())) {
				query.append(keyCondition.toString());
			}
			query.append(")");
			// The length is checked after a group is appended, so a chunk can exceed 7,800
			// characters by one group. The buffer and its parameters are reset, so the next chunk
			// starts without a leading " or ".
			if (query.length() > 7800) {
				queryList.add(query.toString());
				paramsList.add(params);
				query = new StringBuffer();
				params = new HashMap<String, Object>();
			}
		}
		// The last chunk is added unless the last group already closed it. Each chunk runs as its
		// own query with no row limit, and results are concatenated in chunk order.
		if (query.length() > 0) {
			queryList.add(query.toString());
			paramsList.add(params);
		}
		for (int i = 0; i < queryList.size(); i++) {
			String hql = "from " + entityName + " where " + queryList.get(i);
			dataList.addAll((List<T>) (List<?>) getHibernateTemplate().findByHQLWithoutRowNumLimit(hql, paramsList.get(i), IPersistObject.class));
		}
		return dataList;
	}
	
	@Override
	public List<T> findByPrimaryKeys(List<? extends Serializable> primaryKeys) {
		// Same as findByPropertyKeys, using the metadata's primary-key property name.
		String primaryKeyProperty = getMetadataService().getPrimaryKeyProperty(getEntityName());
		return findByPropertyKeys(primaryKeyProperty, primaryKeys);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List<T> findByPropertyKeys(String propertyName, List<? extends Serializable> keys) {
		// Null input, an empty list or a null first key returns the raw immutable EMPTY_LIST.
		if (keys == null || keys.size() == 0 || keys.get(0) == null) {
			return Collections.EMPTY_LIST;
		}
		String entityName = this.getEntityName();
		List<T> dataList = new ArrayList<T>();
		// 联合主键查询
		if ((getMetadataService() != null) && (getMetadataService().getPrimaryKeyColumn(entityName).length > 1)
				&& getMetadataService().getPrimaryKeyProperty(entityName).equals(keys.get(0).getClass().getName())) {
			// Composite-key branch, using the same test as deleteByPropertyKeys. It makes one find
			// per key and appends each result in key order.
			for (Serializable primaryKey : keys) {
				dataList.add((T) getHibernateTemplate().find(entityName, primaryKey));
			}
		} else {
			// Batch sizes and ranges match deleteByPropertyKeys. A single batch returns the
			// template's list directly, while several batches are concatenated into dataList in
			// key order.
			int batchInSize = 500;
			// 针对数据库性能考虑，键值较长时减小每批数量，进行分段查询并且组装数据
			if (keys.get(0).toString().length() > 10) {
				batchInSize = 200;
			}
			String hql = "from " + entityName + " where " + propertyName + " in (:keyList)";
			if (keys.size() <= batchInSize) {
				return (List<T>) (List<?>) getHibernateTemplate().findByHQLWithoutRowNumLimit(hql, "keyList", keys, IPersistObject.class);
			} else {
				int mod = keys.size() / batchInSize;
				for (int i = 0; i < mod; i++) {
					int fromIndex = i * batchInSize;
					int toIndex = fromIndex + batchInSize;
					List<? extends Serializable> subList = keys.subList(fromIndex, toIndex);
					dataList.addAll((List<T>) (List<?>) getHibernateTemplate().findByHQLWithoutRowNumLimit(hql, "keyList", subList, IPersistObject.class));
				}
				if (keys.size() % batchInSize != 0) {
					List<? extends Serializable> lastList = keys.subList(mod * batchInSize, keys.size());
					dataList.addAll((List<T>) (List<?>) getHibernateTemplate().findByHQLWithoutRowNumLimit(hql, "keyList", lastList, IPersistObject.class));
				}
			}
		}
		return dataList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T find(Map<String, Object> keys) {
		return (T) getHibernateTemplate().find(getEntityName(), keys);
	}

	@Override
	public T merge(T entity) {
		return getHibernateTemplate().merge(entity);
	}

	@Override
	public void evict(T entity) {
		getHibernateTemplate().evict(entity);
	}

	@Override
	public Object doInHibernate(IHibernateCallBack callback) {
		// Passes this DAO's entity name to the template's two-argument doInHibernate rather than
		// the deprecated one-argument form.
		return getHibernateTemplate().doInHibernate(getEntityName(), callback);
	}

	@Override
	public void addFilter(HibernateFilterEntity... filters) {
		// Passed through unchanged; each HibernateFilterEntity pairs a filter name with its
		// parameter values.
		getHibernateTemplate().addFilter(filters);
	}

	@Override
	public void removeFilter(String... filterNames) {
		getHibernateTemplate().removeFilter(filterNames);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<T> findAll(int page, int pageSize) {
		// Copies the Serializable rows into a List<T> with an unchecked cast per element; a null
		// or empty page yields an immutable empty list.
		List<? extends Serializable> data = findAll(getEntityName(), page, pageSize);
		if(data != null && data.size() > 0) {
			List<T> dataList = new ArrayList<T>();
			Iterator<? extends Serializable> it = data.iterator();
			while(it.hasNext()) {
				dataList.add((T)it.next());
			}
			return dataList;
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<T> findByExample(T example, int page, int pageSize) {
		return getHibernateTemplate().findByExample(example, page, pageSize);
	}

	@Override
	public List<T> findByCondition(String hql, Map<String, Object> params,
			int page, int pageSize, Class<T> entity) {
		// The caller's HQL and class are passed through as given; unlike the other finders, this
		// one is not tied to getEntityName().
		return getHibernateTemplate().findByHQL(hql, params, page, pageSize, entity);
	}
}
