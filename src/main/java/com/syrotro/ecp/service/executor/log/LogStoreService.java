/*
 * Buffers service monitor records and writes them out asynchronously. A fixed pool of five
 * LogStoreCallable tasks, shared by the single INSTANCE, is run by store() on a two-thread
 * executor, while storeOnStop() drains each task's message list synchronously through
 * LogStoreHandle. Every lookup method delegates straight to LogStoreHandle.INSTANCE, so queries
 * see only what has already been stored there.
 */
package com.syrotro.ecp.service.executor.log;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.IMonitorLog;
import com.syrotro.ecp.service.log.ServiceMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步监控日志存储
 */
public final class LogStoreService implements IMonitorLog {

    /**
     * 系统日志
     */
    private static final IEcpLog LOG = EcpLogFactory
            .getSystemLog(LogStoreService.class);

    /**
     * 单例服务
     */
    public static final LogStoreService INSTANCE = new LogStoreService();

    /**
     * Two threads for five tasks: invokeAll runs at most two at once and queues the rest.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);

    /**
     * 池化的存储任务
     */
    private static List<Callable<Boolean>> tasks = new ArrayList<Callable<Boolean>>();

    static {
        // The five callables are built once when the class loads; store() and storeOnStop() both
        // walk this same list.
        tasks.add(new LogStoreCallable());
        tasks.add(new LogStoreCallable());
        tasks.add(new LogStoreCallable());
        tasks.add(new LogStoreCallable());
        tasks.add(new LogStoreCallable());
    }

    private LogStoreService() {

    }

    /**
     * 执行所有池化的存储任务
     */
    protected void store() {
        try {
            // invokeAll waits until every task has finished; a task's own exception stays inside
            // its Future and is not rethrown, so the catch sees interruption or rejection.
            executorService.invokeAll(tasks);
        }catch (Exception ex) {
            LOG.error("服务监控日志存储服务执行发生异常", ex);
        }
    }

    /**
     * 当系统退出的时候使用
     */
    public void storeOnStop() {
        for (Callable<Boolean> task : tasks) {
            // The cast holds because only LogStoreCallable instances are ever added to tasks.
            List<ServiceMonitor> messages = ((LogStoreCallable) task).getMessages();
            LogStoreHandle.INSTANCE.store(messages);
            // Stored records leave the buffer, as after a timed store, so a later stop does not store them again.
            messages.clear();
        }
    }

    @Override
    public ServiceMonitor find(String id) {
        return LogStoreHandle.INSTANCE.find(id);
    }

    @Override
    public Map<Integer, List<ServiceMonitor>> findAll(int pageNo, int pageSize) {
        return LogStoreHandle.INSTANCE.findAll(pageNo, pageSize);
    }

    @Override
    public List<ServiceMonitor> findBySid(String sid) {
        return LogStoreHandle.INSTANCE.findBySid(sid);
    }

    @Override
    public String findAllByJson(int pageNo, int pageSize) {
        return LogStoreHandle.INSTANCE.findAllByJson(pageNo, pageSize);
    }

    @Override
    public String findByJson(String id) {
        return LogStoreHandle.INSTANCE.findByJson(id);
    }

    @Override
    public String findBySidByJson(String sid) {
        return LogStoreHandle.INSTANCE.findBySidByJson(sid);
    }

}
