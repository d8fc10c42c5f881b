/*
 * Carries out a remote web-service call described by a ServiceMessage and returns a new message
 * whose content is the call result. A call is made only when the service type is "remote" and both
 * the service code (the URL) and the service name are non-empty; otherwise an empty response comes
 * back. Markers in the URL path choose between WebServiceUtil and a caller class that is loaded
 * and invoked by reflection. Afterwards the thread's data-source choice is reset, and for flagged
 * requests the session and data-bus state are cleared.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.executor.DefaultServiceMessage;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.SystemException;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.StringUtil;
import com.syrotro.ecp.service.tool.webservice.WebServiceUtil;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 远程WEB服务调用
 */
public class WebServiceHandler implements ServiceHandler {
	private Log log = LogFactory.getLog(this.getClass());
	
    private static final String ECP_SERVICES_PROFIX = "/grm/";

    private static final String YGFMISWEB_PROFIX = "/ygfmisweb/";

    private static final String FMISWEB_PROFIX = "/fmisweb/";

    private static final String YGLEADERQUERYWEB_PROFIX = "/ygleaderqueryweb/";
    
    private static final String WS_CALLER = "com.syrotro.ecp.service.ws.client.WSCaller";
    
    private static final String SOAWARE_PROFIX = "soaware";
		
	@Override
	public ServiceMessage service(ServiceMessage request) throws Exception {
		ServiceMessage response = new DefaultServiceMessage();
		
		// A request carrying any SESSION_FILTER_FLAG value gets its session and data bus cleared
		// when the call ends.
		boolean flag = request.get("SESSION_FILTER_FLAG") != null;

		try {
			log.info(Thread.currentThread().getName());
			if("remote".equals(request.getServiceType()) 
					&& StringUtil.isNotEmpty(request.getServiceCode()) 
						&&StringUtil.isNotEmpty(request.getServiceName())){
	            Object result = null;
	            String url = request.getServiceCode();
	            log.info("remote service url: " + url);
	            String lower = url.toLowerCase();
	            // The match works on the lowercased URL. A code containing "/GRM/" goes to the
	            // reflective caller. One containing "/FMISWEB/" or "soaware" goes to
	            // WebServiceUtil. One matching no marker also goes to the reflective caller.
	            if(lower.indexOf(ECP_SERVICES_PROFIX)>-1){
	            	result = callCxfWebservice(request, url);
	            	response.setContent(result);
	            }else if (lower.indexOf(YGFMISWEB_PROFIX) > -1
	            		|| lower.indexOf(FMISWEB_PROFIX) > -1 
	            		|| lower.indexOf(YGLEADERQUERYWEB_PROFIX) > -1
	            		|| lower.indexOf(SOAWARE_PROFIX) > -1) {
	                WebServiceUtil client = new WebServiceUtil();
	                client.setUrl(url);
	                // The service name is the remote method name, and the message parameters are
	                // passed along unchanged.
	                response.setContent(client.callMethod(request.getServiceName(), request.getParameters()));
	            } else {
                    result = callCxfWebservice(request, url);
                    response.setContent(result);
	            }
				
				if (flag) {
					SessionServiceFilter.clearSessionAndDataBus(request);
				}
			}
			
		} catch (Throwable t) {
			log.error("Invoke remote service:" + request.getServiceCode() + " failed!", t);
			SystemException e = null;
			// A SystemException is rethrown as it is. An InvocationTargetException is unwrapped to
			// its cause. A runtime exception, direct or as that cause, propagates unwrapped, and
			// anything else is wrapped in a new SystemException.
			if (t instanceof SystemException) {
				e = (SystemException) t;
			} else if (t instanceof InvocationTargetException) {
				Throwable throwable = ((InvocationTargetException) t).getCause();
				if (throwable instanceof RuntimeException) {
					throw (RuntimeException)throwable;
				}
				e = new SystemException(throwable);
			} else {
				if (t instanceof RuntimeException) {
					throw (RuntimeException)t;
				} 
				e = new SystemException(t);
			}
			throw e;
		} finally {
			// Runs on success and on failure, so the data source chosen for this request is not
			// carried over to the next use of the thread.
			DataSourceSwapper.INSTANCE.set(null);
			
			if (flag) {
				SessionServiceFilter.clearSessionAndDataBus(request);
			}
		}
		
		return response;
	}
	
    private Object callCxfWebservice(ServiceMessage request, String url) {
        Class<?> cls = null;
        try {
            // The caller class is looked up by name on each call. If it can't be loaded, an
            // IllegalStateException naming it is thrown.
            cls = ClassUtil.getClass(WS_CALLER);
        } catch (Throwable e) {
            throw new IllegalStateException("Web service caller class not available: " + WS_CALLER, e);
        }
        Object result = ClassUtil.callMethod(cls, "call", new Object[] { url, request.getServiceName(),
                request.getParameters() });
        return result;
    }
	
}
