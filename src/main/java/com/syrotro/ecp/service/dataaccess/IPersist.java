package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.model.IPersistObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * 持久化接口IBO数据访问接口<br>
 * 该接口定义了IBO数据访问标准方法<br>
 */
public interface IPersist {
	/**
	 * 持久化对象存储到数据库中，使其成为持久状态.
	 * <b>
	 * 建议使用前提：
	 * <ul>
	 * <li>id生成模式为identity</li>
	 * <li>使用attached状态的实体保存持久化对象</li>
	 * </ul>
	 * 
	 * @param entity 要存储的持久化对象
	 */
	void persist(IPersistObject entity);
	
	/**
	 * 将要修改的持久对象更新到数据库中，必须保证该操作时事务的，并且操作通过session
	 * 
	 * @param entity 要修改的持久对象
	 */
	void update(IPersistObject entity);
	
	/**
	 * 删除指定持久对象数据，删除时必须保证在一个事务中
	 * 
	 * @param entity
	 *            持久化对象
	 */
	void delete(IPersistObject entity);
	
	/**
	 * 删除指定持久对象数据，删除时必须保证在一个事务中
	 * 
	 * @param entity
	 *            持久化对象
	 * @param primaryKey
	 *            主键
	 */
	void delete(String entity, Serializable primaryKey);
	
	/**
	 * 删除指定持久对象数据，删除时必须保证在一个事务中
	 * 
	 * @param entity
	 *            持久化对象
	 * @param keys
	 *            主键
	 */
	void delete(String entity, Map<String, Object> keys);
	
	
	/**
	 * 根据指定的主键查询满足条件的实体
	 * 
	 * @param entity
	 *            持久层对应实体名
	 * @param primaryKey
	 *            主键
	 * @return T 数据对象
	 */
	IPersistObject find(String entity, Serializable primaryKey);

	/**
	 * 根据指定的多字段主键查询满足条件的实体
	 * 
	 * @param entity
	 *            持久层对应实体名
	 * @param keys
	 *            指定的多字段主键Map,key是主键名字,value是值
	 * @return IPersistObject 数据对象
	 */
	IPersistObject find(String entity, Map<String, Object> keys);
	
	/**
	 * 将实体进行持久层存储，如果实体主键存在则进行更新操作<br>
	 * @param <T> 实体泛型
	 * @param entity 实体对象
	 */
	<T extends IPersistObject> void saveOrUpdateEntity(T entity);

	/**
	 * 将实体集合进行持久层存储或者更新操作<br>
	 * 
	 * @param entities 实体对象集合，不能为空
	 */
	void saveOrUpdateAllEntity(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合中的实体进行持久层存储<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * <li>用来进行插入新的数据时等同于saveOrUpdateAllEntity，性能优于saveOrUpdateAllEntity</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 */
	void saveAllEntity(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合中的实体进行持久层更新<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * <li>用来进行更新数据时等同于saveOrUpdateAllEntity，性能优于saveOrUpdateAllEntity</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 */
	void updateAllEntity(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合中的实体进行持久层删除<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 */
	void deleteAllEntity(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合进行持久层存储<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * <li>用来进行插入新的数据时等同于saveOrUpdateAllEntity，性能优于saveOrUpdateAllEntity</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 * @return int 本次操作影响的实体数目
	 */
	int saveAllEntityNew(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合中的实体进行持久层更新<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * <li>用来进行更新数据时等同于saveOrUpdateAllEntity，性能优于saveOrUpdateAllEntity</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 * @return int 本次操作影响的实体数目
	 */
	int updateAllEntityNew(Collection<? extends IPersistObject> entities);

	/**
	 * 将实体集合中的实体进行持久层删除<br>
	 * <ul>
	 * <li>联合主键不适用</li>
	 * </ul>
	 * @param entities 实体对象集合，不能为空
	 * @return int 本次操作影响的实体数目
	 */
	int deleteAllEntityNew(Collection<? extends IPersistObject> entities);
}
