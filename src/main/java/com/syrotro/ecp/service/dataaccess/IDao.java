/*
 * Contract for data access objects that receive their Hibernate and SQL templates through setters.
 */
package com.syrotro.ecp.service.dataaccess;

/**
 * 数据访问对象的全局接口<br>
 * 需要注入数据访问模板对象的数据访问接口请继承该接口
 */
public interface IDao {
	public void setHibernateTemplate(IHibernateTemplate hibernateTemplate);

	public void setSqlTemplate(ISQLTemplate sqlTemplate);
}
