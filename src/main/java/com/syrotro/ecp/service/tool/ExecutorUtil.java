package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.DefaultServiceMessage;
import com.syrotro.ecp.service.executor.LocalServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.engine.DefaultServiceDispatcher;
import com.syrotro.ecp.service.executor.engine.DefaultServiceFilter;
import com.syrotro.ecp.service.executor.engine.DefaultServiceHandler;
import com.syrotro.ecp.service.executor.engine.LocalServiceHandler;
import com.syrotro.ecp.service.executor.engine.ServiceExecution;
import com.syrotro.ecp.service.executor.engine.ServiceExecutorFactory;
import com.syrotro.ecp.service.executor.engine.ServiceFilter;
import com.syrotro.ecp.service.executor.engine.ServiceHandler;
import com.syrotro.ecp.service.executor.engine.SessionServiceFilter;
import com.syrotro.ecp.service.executor.engine.SingleServiceExecutor;
import com.syrotro.ecp.service.executor.engine.WebServiceHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.aop.support.AopUtils;

/**
 * Every method is static. The constructor is private, so no instances are ever created.
 */
public final class ExecutorUtil implements IEcpToolLogic {

	private ExecutorUtil(){
		
	}
	
	private static final DefaultServiceHandler HANDLER = new DefaultServiceHandler();

    private static final ServiceFilter LOG_FILTER = new DefaultServiceFilter();

	private static final ServiceHandler LOCAL_HANDLER = new LocalServiceHandler();

	private static final ServiceHandler WEBSERVICE_HANDLER = new WebServiceHandler();

    private static final DefaultServiceDispatcher DISPATCHER = new DefaultServiceDispatcher();

    private static final DefaultServiceDispatcher SERVICEDISPATCHER = new DefaultServiceDispatcher();

    private static final Map<String , ServiceHandler> HANDLERS = new HashMap<String , ServiceHandler>() ;

	private static final SingleServiceExecutor EXECUTOR = new SingleServiceExecutor();

    private static final List<ServiceFilter> FILTERS = new ArrayList<ServiceFilter>() ;

	static {
		HANDLERS.put( "default", HANDLER );
		HANDLERS.put( "local", LOCAL_HANDLER );
		HANDLERS.put( "remote", WEBSERVICE_HANDLER );
		FILTERS.add( LOG_FILTER );
		DISPATCHER.setFilters( FILTERS );
		DISPATCHER.setServiceHandlers( HANDLERS );
		DISPATCHER.setServiceExecutor( ServiceExecutorFactory.createExecutor() );
	}

    /**
     * 异步调用远程服务
     * <pre>
     * 该方法将会等待远程调用返回
     * </pre>
     *
     * @param serviceCode 远程服务标识
     * @param serviceName 远程服务方法
     * @param paramers 远程服务的参数
     * @return 远程服务返回值
     */
	public static Object asyExecuteRemoteService( String serviceCode, String serviceName, Object[] paramers ) {
		ServiceMessage result = DISPATCHER.dispatch( buildRemoteServiceMessage(serviceCode, serviceName, paramers) );
		return result.getContent();
	}

    /**
     * 异步调用远程服务
     * <pre>
     * 该方法不会等待远程调用返回
     * </pre>
     *
     * @param serviceCode 远程服务标识
     * @param serviceName 远程服务方法
     * @param paramers 远程服务的参数
     * @return 远程服务返回值
     */
	public static Object asyExecuteRemoteServiceNoBlock( String serviceCode, String serviceName, Object[] paramers ) {
		ServiceMessage serviceMessage = buildRemoteServiceMessage(serviceCode, serviceName, paramers);
		// The NoBlock variants differ from their blocking counterparts only by adding this "true"
		// → "false" entry to the message.
		serviceMessage.set( "true", "false" );
		ServiceMessage result = DISPATCHER.dispatch( serviceMessage );
		return result.getContent();
	}

