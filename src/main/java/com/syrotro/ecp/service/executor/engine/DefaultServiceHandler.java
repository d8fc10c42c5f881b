/*
 * Invokes a "default" service by reflection. It instantiates the class named by the service code,
 * calls the method named by the service name with the request parameters, and returns the value as
 * the content of a new DefaultServiceMessage. Other service types, or a missing code or name,
 * yield an empty response. When the request carries SESSION_FILTER_FLAG, session and data-bus
 * setup surrounds the call, and the finally block resets DataSourceSwapper and clears that state
 * whether or not the call succeeded.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.executor.DefaultServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.StringUtil;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultServiceHandler implements ServiceHandler
{
    
    private Log log = LogFactory.getLog(getClass());
    
    public ServiceMessage service(ServiceMessage request) throws Exception
    {
        ServiceMessage response = new DefaultServiceMessage();        
        boolean flag = false;
        if(request.get("SESSION_FILTER_FLAG") != null){
        	flag = true;
        }
        try 
        {
        	log.info(Thread.currentThread().getName());
            if("default".equals(request.getServiceType()) && StringUtil.isNotEmpty(request.getServiceCode()) 
                    && StringUtil.isNotEmpty(request.getServiceName()))
            {
            	if(flag){
        			SessionServiceFilter.createSessionAndDataBus(request);
        		}
                Object target = ClassUtil.createObject(request.getServiceCode());
                Object content = ClassUtil.callMethod(target, request.getServiceName(), 
                        request.getParameters());
                response.setContent(content);
                if(flag){
        			SessionServiceFilter.clearSessionAndDataBus(request);
        		}
            }
        }
        catch(Throwable t)
        {
            log.error("Invoke default service:" + request.getServiceCode() + " failed!", t);
            SystemException e = null;
            // SystemException passes through unchanged; a RuntimeException, whether thrown
            // directly or as an InvocationTargetException cause, is rethrown as is; any other
            // throwable or cause is wrapped in a new SystemException.
            if(t instanceof SystemException)
            {
                e = (SystemException)t;
            }
            else if(t instanceof InvocationTargetException)
            {
                Throwable throwable = ((InvocationTargetException)t).getCause();
                if(throwable instanceof RuntimeException)
                {
                    throw (RuntimeException)throwable;
                }
                e = new SystemException(throwable);
            }
            else if(t instanceof RuntimeException)
            {
                throw (RuntimeException)t;
            }
            else
            {
                e = new SystemException(t);
            }
            throw e;
        }
        finally
        {
            // Clean out after service processed
            DataSourceSwapper.INSTANCE.set(null);
        	if(flag){
    			SessionServiceFilter.clearSessionAndDataBus(request);
    		}
        }
        return response;
    }
}
