package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.model.IPersistObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.hibernate.LockMode;

/**
 * 持久层Hibernate访问模板，所有使用Hibernate访问的数据访问对象都必须继承使用该接口
 */
public interface IHibernateTemplate extends IPersist,IHQLQuery,ICriteriaQuery {

	/**
	 * 根据传递的 HQL 进行批量更新
	 * 
	 * @param hql
	 */
	int bulkUpdate(String hql);
	/**
	 * 根据指定的HQL语句，及参数进行HQL批量更新.<br>
	 * @param hql HQL语句
	 * @param paramName 参数名
	 * @param paramValue 参数值
	 * @return 操作数据行数
	 */
	int bulkUpdate(String hql,String paramName,Object paramValue) ;
	
	/**
	 * Binds every map entry as a named parameter and returns the number of affected rows.
	 */
	int bulkUpdate(String hql,Map<String, ? extends Object> params) ;

	/**
	 * 将传递的持久化对象进行合并操作
	 * 
	 * @param entity 待合并的持久化对象
	 * @return <T extends IPersistObject> T
	 */
	<T extends IPersistObject> T merge(T entity);
	/**
	 * 执行缓存同步会话操作
	 * 
	 */
	void clearSession();
	/**
	 * 执行缓存同步会话操作
	 * 
	 */
	void clearSession(String entityName);

	/**
	 * 将指定实体对象从session中根据主键进行移除
	 * 
	 * @param enity session中的实体对象
	 */
	void evict(IPersistObject enity);

	/**
	 * 将指定实体对象从session中根据主键进行远程移除
	 * 
	 * @param entity
	 *            实体对象
	 */
	void evictSessionFactory(IPersistObject entity);

	/**
	 * Evicts by explicit identifier, for cases where the entity's own id is not set.
	 */
	void evictSessionFactory(IPersistObject entity, Serializable identifier);

	/**
	 * 将session中的操作同步到数据库
	 */
	void flushSession();

	/**
	 * Flushes only the session bound to the named entity.
	 */
	void flushSession(String entityName);

	@Deprecated // 请使用doInHibernate(String entityName, IHibernateCallBack callback)
	Object doInHibernate(IHibernateCallBack callback);

	/**
	 * The entity name selects which session or factory runs the callback. EntityDAO always passes
	 * its own entity name.
	 */
	Object doInHibernate(String entityName, IHibernateCallBack callback);
	
	/**
	 * 当前实体的动态过滤条件
	 * @param filters HibernateFilterEntity
	 */
	void addFilter(HibernateFilterEntity... filters);
	
	/**
	 * 删除当前实体的动态过滤条件
	 * @param filterName 过滤条件名
	 */
	void removeFilter(String... filterName);
	
	/**
	 * Locks the entity in the current session with the given Hibernate lock mode.
	 */
	void lock(IPersistObject entity, LockMode lockMode);
	
	//如果填写了rowNum,需要注意rowNum和fetch组合，一般rowNum放入内嵌sql，fetch放在外嵌sql，如果重复
	//则会报错common didn't preserve correct number of rows错误，需要去掉相应的限制
	
	 /**
	 * 根据传递的属性，分页查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询做rowNum的优化，用来优化查询结果<br>
	 * 
	 * @param <T> 泛型指定类型，必须实现IPersistObject接口
	 * @param entityClass 实体class对象对象
	 * @param properties 查询属性map,<key,value> attrCode,'attr',如果是key的值则要为英文''包括，否则会识别成入参而不是入参值
	 * @param page  第几页
	 * @param pageSize 每页大小
	 * 
	 * @return <T> List<T> 实体数据列表
	 */
	<T extends IPersistObject> List<T> findByProperties(Class<T> entityClass,
			Map<String,? extends Object> properties ,int page,
			int pageSize);
	 
	 /**
		 * 根据传递的属性，查询出指定对象数据集合，并返回结果集.<br>
		 * 说明：该方法执行的查询不做rowNum的优化<br>
		 * 
		 * @param <T> 泛型指定类型，必须实现IPersistObject接口
		 * @param entityClass 实体class对象对象
		 * @param properties 查询属性map
		 * 
		 * @return <T> List<T> 实体数据列表
		 */
	
	<T extends IPersistObject> List<T> findByPropertiesWithoutRowNumLimit(Class<T> entityClass,
			Map<String,? extends Object> properties);
	

	/** Return the identifier value of the given entity.
	 * Return Map<String, ?>, keys is composite key properties, when more then one property as a union primary key
	 * @param entity a persistent instance
	 * @return Map<String, ?> the identifier
	 */
	Map<String, ?> getEntityIdentifier(IPersistObject entity);
	
	/**
	 * 手动给实体ID赋值
	 * 
	 * @param entity
	 * @param identifier
	 */
	public void setIdentifier(IPersistObject entity, Serializable identifier);
}
