/*
 * Routes a service message through two layers of interception and then hands it to a
 * ServiceExecutor along with the handler registered for the message's service type. dispatch
 * builds a fresh FilterChain for each call. The chain first runs every configured ServiceFilter's
 * before hook, pushing each one onto a stack. If the target class has Filters from FilterUtils,
 * their beforeInvoke, around and afterInvoke hooks run around doProcess. Afterwards the
 * ServiceFilters' after hooks run in reverse order, and on an exception their doCatch hooks are
 * tried from the top of the stack; doProcess creates a thread-local ServiceContext only when none
 * exists and cleans up only one it created.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.LocalServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.filter.Filter;
import com.syrotro.ecp.service.executor.filter.FilterUtils;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.support.AopUtils;

public class DefaultServiceDispatcher implements ServiceDispatcher
{
    static Log log = LogFactory.getLog(DefaultServiceDispatcher.class);
    
    /** Service type-handler map. */
    private Map<String,ServiceHandler> serviceHandlers = new HashMap<String,ServiceHandler>();
    
    /**
     * ServiceFilters run in list order before the call and in reverse order after it; the same
     * list is handed to every FilterChain this dispatcher creates.
     */
    private List<ServiceFilter> filters = new ArrayList<ServiceFilter>();

    /** Service executor to execute service requests. */
    private ServiceExecutor serviceExecutor;
    
    /**
     * do dispatch.
     * @param message
     * @return
     * @see com.syrotro.ecp.service.executor.engine.ServiceDispatcher#dispatch(com.syrotro.ecp.service.executor.ServiceMessage)
     */
    public ServiceMessage dispatch(ServiceMessage message)
    {
        ServiceMessage result = null;
        try 
        {
            //生成FilterChain
            FilterChain filterChain = new FilterChain(filters, this);
            //调用FilterChain的process方法执行Filter
            result = filterChain.process(message);
        }
        catch(Throwable t)
        {
            log.error("Error happened when dispatching service message:" + message.getServiceCode(), t);
            // Every throwable leaves as an unchecked exception. An InvocationTargetException is
            // unwrapped so that a RuntimeException cause propagates as is. Other RuntimeExceptions
            // pass through unchanged, and anything else, including a checked cause of an
            // InvocationTargetException, is wrapped.
            if(t instanceof InvocationTargetException)
            {
                Throwable throwable = ((InvocationTargetException)t).getCause();
                if(throwable instanceof RuntimeException)
                {
                    throw (RuntimeException)throwable;
                }
            }
            else if(t instanceof RuntimeException)
            {
                throw (RuntimeException)t;
            }
            // Reached for checked throwables and Errors; for example, an InvocationTargetException
            // caused by an IOException becomes a RuntimeException whose cause is that IOException.
            throw new RuntimeException(t instanceof InvocationTargetException ? t.getCause() : t);
        }
        return result;
    }
    
    /**
     * Executes the message with the handler registered for its service type.
     * @param message
     * @return
     * @throws Throwable
     */
    public ServiceMessage doProcess(ServiceMessage message) throws Throwable
    {
        String serviceType = message.getServiceType();
        // The handler is looked up before any context work, so an unknown type fails with
        // NoServiceHandlerException without touching the thread's ServiceContext.
        ServiceHandler serviceHandler = getServiceHandler(serviceType);
        
        // Before service execution, create a service context
        // and set it into the thread local.
        ServiceContext serviceContext = ServiceContext.getContext();
        // Records whether this call owns the context; a call made while a context already exists
        // on this thread reuses it and must leave its cleanup to the owner.
        boolean newServiceContext = false;
        if(serviceContext == null)
        {
            serviceContext = ServiceContextHelper.buildServiceContext(message);
            newServiceContext = true;
        }
        try
        {
            // The message's own timeout is passed through to the executor together with the
            // handler chosen above.
            return serviceExecutor.execute(message, message.getTimeout(), serviceHandler);
        }
        catch(Exception e)
        {
            log.error("Exception happened when do processing using service engine", e);
            // Rethrown unchanged after logging so that the FilterChain's doCatch handling and
            // dispatch's unwrapping both see the original exception type.
            throw e;
        }
        finally
        {
            // After service request processing, clean up
            // the service context.
            if(newServiceContext)
            {
                ServiceContextHelper.cleanServiceContext();
            }
        }
    }
    
    public Map<String,ServiceHandler> getServiceHandlers()
    {
        return serviceHandlers;
    }

    public void setServiceHandlers(Map<String,ServiceHandler> serviceHandlers)
    {
        this.serviceHandlers = serviceHandlers;
    }
    
    /**
     * Looks up the exact service type string; a missing entry throws NoServiceHandlerException
     * instead of returning null, so callers never receive a null handler.
     */
    public ServiceHandler getServiceHandler(String serviceType)
    {
        ServiceHandler serviceHandler = serviceHandlers.get(serviceType);
        if(serviceHandler == null)
        {
            log.error("No service handler specified for service type:" + serviceType);
            throw new NoServiceHandlerException(serviceType);
        }
        return serviceHandler;
    }

    public List<ServiceFilter> getFilters()
    {
        return filters;
    }

    public void setFilters(List<ServiceFilter> filters)
    {
        this.filters = filters;
    }

    public ServiceExecutor getServiceExecutor()
    {
        return serviceExecutor;
    }

    public void setServiceExecutor(ServiceExecutor serviceExecutor)
    {
        this.serviceExecutor = serviceExecutor;
    }
    
    /**
     * Holds the state for a single dispatch. chain records each ServiceFilter whose before hook
     * ran, together with the message it was given, so that after and doCatch can be invoked in
     * LIFO order with that same request.
     */
    static class FilterChain
    {

        private List<ServiceFilter> filters; // 存放拦截器的容器
        private DefaultServiceDispatcher dispatcher;

        private Stack<FilterEntry> chain = new Stack<FilterEntry>(); // 记录拦截器使用的堆栈，后进先出。

        public FilterChain(List<ServiceFilter> filters, DefaultServiceDispatcher dispatcher)
        {
            this.filters = filters;
            this.dispatcher = dispatcher;  
        }

        public ServiceMessage process(ServiceMessage message) throws Throwable 
        {
            ServiceMessage result = null;
            try 
            {
                Class<?> target = null;
                String actionName = null;
                Object obj = null;
                // Resolves the target class used to look up Filters. For "local" messages it comes
                // from the object carried by a LocalServiceMessage or from the OSGi service named
                // by the service code. For "default" messages it is the class named by the service
                // code. actionName is the method name the Filters test with canInvoke.
                if("local".equals(message.getServiceType()))
                {
                    if(message instanceof LocalServiceMessage)
                    {
                        obj = ((LocalServiceMessage)message).getObject();
                        actionName = ((LocalServiceMessage)message).getMethod().getName();
                    }
                    else
                    {
                        String interfaceName = message.getServiceCode();
                        if(interfaceName != null)
                        {
                        	obj = OSGiUtil.getService(interfaceName);
                            actionName = message.getServiceName();
                        }
                    }
                }
                else if("default".equals(message.getServiceType()))
                {
                	//获取serviceCode
                    String serviceCode = message.getServiceCode();
                    //如果不为空
                    if(serviceCode != null)
                    {
                    	//获取class
                    	target = ClassUtil.getClass(message.getServiceCode());
                    	
                        actionName = message.getServiceName();
                    }
                }
                //如果obj不为空
                if(obj != null)
                {
                	//如果是aop代理
                	if(AopUtils.isAopProxy(obj))
                		//从被代理的拦截器链对象取到主类
                		target = AopUtils.getTargetClass(obj);
                	else
                		//否则获取obj的class
                		target = obj.getClass();
                }
                
				// ServiceFilters see the message before any Filter does; the possibly replaced
				// message they return is what doProcess executes, while the Filters below still
				// receive the original message.
				ServiceMessage processedMessage = preProcess(message);
				// Stays empty when no target class was resolved (another service type, or a null
				// service code), so the call goes straight to doProcess.
				List<Filter> chains = new ArrayList<Filter>();
				if (target != null) 
					//获取该目标所有的Filter
					chains = FilterUtils.getFilterChain(target);
				//如果数组为空
				if (chains.isEmpty()) 
				{
					result = dispatcher.doProcess(processedMessage);
				}
				else
				{
					//创建一个空的around集合
					List<Filter> arounds = new ArrayList<Filter>();
					//执行所有拦截器 的前置切面方法
					if(!preFilter(actionName, message, chains, arounds))
						return postProcess(message);
					// Reached only when every applicable beforeInvoke and around unwinding
					// succeeded; otherwise postProcess was already returned with the request
					// message itself as the response and the service never executed.
					result = dispatcher.doProcess(processedMessage);
					// Copies the result content into the original message so Filter afterInvoke
					// hooks can read and change it; the line after postFilter copies whatever they
					// left back into the result.
					message.setContent(result.getContent());
					//执行所有拦截器的后置切面方法
					if(!postFilter(actionName, message, chains, arounds))
						return postProcess(message);
					result.setContent(message.getContent());
				}
                // Pops every recorded ServiceFilter in reverse order; if an after hook throws, the
                // catch below continues with doCatch on the entries still on the stack.
                result = postProcess(result);
            }
            catch (Throwable t) 
            {
                // Either returns a result produced by some doCatch or rethrows once the stack is
                // empty, after which dispatch converts the throwable.
                result = exceptionProcess(t);
            }
            return result;
        }
        /**
         * 执行所有拦截器 的前置切面方法
         * @param actionName 方法名称
         * @param message 消息体
         * @param chains 过滤器集合
         * @param arounds 集合
         * @return
         * @throws Exception
         */
        protected boolean preFilter(String actionName, ServiceMessage message, List<Filter> chains, 
        		List<Filter> arounds) throws Exception
        {
            // Only Filters whose canInvoke accepts actionName run. A successful beforeInvoke of a
            // Filter that has an around part is recorded in arounds, so its afterInvoke runs
            // later. The first false stops the loop and, like an exception, unwinds the arounds
            // recorded so far.
            boolean chainBroken = false;
            try
            {
            	// 执行拦截器前置切面方法
                for(Filter filter : chains)
                {
                	// 检查拦截器的过滤名单，看看是否要执行它
                    if(filter.canInvoke(actionName))
                    {
                    	// 执行拦截器的前置切面方法
                        boolean ret = filter.beforeInvoke(message);
                        // 如果执行成功，且该拦截器有环绕切面
                        if(ret && filter.getAroundFilter() != null)
                        {
                        	// 把该拦截器加入arounds集合
                            arounds.add(filter);
                        }
                        // 拦截器没执行通过，链条中断
                        if(!ret)
                        {
                            // Example: with chains A (around), B and C, if B returns false then
                            // arounds is [A], A.afterInvoke runs during unwinding, and C is never
                            // called.
                            chainBroken = true;
                            break;
                        }
                    }
                }
            } 
            catch(Exception ex)
            {
            	// 抛异之前执行所有环绕切面方法的后置方法
                afterInvokeAroundFilters(arounds, message);
                // If the around unwinding throws, its first exception propagates instead of ex.
                throw ex;
            }
            // 如果拦截器链中断了
            if(chainBroken)
            {
            	// 执行所有环绕切面方法的后置方法
                afterInvokeAroundFilters(arounds, message);
                return false;
            }
            return true;
        }
        
        /**
         * 执行所有拦截器的后置切面方法
         * @param actionName 方法名称
         * @param message 消息体
         * @param chains 过滤器集合
         * @param arounds 集合
         * @return
         * @throws Exception
         */
        protected boolean postFilter(String actionName, ServiceMessage message, List<Filter> chains, 
        		List<Filter> arounds) throws Exception
        {
        	// 执行被调方法的前后通知切面所有Filter后置处理方法
            boolean result = afterInvokeAroundFilters(arounds, message);
            // 如果拦截器链没有中断
            if(result)
            {
            	// 执行被调方法的下游通知切面所有Filter后置处理方法
                for(Filter filter : chains)
                {
                	// 如果拦截器列表不包含该方法，跳过
                    if(filter.canInvoke(actionName) && filter.getAfterFilter() != null)
                    {
                        // Runs for every applicable Filter that has an after part, in chain order,
                        // and only when every around afterInvoke returned true; the boolean these
                        // calls return is ignored, and an exception propagates.
                        filter.afterInvoke(message);
                    }
                }
            }
            // false means some around afterInvoke declined; process then unwinds the
            // ServiceFilters with the message instead of the service result.
            return result;
        }
        /**
         * 执行所有环绕切面方法的后置方法
         * @param arounds
         * @param message
         * @return
         * @throws Exception
         */
        protected boolean afterInvokeAroundFilters(List<Filter> arounds, ServiceMessage message) throws Exception
        {
            // Walks arounds from the end, so the last Filter whose beforeInvoke passed finishes
            // first. Every around Filter is called even if another returns false or throws.
            // Example: with arounds [A, B], where B throws X and A throws Y, both run and X is
            // rethrown. A single false makes the result false.
            boolean result = true;
            Exception exception = null;
            // 从后看前面执行环绕切面
            for(int i = arounds.size() - 1; i >= 0; i--)
            {
                try
                {
                    Filter filter = arounds.get(i);
                    // 执行拦截器环绕切面部分
                    boolean ret = filter.afterInvoke(message);
                    // 任何一个环绕切面返回失败，则返回失败
                    if(!ret)
                    {
                        result = false;
                    }
                }
                catch(Exception ex)
                {
                	// 保存异常信息
                    if(exception == null)
                    {
                        exception = ex;
                    }
                }
            }

            if(exception != null)
            {
                throw exception;
            }
            return result;
        }

        /**
         * 执行拦截器的process方法
         * @param message
         * @return
         * @throws Throwable
         */
        protected ServiceMessage preProcess(ServiceMessage message) throws Throwable
        {
            // Each ServiceFilter is pushed before its before hook runs, so if that hook throws,
            // its own doCatch is the first one exceptionProcess calls. Each hook receives the
            // message returned by the previous one, and its entry keeps that input message.
            for(ServiceFilter filter:filters)
            {
                // 先执行filters集合中的preProcess方法
                FilterEntry entry = new FilterEntry(filter, message);
                chain.push(entry);
                message = filter.before(message);
            }
            return message;
        }

        protected ServiceMessage postProcess(ServiceMessage result) throws Throwable
        {
            // 再执行后面添加的拦截器的postProcess方法
            while(true)
            {
                if(chain.isEmpty())
                    break;

                // Each after hook gets the request recorded for it and the response built so far,
                // and its return value becomes the response for the next entry down; the stack
                // ends empty, so a second call does nothing.
                FilterEntry entry = chain.pop();
                result = entry.serviceFilter.after(entry.message, result);
            }
            return result;
        }

        protected ServiceMessage exceptionProcess(Throwable t) throws Throwable
        {
            ServiceMessage result = null;
            // With no ServiceFilter left to handle it, the throwable escapes to dispatch.
            if(chain.isEmpty())
            {
                throw t;
            }
            try
            {
                // Only the top entry handles the throwable. If its doCatch returns a message, the
                // remaining entries unwind normally through postProcess. If doCatch or a later
                // after hook throws, the recursion passes the new throwable to the next entry
                // down, so each entry is used at most once.
                FilterEntry entry = chain.pop();
                result = entry.serviceFilter.doCatch(entry.message, t);
                result = postProcess(result);
            }
            catch(Throwable e)
            {
                result = exceptionProcess(e);
            }

            return result;

        }
    }
    /**
     * Pairs a ServiceFilter with the message it received in before, so after and doCatch get that
     * same request even when later filters replaced it.
     */
    static class FilterEntry
    {

        private ServiceFilter serviceFilter;

        private ServiceMessage message;

        public FilterEntry(ServiceFilter serviceFilter, ServiceMessage message)
        {
            this.serviceFilter = serviceFilter;
            this.message = message;
        }
    }
    
}
