package com.syrotro.ecp.service.dataaccess;

import com.syrotro.ecp.service.model.IPersistObject;

import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;

/**
 * 持久层QueryByCriteria访问标准接口<br>
 * 该接口用于构建基于正则的查询
 */
public interface ICriteriaQuery {
	/**
	 * 根据传递的 DetachedCriteria对象，查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询做rowNum的优化，用来优化查询结果<br>
	 * @return T 数据对象范型
	 * @param <T> 泛型指定类型必须实现IPersistObject接口
	 * @param criteria 标准查询对象
	 * @param type 持久层对象类型
	 * @return <T> List<T> 实体数据列表
	 */
	 <T extends IPersistObject> List<T> findByCriteria( DetachedCriteria criteria,Class<T> type);
	 /**
	 * 根据传递的 DetachedCriteria分页查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询做rowNum的优化，用来优化查询结果<br>
	 * @return T 数据对象范型
	 * @param <T> 泛型指定类型必须实现IPersistObject接口
	 * @param criteria 标准查询对象
	 * @param page 第几页
	 * @param pageSize 每页大小  
	 * @param type 持久层对象类型
	 * @return <T> List<T> 实体数据列表
	 */
     <T extends IPersistObject> List<T> findByCriteria( DetachedCriteria criteria ,int page, int pageSize,Class<T> type);
	/**
	 * 根据传递的 DetachedCriteria对象，查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询不会做rowNum的优化，用来优化查询结果<br>
	 * 注意：该方法调用注意监控查询结果大小<br>
	 * @return T 数据对象范型
	 * @param <T> 泛型指定类型必须实现IPersistObject接口
	 * @param criteria 标准查询对象
	 * @param type 持久层对象类型
	 * @return <T> List<T> 实体数据列表
	 */
     <T extends IPersistObject> List<T> findByCriteriaWithoutRowNumLimit( DetachedCriteria criteria,Class<T> type);
	/**
	 * 根据传递的 DetachedCriteria对象，查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询做rowNum的优化，用来优化查询结果<br>
	 * @param criteria 标准查询对象
	 * @return List<? extends IPersistObject> 实体数据列表
	 */
	@Deprecated
	 List<? extends IPersistObject> findByCriteria( DetachedCriteria criteria ) ;
	 /**
	 * 根据传递的 DetachedCriteria分页查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询做rowNum的优化，用来优化查询结果<br>
	 * @param criteria 标准查询对象
	 * @param page 第几页
	 * @param pageSize 每页大小
	 * @return List<? extends IPersistObject> 实体数据列表
	 */
	@Deprecated
     List<? extends IPersistObject> findByCriteria( DetachedCriteria criteria ,int page, int pageSize);
	/**
	 * 根据传递的 DetachedCriteria对象，查询出指定对象数据集合，并返回结果集.<br>
	 * 说明：该方法执行的查询不会做rowNum的优化，用来优化查询结果<br>
	 * 注意：该方法调用注意监控查询结果大小<br>
	 * @param criteria 标准查询对象
	 * @return List<? extends IPersistObject> 实体数据列表
	 */
	@Deprecated
     List<? extends IPersistObject> findByCriteriaWithoutRowNumLimit( DetachedCriteria criteria);

	/**
	 * 查询一个指定实体对象，如果不存在返回null
	 *<br>
	 * <ul>
	 * <li>对于主表的hql语句，其where语句条件建议语法为：attr_code='' ，其中attr_code代表数据库的列名，而不是实体对应的attr_Code字段名</li>
	 * <li>对于含有外键注解的属性则没有特别待遇，执行的where语句必须按照数据库列名为准</li> </ul></br>
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @param entityClass
	 *            持久层对象类名,样例：MailConfig.class
	 * @param properties
	 *            实体属性Map,最终转换成等式AND的组合SQL
	 * 
	 * @return <T> T 实体数据列表
	 */
	<T extends IPersistObject> T findOneByProperties(Class<T> entityClass,
			Map<String, ? extends Object> properties);

	/**
	 * 查询一个指定实体对象，如果不存在返回null
	 *<br>
	 * <ul>
	 * <li>对于主表的hql语句，其where语句条件建议语法为：attr_code='' ，其中attr_code代表数据库的列名，而不是实体对应的attr_Code字段名</li>
	 * <li>对于含有外键注解的属性则<br>A:有JoinColumn注解,执行的sql必须按照数据库列名为准<br>
	 * B:无JoinColumn注解,执行的sql必须按照实体对应的字段名为准</li></ul></br>
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @param entityClass
	 *            持久层对象类名,样例：MailConfig.class
	 * @param properties
	 *            实体属性Map,最终转换成等式AND的组合SQL
	 * 
	 * @return <T> List<T> 实体数据列表
	 */
	<T extends IPersistObject> List<T> findByProperties(Class<T> entityClass,
			Map<String, ? extends Object> properties);

	/**
	 * 通过Example查询
	 * 
	 * @deprecated 
	 *             hibernate原生方法支持对查询条件为空的字段的排除，但对于可能有默认值的字段，无法排除，<br>
	 *             如果需要通过实体查询，建议使用IHibernateTemplate的findByProperties(Class<T>
	 *             entityClass,Map<String, ? extends Object> properties)方法
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @param example
	 * @return <T> T 实体数据列表
	 */
	@Deprecated
	<T extends IPersistObject> T findOneByExample(T example);

	/**
	 * 通过Example查询
	 * 
	 * 
	 * @deprecated 
	 *             hibernate原生方法支持对查询条件为空的字段的排除，但对于可能有默认值的字段，无法排除，<br>
	 *             如果需要通过实体查询，建议使用IHibernateTemplate的findByProperties(Class<T>
	 *             entityClass,Map<String, ? extends Object> properties)方法
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @param example
	 * @return <T> List<T> 实体数据列表
	 */
	@Deprecated
	<T extends IPersistObject> List<T> findByExample(T example);

	/**
	 * 通过Example查询
	 * 
	 * 
	 * @deprecated 
	 *             hibernate原生方法支持对查询条件为空的字段的排除，但对于可能有默认值的字段，无法排除，<br>
	 *             如果需要通过实体查询，建议使用IHibernateTemplate的findByProperties(Class<T>
	 *             entityClass,Map<String, ? extends Object> properties,int
	 *             page,int pageSize)方法
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @param example
	 * @param page
	 * @param pageSize
	 * @return <T> List<T> 实体数据列表
	 */
	@Deprecated
	<T extends IPersistObject> List<T> findByExample(T example, int page,
			int pageSize);

	/**
	 * 通过Example查询
	 * 
	 * @deprecated 
	 *             hibernate原生方法支持对查询条件为空的字段的排除，但对于可能有默认值的字段，无法排除，<br>
	 *             如果需要通过实体查询，建议使用IHibernateTemplate的findByProperties(Class<T>
	 *             entityClass,Map<String, ? extends Object> properties)方法
	 * @param example
	 * @param <T>
	 *            泛型指定类型必须实现IPersistObject接口
	 * @return <T> List<T> 实体数据列表
	 */
	@Deprecated
	<T extends IPersistObject> List<T> findByExampleWithoutRowNumLimit(
			T example);

}
