/*
 * Declares the coordinating side of a distributed transaction. It holds an Xid shared by all
 * participants and begins, commits or rolls back the whole transaction, or rolls back only chosen
 * atomic actions. It also keeps the enlisted IECPAtomicAction participants and accepts listener
 * registrations.
 */
package com.syrotro.ecp.service.transaction.distribution;

import java.util.List;
import java.util.Properties;

public interface IECPBusinessActivity {
	
	/**
	 * 事务ID,保证唯一,分布式事务的各个参与者共享
	 * @return
	 */
	Xid getXid();
	/**
	 * 开始事务
	 */
	void begin();

	/**
	 * 提交事务
	 */
	void commit();

	/**
	 * 回滚事务
	 */
	void rollback();

	/**
	 * 回滚事务
	 * @param atomicAction 指示需要回滚哪个，或者哪几个AtomicAction
	 */
	void rollback(IECPAtomicAction... atomicAction);

	void registerListener(IECPActivityListener listener);

	void unregisterListener(IECPActivityListener listener);

	ECPTransactionContext getTransactionContext();

	void setTransactionContext(ECPTransactionContext transactionContext);

	/**
	 * IECPAtomicAction also has setActivity, so the action and the activity can each point at the
	 * other; nothing here keeps those two links in step.
	 */
	void enlist(IECPAtomicAction atomicAction);

	void delist(IECPAtomicAction atomicAction);

	/**
	 * 获取全部参与者
	 * 
	 * @return
	 */
	List<IECPAtomicAction> listActions();

	Properties getExtProperties();

	void addProperty(String name, String value);
}
