package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.AbstractPlatformTransactionManager;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 关于事务的一些工具方法。
 */
public final class TransactionUtil {

	private static final IEcpLog LOG = EcpLogFactory.getLog(TransactionUtil.class);

	private TransactionUtil() {
		super();
	}

	/**
	 * The manager is resolved lazily and shared by all callers once set.
	 */
	private static AbstractPlatformTransactionManager transactionManager = null;

	/**
	 * 设置事务管理器。如果不设置（默认为null），则调用doInTransactionWithoutRollback()时会尝试从OSGi中获取默认的事务管理器。
	 * 
	 * @param newtransactionManager 外部传入的事务管理器实例
	 */
	public static void setTransactionManager(AbstractPlatformTransactionManager newtransactionManager) {
		transactionManager = newtransactionManager;
	}

	/**
	 * 事务闭包调用，执行该方法的时候不回滚事务并且相应的事务中（包括嵌套事务）出现异常时全局事务也不会回滚（全局回滚标志一般由最外层事务控制）。<br>
	 * <b>建议尽量不要使用该方法！</b>
	 * <p>
	 * <code>
	 * Object result = doInTransactionWithoutRollback(new ITXWithoutRollback() {<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;public Object execute() {
	 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;//add your business code here ...
	 * <br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;return data;//return data/true/false/null/0/all primitive data ...<br>
	 * &nbsp;&nbsp;&nbsp;&nbsp;}<br>
	 * });</code>
	 * </p>
	 * <b>如果业务代码中抛出Throwable，则不回滚事务并封装为RuntimeException继续向外部抛出。</b>
	 * 
	 * @param callback 执行事务的回调方法
	 * @return 返回业务执行后得到的结果
	 */
	public static Object doInTransactionWithoutRollback(final ITXWithoutRollback callback) {
		/* 只允许在事务环境中调用 */
		checkInTransaction();

		Object result = null;

		if (transactionManager == null) {
			// The OSGi service must be an AbstractPlatformTransactionManager, or this cast throws
			// ClassCastException.
			transactionManager = (AbstractPlatformTransactionManager) OSGiUtil.getService(PlatformTransactionManager.class);
		}

		// 调用前设置全局回滚标志，调用后复原
		transactionManager.setGlobalRollbackOnParticipationFailure(false);
		// The flag is restored to true in finally on every path, so later transactions again mark
		// the global transaction rollback-only when a participant fails.
		try {
			if (LOG.isInfoEnabled()) {
				LOG.info("事务闭包调用开始，设置事务发生异常全局回滚标志为假");
			}
			result = callback.execute();
		} catch (Throwable ex) {
			if (LOG.isErrorEnabled()) {
				LOG.error("事务闭包调用发生异常，" + ex.getMessage());
			}
			// Runtime exceptions are rethrown unchanged. Checked exceptions and Errors are wrapped
			// in RuntimeException.
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			}
			throw new RuntimeException(ex);
		} finally {
			if (LOG.isInfoEnabled()) {
				LOG.info("事务闭包调用完毕，设置事务发生异常全局回滚标志为真");
			}
			transactionManager.setGlobalRollbackOnParticipationFailure(true);
		}
		return result;
	}

	/**
	 * 必须在事务环境中调用该方法（TransactionSynchronizationManager.isSynchronizationActive() == true）<br>
	 * synchronization should be active for the current thread
	 */
	private static void checkInTransaction() {
		// This throws when no transaction synchronization is active on the current thread. In that
		// case the flag is never changed.
		if (!TransactionSynchronizationManager.isSynchronizationActive()) {
			throw new UnsupportedOperationException("该方法必须在事务环境使用");
		}
	}

	/**
	 * 事务闭包接口
	 * 
	 * @see doInTransactionWithoutRollback
	 */
	public static interface ITXWithoutRollback {

		/**
		 * 返回的时候需要判断返回值的数据类型，可以返回null。建议返回基础数据类型，如data/true/false/null/0/all primitive data，建议不要返回List。<br>
		 * 如果业务上确需返回List或其他集合，则需要减少一次类型转换。<br>
		 * result = callback.execute();<br>
		 * if (result instanceof Boolean) {
		 * <p>
		 * return (boolean) result;
		 * </p>
		 * } else if (result == null) {
		 * <p>
		 * return false;
		 * </p>
		 * } else {
		 * <p>
		 * return true;
		 * </p>
		 * }<br>
		 * 
		 * @return 将返回值赋值给result之前要先进行类型判断！判断为基础数据类型则不理会，建议直接返回基础数据类型，提升性能，不需要后期转型。
		 */
		Object execute();
	}
}
