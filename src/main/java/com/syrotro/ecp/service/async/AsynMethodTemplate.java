/*
 * Packs a method-call description into an IPortableInput, adds context taken from the calling
 * thread, and passes it to an IAsynInvoker, which returns a handler. The overloads differ only in
 * how the target is given (a Class, an object instance, or a class name) and in whether parameter
 * types and a callback are supplied. When they are left out, the parameter types become null and
 * the callback becomes NullAsynCallback.INSTANCE. Every path ends in callMethod(IPortableInput,
 * IAsynCallback), which sets the context properties, runs the dispatch hook and then calls the
 * invoker.
 */
package com.syrotro.ecp.service.async;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.executor.engine.ThreadPoolExecutorAopSupport;
import com.syrotro.ecp.service.log.LogContextHolder;

/**
 * 线程异步调用服务
 *
 */
public class AsynMethodTemplate {
    /**
     * Set once in the constructor and used for every dispatch, so one template always sends its
     * inputs to the same invoker.
     */
    private final IAsynInvoker _invoker;

    /**
     * Property keys for values stored on each input in callMethod; they are package-private, so
     * other classes in this package can read the same names.
     */
    static final String TRACE_TID = "TRACE_TID";

    static final String TRACE_ID = "TRACE_ID";


    /**
     * token 常量
     */
    static final String TOKEN_KEY = "TOKEN_KEY";

    /**
     * 日志上下文 常量
     */
    static final String LOGCONTEXT_KEY = "LOGCONTEXT_KEY";


    /**
     * The invoker is stored as given; with a null invoker, callMethod fails only when it tries to
     * dispatch.
     */
    public AsynMethodTemplate(IAsynInvoker pInvoker) {
        super();
        this._invoker = pInvoker;

    }

    public IAsynHandler callMethod(Class targetClass, String methodName, Object[] args) {
        return callMethod(targetClass, methodName, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(Class targetClass, String methodName, Object[] args, IAsynCallback callback) {
        // Passes null for the parameter types, so the input carries only the method name and
        // arguments.
        return callMethod(targetClass, methodName, null, args, callback);
    }

    public IAsynHandler callMethod(Class targetClass, String methodName, Class[] paramTypes, Object[] args) {
        return callMethod(targetClass, methodName, paramTypes, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(Class targetClass, String methodName, Class[] paramTypes, Object[] args, IAsynCallback callback) {
        // A new DefaultImpl is built on each call, so no two dispatches share an input object.
        IPortableInput in = new IPortableInput.DefaultImpl();
        in.setTargetClass(targetClass);
        in.setMethodName(methodName);
        in.setParamTypes(paramTypes);
        in.setArguments(args);
        return callMethod(in, callback);
    }

    public IAsynHandler callMethod(Object target, String methodName, Object[] args) {
        return callMethod(target, methodName, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(Object target, String methodName, Object[] args, IAsynCallback callback) {
        return callMethod(target, methodName, null, args, callback);
    }

    public IAsynHandler callMethod(Object target, String methodName, Class[] paramTypes, Object[] args) {
        return callMethod(target, methodName, paramTypes, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(Object target, String methodName, Class[] paramTypes, Object[] args, IAsynCallback callback) {
        IPortableInput in = new IPortableInput.DefaultImpl();
        in.setTarget(target);
        in.setMethodName(methodName);
        in.setParamTypes(paramTypes);
        in.setArguments(args);
        return callMethod(in, callback);
    }

    public IAsynHandler callMethod(String targetClassName, String methodName, Object[] args) {
        return callMethod(targetClassName, methodName, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(String targetClassName, String methodName, Object[] args, IAsynCallback callback) {
        return callMethod(targetClassName, methodName, null, args, callback);
    }

    public IAsynHandler callMethod(String targetClassName, String methodName, Class[] paramTypes, Object[] args) {
        return callMethod(targetClassName, methodName, paramTypes, args, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    public IAsynHandler callMethod(String targetClassName, String methodName, Class[] paramTypes, Object[] args, IAsynCallback callback) {
        IPortableInput in = new IPortableInput.DefaultImpl();
        // Only the class name is stored; how that name is turned into a class is left to the
        // invoker and caller behind it.
        in.setTargetClassName(targetClassName);
        in.setMethodName(methodName);
        in.setParamTypes(paramTypes);

        in.setArguments(args);
        return callMethod(in, callback);
    }

    public IAsynHandler callMethod(IPortableInput input) {
        return callMethod(input, IAsynCallback.NullAsynCallback.INSTANCE);
    }

    /**
     * The context is read here, on the calling thread at the moment of dispatch, so the properties
     * hold the caller's values from that point and not from any later time.
     */
    public IAsynHandler callMethod(IPortableInput input, IAsynCallback callback) {

        //把当前线程的上下文信息作为参数带入异步调用

        input.setProperty(LOGCONTEXT_KEY, LogContextHolder.INSTANCE.getLogContext());
        input.setProperty(TOKEN_KEY, TokenHolder.INSTANCE.getToken());

        input.setProperty(TRACE_TID, TraceHolder.INSTANCE.getTid());
        input.setProperty(TRACE_ID, TraceHolder.INSTANCE.getId());

        //AOP扩展
        ThreadPoolExecutorAopSupport.doBeforeDispatch(input.getContent());
        return this._invoker.call(input, callback);
    }
}
