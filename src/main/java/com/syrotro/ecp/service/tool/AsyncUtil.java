/*
 * Static entry points that hand asynchronous method invocations to the AsyncService singleton and
 * return its IAsyncResult handle. A call names its target by class or by object, plus a method
 * name and arguments, and the callback variants pass an IAsyncCallback through for delivering the
 * result.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.async.IAsyncCallback;
import com.syrotro.ecp.service.async.IAsyncResult;
import com.syrotro.ecp.service.internal.async.AsyncService;

/**
 * 异步工具类，异步执行结果通过回调函数来获取
 * 
 */
public final class AsyncUtil implements IEcpToolLogic {
    private AsyncUtil() {
    }

    /**
     * @deprecated 必须指定回调函数
     * @param cls
     * @param methodName
     * @param paramers
     */
    @Deprecated
    public static <T> IAsyncResult<T> invoke(Class<? extends Object> cls, String methodName, Object... paramers) {
        return AsyncService.INSTANCE.invoke(cls, methodName, paramers);
    }

    public static <T> IAsyncResult<T> invokeByCallback(Class<? extends Object> cls, String methodName,
            IAsyncCallback callBack, Object... paramers) {
        return AsyncService.INSTANCE.invoke(cls, methodName, callBack, paramers);
    }

    /**
     * Invokes on the given instance rather than on a class.
     */
    public static <T> IAsyncResult<T> invokeByCallback(Object obj, String methodName, IAsyncCallback callBack,
            Object... paramers) {
        return AsyncService.INSTANCE.invoke(obj, methodName, callBack, paramers);
    }

}
