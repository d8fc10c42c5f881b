package com.syrotro.ecp.service.dataaccess;

import java.util.List;
import java.util.Map;

/**
 * 持久层根据HQL语句查询对象访问接口<br>
 */
public interface IHQLQuery {
	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li>
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @return T 数据对象范型
	 * @param <T> 泛型指定类型
	 * @param hql HQL语句
	 * @param domainClass 查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	 <T> List<T> findByHQL(String hql, Class<T> domainClass);

	 /**
		 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
		 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
		 * <ul>
		 * <li><b>数据构建示例：select org.* from (<b>select distinct
		 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
		 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
		 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
		 * exists (select ur.userUUID from IanUserrole ur,IanRole r
		 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
		 * r.isScale='1' and ur.userUUID='
		 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
		 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li> 
		 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
		 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
		 * </ul><br>
		 * @return T 数据对象范型
		 * @param <T> 泛型指定类型
		 * @param hql HQL语句
		 * @param paramName 参数名
		 * @param paramValue 参数值
		 * @param domainClass 查询的对象类型
		 * @return <T> List<T> 数据列表
		 */
	 <T> List<T> findByHQL(String hql, String paramName, Object paramValue, Class<T> domainClass) ;

	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li>
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li>  
	 * </ul><br>
	 * @param <T>
	 *            泛型指定类型
	 * @param hql
	 *            HQL语句
	 * @param params
	 *            参数
	 * @param domainClass
	 *            查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	 <T> List<T> findByHQL(String hql, Map<String, ? extends Object> params, Class<T> domainClass);

	 /**
		 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
		 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
		 * <ul>
		 * <li><b>数据构建示例：select org.* from (<b>select distinct
		 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
		 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
		 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
		 * exists (select ur.userUUID from IanUserrole ur,IanRole r
		 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
		 * r.isScale='1' and ur.userUUID='
		 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
		 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li> 
		 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
		 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
		 * </ul><br>
		 * @param <T> 泛型指定类型
		 * @param hql HQL语句
		 * @param page 第几页
		 * @param pageSize 每页大小
		 * @param domainClass 查询的对象类型
		 * @return <T> List<T> 数据列表
		 */
	<T> List<T> findByHQL(String hql, int page, int pageSize, Class<T> domainClass);
	
	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li> 
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @param <T> 泛型指定类型
	 * @param hql HQL语句
	 * @param paramName 参数名
	 * @param paramValue 参数值
	 * @param page 第几页
	 * @param pageSize 每页大小
	 * @param domainClass 查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	<T> List<T> findByHQL(String hql, String paramName, Object paramValue, int page, int pageSize, Class<T> domainClass);
	
	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句做rowNum的优化，用来优化查询结果<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能有性能弊端，需要慎重使用，尽量使用单键，如果是多个关联查询oracle可以添加rowId</b></font></li> 
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @param <T> 泛型指定类型
	 * @param hql HQL语句
	 * @param params 参数
	 * @param page 第几页
	 * @param pageSize 每页大小
	 * @param domainClass 查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	<T> List<T> findByHQL(String hql, Map<String, ? extends Object> params, int page, int pageSize, Class<T> domainClass);

	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句不做rowNum的优化，用来优化查询结果<br>
	 * 注意：该方法调用注意监控查询结果大小<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能查询有性能弊端，需要慎重使用，尽量使用单键</b></font></li> 
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @param <T>
	 *            泛型指定类型
	 * @param hql
	 *            HQL语句
	 * @param domainClass
	 *            查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	<T> List<T> findByHQLWithoutRowNumLimit(String hql, Class<T> domainClass);
	
	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句不做rowNum的优化，用来优化查询结果<br>
	 * 注意：该方法调用注意监控查询结果大小<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能查询有性能弊端，需要慎重使用，尽量使用单键</b></font></li> 
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @param <T> 泛型指定类型
	 * @param hql HQL语句
	 * @param paramName 参数名
	 * @param paramValue 参数值
	 * @param domainClass 查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	<T> List<T> findByHQLWithoutRowNumLimit(String hql, String paramName, Object paramValue, Class<T> domainClass);
	
	/**
	 * 根据指定的HQL语句，进行条件查询所有符合条件的对象集合，并返回结果集.<br>
	 * 说明：新版本内置，自动对HQL语句不做rowNum的优化，用来优化查询结果<br>
	 * 注意：该方法调用注意监控查询结果大小<br><br>
	 * <ul>
	 * <li><b>数据构建示例：select org.* from (<b>select distinct
	 * org.orgUUID,org.orgCode,org.orgName,org.isDeleted,org.entryUserId,org.updateUserId,org.entryTime,org.updateTime </b>
	 * from IanOrg org,IanOrgmember tm where org.isDeleted='0' and
	 * org.needSync='1' and tm.isScale='1' and tm.toOrgUUID=org.orgUUID and
	 * exists (select ur.userUUID from IanUserrole ur,IanRole r
	 * where ur.roleUUID=r.roleUUID and r.isDeleted='0' and r.needSync='1' and
	 * r.isScale='1' and ur.userUUID='
	 * " + userUUID +"like_str'' and ur.toOrgUUID=tm.toOrgUUID) and tm.parentOrgUUID in (:parentOrgList) order by tm.seqId desc)</b></li> 
	 * <li><font color='red'><b>注意：联合主键可能查询有性能弊端，需要慎重使用，尽量使用单键</b></font></li> 
	 * <li><font color='red'><b>oracle如果出现ORA-00937: 非单组分组函数错误时候，建议内嵌sql中的所有字段
	 * 增加group by，排序或者查询语句增加 对应的function</b></font></li> 
	 * </ul><br>
	 * @param <T>
	 *            泛型指定类型
	 * @param hql
	 *            HQL语句
	 * @param params
	 *            参数
	 * @param domainClass
	 *            查询的对象类型
	 * @return <T> List<T> 数据列表
	 */
	 <T> List<T> findByHQLWithoutRowNumLimit(String hql, Map<String, ? extends Object> params, Class<T> domainClass);
}
