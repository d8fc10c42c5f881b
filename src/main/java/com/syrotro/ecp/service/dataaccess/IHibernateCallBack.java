/*
 * Work run against a Hibernate Session; its return value goes back to the caller.
 */
package com.syrotro.ecp.service.dataaccess;

import org.hibernate.Session;

public interface IHibernateCallBack {
	Object execute(Session session);
}
