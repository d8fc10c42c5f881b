/*
 * Callback contract for thread-pool hooks: an enabled flag, a dispatch-time callback and
 * before/after callbacks around each task, each given a context map.
 */
package com.syrotro.ecp.service.executor.engine;

import java.util.Map;

/**
 * 自定义线程池AOP处理.
 */
public interface IThreadPoolAopHandler {

    public boolean enabled();

    public void beforeDispatch(Map<String, Object> context);

    public void beforeExecute(Thread t, Runnable r, Map<String, Object> context);

    public void afterExecute(Runnable r, Throwable t, Map<String, Object> context);

}
