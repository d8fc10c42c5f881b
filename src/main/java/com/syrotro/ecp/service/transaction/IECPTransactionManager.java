/*
 * Declares demarcation of one transaction (begin, commit, rollback or marking it rollback-only)
 * and reports its state as one of four Status values.
 */
package com.syrotro.ecp.service.transaction;

public interface IECPTransactionManager {

	/**
	 * The timeout is a varargs parameter, so callers may pass no timeout at all.
	 */
	void begin(int... transactionTimeout);

	void commit();

	void rollback();

	void setRollbackOnly();

	Status getStatus();

	enum Status{STATUS_COMPLETED,STATUS_ACTIVE,STATUS_MARKED_ROLLBACK,STATUS_NO_TRANSACTION}
}
