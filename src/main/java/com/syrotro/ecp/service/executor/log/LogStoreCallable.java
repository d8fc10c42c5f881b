/*
 * Drains the shared monitor queue into a copy-on-write buffer, then persists the whole buffer
 * through the log store handle in one call and clears it. The write lock keeps concurrent calls on
 * the same instance from draining and storing at the same time.
 */
package com.syrotro.ecp.service.executor.log;

import com.syrotro.ecp.service.executor.engine.DefaultServiceFilter;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.ServiceMonitor;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LogStoreCallable implements Callable<Boolean> {

	private final static IEcpLog LOG = EcpLogFactory.getSystemLog(LogStoreCallable.class);
	
	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	private List<ServiceMonitor> messagestores = new CopyOnWriteArrayList<ServiceMonitor>();
	
	@Override
	public Boolean call() throws Exception {
		lock.writeLock().lock();
		try {
			if (DefaultServiceFilter.MESSAGE_QUEUE.size() > 0){
				LogStoreHandle.INSTANCE.store(getMessages());
				messagestores.clear();
			}
		} catch (Exception e) {
			LOG.error("持久化服务监控数据失败!",e);
			// On failure the buffer is not cleared, so drained records stay in it and are stored
			// the next time the queue is non-empty.
			return false;
		}finally{
			lock.writeLock().unlock();
		}
		return true;
	}
	
	public List<ServiceMonitor> getMessages(){
		// Polls until the queue reports empty and returns the buffer itself rather than a copy.
		while(DefaultServiceFilter.MESSAGE_QUEUE.size() > 0){
			messagestores.add(DefaultServiceFilter.MESSAGE_QUEUE.poll());
		}
		return messagestores;
	}
}
