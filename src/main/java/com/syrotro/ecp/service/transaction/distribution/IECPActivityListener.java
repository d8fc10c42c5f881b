package com.syrotro.ecp.service.transaction.distribution;

public interface IECPActivityListener {

	/**
	 * Called before the distributed transaction finishes, so it runs while participants can still
	 * act.
	 */
	void beforeCompletion(ECPTransactionContext transactionContext);

	/**
	 * Activity参与的AtomicAction已经不可能再操作数据库,Activity可以基于此做相关资源关闭动作
	 * @param transactionContext
	 * @param status 该分布式事务最终状态 1：committed, 2:rollbacked
	 */
	void afterCompletion(ECPTransactionContext transactionContext,
			int status);

}
