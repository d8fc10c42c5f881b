package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.model.IPersistObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 实体数据访问接口，实体的CRUD
 * @param <T>
 */
public interface IEntityDAO<T extends IPersistObject> extends IDao {

	/**
	 * The collection variants delegate to the template's batch save, update and delete operations,
	 * which are documented as not supporting composite keys.
	 */
	void persist(T entity);

	void persist(Collection<T> entities);

	void update(T entity);

	void update(Collection<T> entities);

	void delete(T entity);

	void delete(Collection<T> entities);

    /**
     * 根据指定实体，删除满足主键的记录
     * @param entityClass
     *            持久层对应实体Class
     * @param primaryKey
     *            主键
     */
    void delete(Class<T> entityClass, Serializable primaryKey);

    /**
     * 根据指定的主键查询集合进行批量实体删除
     * @param primaryKeys
     */
    void deleteByPrimaryKeys(List<? extends Serializable> primaryKeys);
    
    /**
     * 根据指定的属性值集合进行批量实体删除
     * @param propertyName keyList中存放属性的名称，万一不是主键非主键也行
     * @param keys 需要删除数据的属性值集合
     */
    void deleteByPropertyKeys(String propertyName, List<? extends Serializable> keys);
    
    /**
     * 根据指定的主键查询满足条件的实体
     * 
     * @param entityClass
     *            持久层对应实体Class
     * @param primaryKey
     *            主键
     * @return T 数据对象
     */
    T find(Class<T> entityClass, Serializable primaryKey);

    /**
     * 根据指定的主键，删除满足主键的记录
     * @param primaryKey
     *            主键
     */
    void delete(Serializable primaryKey);

    /**
     * 根据指定的条件删除记录
     * @param keys
     *            主键
     */
    void delete(Map<String, Object> keys);

    /**
     * 根据指定的主键，查询满足主键的记录
     * @param primaryKey
     *            主键
     * @return T 数据对象
     */
    T find(Serializable primaryKey);

    /**
     * 根据指定的条件查询一个满足条件的记录
     * @param keys
     *            主键
     * @return T 数据对象
     */
    T find(Map<String, Object> keys);
    /**
     * 根据指定的实体主键集合查询集合实体数据
     * 
     * @param primaryKeys
     *            主键集合
     * @return List<T> 实体数据列表
     */
    List<T> findByPrimaryKeys(List<? extends Serializable> primaryKeys);
    
    /**
     * 根据指定的属性值集合批量查询实体
     * @param propertyName 需要进行查询的属性名
     * @param keys 属性值集合
     * @return List<T> 实体数据列表
     */
    List<T> findByPropertyKeys(String propertyName, List<? extends Serializable> keys);
    
    /**
     * 将传递的持久化对象进行合并操作
     * 
     * @param entity 待合并的持久化对象
     * @return IPersistObject
     */
    IPersistObject merge(T entity);

    /**
     * 将指定实体对象从session中根据主键进行移除
     * 
     * @param enity session中的实体对象
     */
    void evict(T enity);
    
    /**
     * 针对当前实体执行Hibernate回调
     * @param callback
     * @return Object
     */
    Object doInHibernate(IHibernateCallBack callback);
    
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
     * 分页查询
     * @param page
     * @param pageSize
     * @return List<T>
     */
    List<T> findAll(int page, int pageSize);
    
    /**
     * Page through entities matching the non-null fields of the example.
     */
    List<T> findByExample(T example, int page, int pageSize);

    /**
     * Runs caller-supplied HQL with named parameters. The entity class only sets the result type.
     */
    List<T> findByCondition(String hql, Map<String, Object> params, int page, int pageSize, Class<T> entity);  
    
    /**
     * Each map is one record's key, property name to value. Maps are OR-combined and their entries
     * AND-combined. Non-number values are inlined as quoted literals rather than bound.
     */
    List<T> findByMultiKeys(List<Map<String, Object>> multiKeys);
}
