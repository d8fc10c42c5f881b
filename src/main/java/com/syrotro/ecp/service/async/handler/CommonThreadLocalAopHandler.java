/*
 * Carries the caller's client IP into pooled work through the params map shared by the three
 * hooks. beforeDispatch copies it from TokenHolder into params, beforeExecute copies it from
 * params back into TokenHolder, and afterExecute removes it from both.
 */
package com.syrotro.ecp.service.async.handler;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.engine.IThreadPoolAopHandler;
import com.syrotro.ecp.service.tool.StringUtil;

import java.util.Map;

/**
 * 处理线程池中的常见上下文信息
 *
 */
public class CommonThreadLocalAopHandler implements IThreadPoolAopHandler {

    /**
     * Key under which the client IP is stored in the params map; beforeDispatch writes it and
     * beforeExecute reads it.
     */
    public static final String CLIENT_IP = "CLIENT_IP";
 
    @Override
    public boolean enabled() {
        // The handler never switches itself off.
        return true;
    }

    @Override
    public void beforeDispatch(Map<String,Object> params) {
        String clientIp = TokenHolder.INSTANCE.getClientIP();
        // An empty IP is not stored, so beforeExecute finds nothing and leaves TokenHolder
        // unchanged.
        if(StringUtil.isNotEmpty(clientIp)){
            params.put(CLIENT_IP, clientIp);
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r,Map<String,Object> params) {
         String clientIP = (String) params.get(CLIENT_IP);
         if(StringUtil.isNotEmpty(clientIP)){
              TokenHolder.INSTANCE.setClientIP(clientIP);
         }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t,Map<String,Object> params) {
         // Clears the IP whether or not the task threw, so a value set in beforeExecute does not
         // remain in TokenHolder afterwards.
         params.remove(CLIENT_IP);
         TokenHolder.INSTANCE.clearClientIP();
    }
}
