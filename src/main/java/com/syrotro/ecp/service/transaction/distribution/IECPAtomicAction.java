/*
 * Declares one participant in a distributed transaction, which is driven through prepare, commit
 * and rollback. It is identified by an action ID and linked both to its owning
 * IECPBusinessActivity and to a shared ECPTransactionContext. It also carries string extension
 * properties and exposes a class name and a method name through its reversed-action getters.
 */
package com.syrotro.ecp.service.transaction.distribution;

import java.util.Properties;

public interface IECPAtomicAction {

	/**
	 * 动作ID,保证在Activity中唯一
	 * 
	 * @return
	 */
	String getActionID();

	void setActionID(String actionID);

	/**
	 * 一阶段提交完成,具备二阶段提交能力，点对点通信成功后
	 */
	void prepare();

	/**
	 * Action数据库操作完成，点对点通信成功后调用，无需捕获异常
	 */
	void commit();

	/**
	 * 回滚当前Action
	 */
	void rollback();

	/**
	 * 事务上下文
	 * 
	 * @return
	 */
	ECPTransactionContext getTransactionContext();

	void setTransactionContext(ECPTransactionContext transactionContext);

	Properties getExtProperties();

	void addProperty(String name, String value);

	String getReversedActionClassName();

	String getReversedMethodName();

	IECPBusinessActivity getActivity();

	void setActivity(IECPBusinessActivity activity);
}
