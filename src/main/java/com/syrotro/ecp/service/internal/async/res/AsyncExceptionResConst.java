/*
 * Holds a message resource code for asynchronous-call errors; the private constructor blocks
 * instances.
 */
package com.syrotro.ecp.service.internal.async.res;

/** 异步业务相关异常提示语资源编码
 *
 */
public final class AsyncExceptionResConst {

    private AsyncExceptionResConst() {
        // do nothing
    }

    /** 异常提示:调用结果错误 */
    public static final String RESULT_ERROR = "result_error";

}