    /**
     * 异步调用远程服务
     * <pre>
     * 该方法不会等待远程调用返回
     * </pre>
     *
     * @param serviceCode 远程服务标识
     * @param serviceName 远程服务方法
     * @param paramers 远程服务的参数
     * @param sid 服务的执行标识
     * @return 远程服务返回值
     */
	public static Object asyExecuteRemoteServiceBySidNoBlock( String serviceCode, String serviceName, Object[] paramers, String sid ) {
		ServiceMessage serviceMessage = buildRemoteServiceMessage(serviceCode, serviceName, paramers);
		serviceMessage.set( "true", "false" );
		// The caller-supplied sid is carried under SERVICE_EXECUTE_ID, so the dispatched execution
		// can be identified by it.
		serviceMessage.set( "SERVICE_EXECUTE_ID", sid );
		ServiceMessage result = DISPATCHER.dispatch( serviceMessage );
		return result.getContent();
	}
		
	/**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 根据当前环境选择GAP或ECP方式
     * </pre>
     * 本地服务的服务标识直接对应接口名称
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalService( String interfaceName, String methodName, Object[] paramers ){
		// GAP versus ECP is decided on each call from the current session state, not when the
		// class loads.
		if (SessionServiceFilter.isGap()) {
			return asyExecuteLocalServiceWithGAP(interfaceName,methodName,paramers);
		}
		return asyExecuteLocalServiceWithECP(interfaceName,methodName,paramers);
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * </pre>
     * 本地服务的服务标识直接对应接口名称
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceNoBlock( String interfaceName, String methodName, Object[] paramers ){
		if (SessionServiceFilter.isGap()) {
			return asyExecuteLocalServiceWithGAPNoBlock(interfaceName,methodName,paramers);
		}
		return asyExecuteLocalServiceWithECPNoBlock(interfaceName,methodName,paramers);
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * </pre>
     * 本地服务的服务标识直接对应接口名称
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     * @param sid 服务的执行标识
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceBySidNoBlock( String interfaceName, String methodName, Object[] paramers, String sid ){
		if (SessionServiceFilter.isGap()) {
			return asyExecuteLocalServiceWithGAPBySidNoBlock(interfaceName,methodName,paramers,sid);
		}
		return asyExecuteLocalServiceWithECPBySidNoBlock(interfaceName,methodName,paramers,sid);		
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 不启用Session功能
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithoutSession( String interfaceName, String methodName, Object[] paramers ){
		ServiceMessage result = DISPATCHER.dispatch( buildLocalServiceMessage(interfaceName, methodName, paramers) );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECP( String interfaceName, String methodName, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );		
		// The session flag is set before the session and data bus are built, so the builder sees a
		// message that already requests session handling.
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECPNoBlock( String interfaceName, String methodName, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		SessionServiceFilter.buildSessionAndDataBus(message);	
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     * @param sid 服务的执行标识
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECPBySidNoBlock( String interfaceName, String methodName, Object[] paramers, String sid ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		message.set( "SERVICE_EXECUTE_ID", sid );
		SessionServiceFilter.buildSessionAndDataBus(message);	
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务对象
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     * @param sid 服务的执行标识
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECPBySidNoBlock( Object object, Method method, Object[] paramers, String sid ){
		ServiceMessage message = buildLocalServiceMessage(object, method, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		message.set( "SERVICE_EXECUTE_ID", sid );
		SessionServiceFilter.buildSessionAndDataBus(message);	
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * 执行GAP方式的参数同步
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithGAPNoBlock( String interfaceName, String methodName, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		// The GAP flag is the only difference from the ECP variant. The session and data bus are
		// still built the same way.
		message.set( "GAP_FLAG", "GAP" );
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}
	
	/**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * 执行GAP方式的参数同步
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     * @param sid 服务的执行标识
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithGAPBySidNoBlock( String interfaceName, String methodName, Object[] paramers, String sid ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		message.set( "SERVICE_EXECUTE_ID", sid );
		message.set( "GAP_FLAG", "GAP" );
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * 执行GAP方式的参数同步
     * </pre>
     *
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithGAP( String interfaceName, String methodName, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(interfaceName, methodName, paramers);	
		message.set( "SESSION_FILTER_FLAG", "true" );
		message.set( "GAP_FLAG", "GAP" );
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 不启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithoutSession( Object object, Method method, Object[] paramers ){
		ServiceMessage result = DISPATCHER.dispatch( buildLocalServiceMessage(object, method, paramers) );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 根据当前环境选择GAP或ECP方式
     * 启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalService( Object object, Method method, Object[] paramers ){
		if (SessionServiceFilter.isGap()) {
			return asyExecuteLocalServiceWithGAP(object,method,paramers);
		}
		return asyExecuteLocalServiceWithECP(object,method,paramers);
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 根据当前环境选择GAP或ECP方式
     * 启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceNoBlock( Object object, Method method, Object[] paramers ){
		if (SessionServiceFilter.isGap()) {
			return asyExecuteLocalServiceWithGAPNoBlock(object,method,paramers);
		}
		return asyExecuteLocalServiceWithECPNoBlock(object,method,paramers);
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECP( Object object, Method method, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(object, method, paramers);
		message.set( "SESSION_FILTER_FLAG", "true" );	
		SessionServiceFilter.buildSessionAndDataBus(message);	
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithECPNoBlock( Object object, Method method, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(object, method, paramers);
		message.set( "SESSION_FILTER_FLAG", "true" );	
		message.set( "true", "false" );
		SessionServiceFilter.buildSessionAndDataBus(message);	
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法不会等待本地调用返回
     * 启用Session功能
     * 执行GAP方式的参数同步
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithGAPNoBlock( Object object, Method method, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(object, method, paramers);
		message.set( "SESSION_FILTER_FLAG", "true" );
		message.set( "true", "false" );
		message.set( "GAP_FLAG", "GAP" );
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}
	
	/**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * 执行GAP方式的参数同步
     * </pre>
     *
     * @param object 调用的本地服务的实例
     * @param method 调用的服务方法
     * @param paramers 调用服务的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteLocalServiceWithGAP( Object object, Method method, Object[] paramers ){
		ServiceMessage message = buildLocalServiceMessage(object, method, paramers);
		message.set( "SESSION_FILTER_FLAG", "true" );
		message.set( "GAP_FLAG", "GAP" );
		SessionServiceFilter.buildSessionAndDataBus(message);
		ServiceMessage result = DISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 不启用Session功能
     * </pre>
     *
     * @param cls 调用的本地服务类型
     * @param methodName 调用的方法名称
     * @param paramers 服务调用的参数
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteWithoutSession( Class<? extends Object> cls, String methodName, Object[] paramers ) {
		// When no timeout is given, 3600 is used. The same default applies to the other asyExecute
		// overloads.
		return asyExecuteWithoutSession( cls, methodName, paramers, 3600 );
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 不启用Session功能
     * </pre>
     *
     * @param cls 调用的本地服务类型
     * @param methodName 调用的方法名称
     * @param paramers 服务调用的参数
     * @param timeout 服务调用的等待时间
     *
     * @return 服务的返回值
     */
	public static Object asyExecuteWithoutSession( Class<? extends Object> cls, String methodName, Object[] paramers, int timeout ) {
		try {
			// Interfaces go to the local handler and concrete classes go to the default handler.
			// The executor is created by the factory on every call rather than reusing DISPATCHER.
			if (cls.isInterface()) {
				return ServiceExecutorFactory.createExecutor().execute( buildServiceMessage(cls, methodName, paramers), timeout, LOCAL_HANDLER ).getContent();
			} else {
				return ServiceExecutorFactory.createExecutor().execute( buildServiceMessage(cls ,methodName, paramers), timeout, HANDLER ).getContent();
			}
		} catch (Exception e) {
			// Any failure from the executor is wrapped unchecked, with the cause kept.
			throw new EcpRuntimeException("service dispatching error", e);
		}
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param cls 调用的本地服务类型
     * @param methodName 调用的方法名称
     * @param paramers 服务调用的参数
     * @return  服务的返回值
     */
	public static Object asyExecute( Class<? extends Object> cls, String methodName, Object[] paramers ) {
		return asyExecute( cls, methodName, paramers, 3600 );
	}

    /**
     * 异步调用本地服务
     * <pre>
     * 该方法将会等待本地调用返回
     * 启用Session功能
     * </pre>
     *
     * @param cls 调用的本地服务类型
     * @param methodName 调用的方法名称
     * @param paramers 服务调用的参数
     * @param timeout 服务调用的等待时间
     *
     * @return 服务的返回值
     */
	public static Object asyExecute( Class<? extends Object> cls, String methodName, Object[] paramers, int timeout ) {
		try {
			// Interface calls are keyed by the interface name. Their session and data bus are
			// built before the GAP flag is added.
			if (cls.isInterface()) {
				ServiceMessage message = buildLocalServiceMessage(cls.getName(), methodName, paramers);
				message.set( "SESSION_FILTER_FLAG", "true" );	
				SessionServiceFilter.buildSessionAndDataBus(message);	
	
				if (SessionServiceFilter.isGap()) {
					message.set( "GAP_FLAG", "GAP" );
				}

				return ServiceExecutorFactory.createExecutor().execute( message, timeout, LOCAL_HANDLER ).getContent();
			}
			ServiceMessage message = buildServiceMessage(cls ,methodName, paramers);
			message.set( "SESSION_FILTER_FLAG", "true" );	
			SessionServiceFilter.buildSessionAndDataBus(message);
			
			if (SessionServiceFilter.isGap()) {
				message.set( "GAP_FLAG", "GAP" );
			}

			return ServiceExecutorFactory.createExecutor().execute( message, timeout, HANDLER).getContent();
		} catch (Exception e) {
			throw new EcpRuntimeException("service dispatching error", e);
		}
	}

    /**
     *
     * 异步调用本地服务
     * <pre>
     * 使用默认的调用时限
     * </pre>
     *
     * @param message 服务参数，包含了服务调用的所有参数
     * @param serviceHandler 服务的处理器
     * @return 服务消息对象
     */
	public static ServiceMessage asyExecute( ServiceMessage message, ServiceHandler serviceHandler ) {
		return asyExecute( message, serviceHandler, 3600 );
	}

    /**
     * 异步调用本地服务
     *
     * @param message 服务参数，包含了服务调用的所有参数
     * @param serviceHandler 服务的处理器
     * @param timeout 服务调用的等待时间
     *
     * @return 服务消息对象
     */
	public static ServiceMessage asyExecute( ServiceMessage message, ServiceHandler serviceHandler, int timeout ) {
		try {
			// The caller chooses the handler directly, so the message's service type is not used
			// to pick one here.
			return ServiceExecutorFactory.createExecutor().execute( message, timeout, serviceHandler );
		} catch (Exception e) {
			throw new EcpRuntimeException("service dispatching error", e);
		}
	}

    /**
     * 同步调用本地服务
     * <pre>
     * 在同步调用的情况下，调用启用Filter
     * </pre>
     *
     * @param cls 调用的本地服务类型，接口类型按接口名称调用
     * @param methodName 调用的方法名称
     * @param paramers 服务调用的参数
     *
     * @return 服务的返回值
     */
	public static Object synExecute( Class<? extends Object> cls, String methodName, Object[] paramers ) {
		// Interfaces are delegated to the string overload and keyed by interface name. Concrete
		// classes use the "default" service type.
		if (cls.isInterface()) {
			return synExecute(cls.getName(), methodName, paramers);
		} else {
			// SERVICEDISPATCHER is shared by the synchronous methods without custom filters. Each
			// call sets the executor, handlers and filters before dispatching.
			SERVICEDISPATCHER.setServiceExecutor( EXECUTOR );
			SERVICEDISPATCHER.setServiceHandlers( HANDLERS ) ;
            SERVICEDISPATCHER.setFilters( FILTERS ) ;
			ServiceMessage message = buildServiceMessage(cls ,methodName, paramers );
			ServiceMessage result = SERVICEDISPATCHER.dispatch( message );
			return result.getContent();
		}
	}

    /**
     * 同步调用本地服务
     * <pre>
     * 在同步调用的情况下，调用启用Filter
     * </pre>
     * @param object 服务的实现对象
     * @param method Object对象对应的方法
     * @param paramers 调用服务的参数
     * @return 服务的返回值
     */
	public static Object synExecute( Object object, Method method, Object[] paramers ) {
		// This is the same reconfiguration as the other synchronous methods. It must come before
		// dispatch so that the dispatcher is fully configured.
		SERVICEDISPATCHER.setServiceExecutor( EXECUTOR );
		SERVICEDISPATCHER.setServiceHandlers( HANDLERS ) ;
        SERVICEDISPATCHER.setFilters( FILTERS ) ;
		ServiceMessage message = buildLocalServiceMessage( object, method, paramers );
		ServiceMessage result = SERVICEDISPATCHER.dispatch( message );
		return result.getContent();	
	}

    /**
     * 同步调用本地服务
     * <pre>
     * 在同步调用的情况下，调用启用Filter
     * </pre>
     * @param interfaceName 调用的本地服务接口
     * @param methodName 调用的服务方法
     * @param paramers 调用服务的参数
     * @return 服务的返回值
     */
	public static Object synExecute( String interfaceName, String methodName, Object[] paramers ) {
		SERVICEDISPATCHER.setServiceExecutor( EXECUTOR );
		SERVICEDISPATCHER.setServiceHandlers( HANDLERS ) ;
        SERVICEDISPATCHER.setFilters( FILTERS ) ;
		ServiceMessage message = buildLocalServiceMessage( interfaceName, methodName, paramers );
		ServiceMessage result = SERVICEDISPATCHER.dispatch( message );
		return result.getContent();	
	}

    /**
     * 同步调用远程服务
     * <pre>
     * 在同步调用的情况下，调用启用Filter
     * </pre>
     * @param serviceCode 远程服务标识
     * @param serviceName 远程服务方法
     * @param paramers 远程服务的参数
     * @return 远程服务返回值
     */
	public static Object synExecuteRemoteService( String serviceCode, String serviceName, Object[] paramers ) {
		SERVICEDISPATCHER.setServiceExecutor( EXECUTOR );
		SERVICEDISPATCHER.setServiceHandlers( HANDLERS ) ;
        SERVICEDISPATCHER.setFilters( FILTERS ) ;
		ServiceMessage message = buildRemoteServiceMessage( serviceCode, serviceName, paramers );
		ServiceMessage result = SERVICEDISPATCHER.dispatch( message );
		return result.getContent();
	}

    /**
     * 使用指定过滤器同步调用本地服务
     * <pre>
     * 在同步调用的情况下，调用启用Filter
     * </pre>
     * @param cls 本地服务调用的类型
     * @param methodName 服务方法
     * @param paramers 服务的参数
     * @param filters 服务调用的过滤器
     * @return 服务的返回值
     */
	public static Object synExecuteWithFilter( Class<? extends Object> cls, String methodName, Object[] paramers, List<ServiceFilter> filters ){
		// This dispatcher is used by this call only, so other calls never see the caller's filters.
		DefaultServiceDispatcher dispatcher = new DefaultServiceDispatcher();
		ServiceMessage message = null ;
		if (cls.isInterface()) {
			message = buildLocalServiceMessage(cls.getName(), methodName, paramers);
		} else {
			message = buildServiceMessage(cls ,methodName, paramers );
		}
		dispatcher.setServiceExecutor( EXECUTOR );
		dispatcher.setServiceHandlers( HANDLERS ) ;
        // Only the caller's filters are installed for this dispatch, in place of the shared
        // log filter.
        dispatcher.setFilters( filters ) ;
		ServiceMessage result = dispatcher.dispatch( message );
		return result.getContent();	
	}

    /**
     * 创建远程服务调用的服务消息实体
     * @param serviceCode 远程服务唯一标识
     * @param serviceName 远程服务的方法
     * @param paramers 远程服务的参数列表
     * @return 远程服务消息实体
     */
    public static ServiceMessage buildRemoteServiceMessage(String serviceCode, String serviceName,Object[] paramers) {
        ServiceMessage message = new DefaultServiceMessage() ;
        message.setServiceCode(serviceCode);
		message.setServiceName(serviceName);
		message.setParameters(paramers);
		message.setServiceType( "remote" );
		return message;
    }

    /**
     * 创建本地服务调用的服务消息实体
     * @param object 本地服务对象
     * @param method 本地服务的方法
     * @param paramers 服务所需要的参数
     * @return 本地服务的消息实体
     */
	public static ServiceMessage buildLocalServiceMessage(Object object, Method method,Object[] paramers) {
		LocalServiceMessage message = new LocalServiceMessage();
		message.setObject(object);
		message.setMethod(method);
		message.setParameters(paramers);

		// For an AOP proxy the service code is the target class name, so a proxied service is
		// identified the same way as an unproxied one.
		if (AopUtils.isAopProxy(object)) {
			message.setServiceCode(AopUtils.getTargetClass(object).getName());
		} else {
			message.setServiceCode(object.getClass().getName());
		}
		message.setServiceName(method.getName());
		message.setServiceType( "local" );
		return message;
	}

    /**
     * 创建本地服务调用的服务消息实体
     * @param interfaceName 本地服务对象的接口
     * @param methodName 本地服务的方法
     * @param paramers 服务所需要的参数
     * @return 本地服务的消息实体
     */
	public static ServiceMessage buildLocalServiceMessage(String interfaceName, String methodName,Object[] paramers) {
		// Unlike the object overload, this message carries no target instance or Method, only the
		// names. Resolving the service is left to the "local" handler.
		ServiceMessage message = new DefaultServiceMessage();
		message.setServiceCode(interfaceName);
		message.setServiceName(methodName);
		message.setParameters(paramers);
		message.setServiceType( "local" );
		return message;
	}
	
	 /**
     * 获取所有的未完成服务
     *
     * @return 所有未完成服务的集合
     */
	public static List<ServiceMessage> getPendingServiceMessage(){		
		List<ServiceExecution> serviceExecutions = ServiceExecutorFactory.createExecutor().getPendingExecutions();
		// Both null and empty executor results give an empty, immutable list, so callers can
		// iterate without a null check.
		if (serviceExecutions == null || serviceExecutions.isEmpty()) {
			return Collections.emptyList();
		} else {
			List<ServiceMessage> serviceMessages = new ArrayList<ServiceMessage>( serviceExecutions.size() );
			for( ServiceExecution serviceExecution : serviceExecutions ) {
				serviceMessages.add(serviceExecution.getMessage());
			}
			return serviceMessages;
		}
	}

    /**
     * 取消执行服务
     * @param serviceMessage 待取消服务消息
     * @return 取消后的结果，True标识成功，False标识失败
     */
	public static boolean cancellExecution( ServiceMessage serviceMessage ){
		// The message's hashCode serves as the execution id. It only matches if the executor
		// registered the execution under that same hash.
		return cancellExecution( serviceMessage.hashCode() );
	}

    /**
     * 取消执行服务
     * @param executionId 待取消的服务的hash
     * @return 取消后的结果，True标识成功，False标识失败
     */
	public static boolean cancellExecution( int executionId ){
		return ServiceExecutorFactory.createExecutor().cancellExecution(executionId);
	}


    /**
     * 取消执行服务
     * @param serviceCode 待取消的服务标识
     * @param serviceName 待取消的方法名称
     * @return 取消后的结果，True标识成功，False标识失败
     */
	public static boolean cancellExecution( String serviceCode, String serviceName ){
		// With no matching pending service, the result is true.
		boolean flag = true;
		List<ServiceMessage> pendingServiceMessages = getPendingServiceMessage();
		for( ServiceMessage serviceMessage : pendingServiceMessages ){
			if( StringUtil.isEquals(serviceCode, serviceMessage.getServiceCode())
					&& StringUtil.isEquals(serviceName, serviceMessage.getServiceName()) ){
				// Because of short-circuit evaluation, once one cancellation returns false, no
				// further matching executions are cancelled.
				flag = flag && ServiceExecutorFactory.createExecutor().cancellExecution( serviceMessage.hashCode() );
			}
		}
		return flag ;
	}

	/**
	 * 构造默认实体的服务消息对象
	 *
	 * 
	 * @param cls 类型
	 * @param methodName 方法名
	 * @param paramers 参数
	 * @return 构造好的服务消息
	 */
	public static ServiceMessage buildServiceMessage(
			Class<? extends Object> cls, String methodName, Object[] paramers) {
		ServiceMessage message = new DefaultServiceMessage();
		message.setServiceCode(cls.getName());
		message.setServiceName(methodName);
		message.setParameters(paramers);
		// "default" selects HANDLER in the HANDLERS map.
		message.setServiceType( "default" );
		return message;
	}
	
}
