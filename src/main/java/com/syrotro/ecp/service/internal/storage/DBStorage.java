/*
 * Database storage whose only operation, getDomainConnection, always throws NotSupportException
 * for any domain name.
 */
package com.syrotro.ecp.service.internal.storage;

import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.storage.IDBStorage;

import java.sql.Connection;

public class DBStorage implements IDBStorage {
	public Connection getDomainConnection(String domainName) {
		throw new NotSupportException();
	}
}
