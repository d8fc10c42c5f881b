/*
 * Times, logs and monitors each service call. before stamps ST_TIME on every request, and when a
 * service code is present all three hooks first delegate to an optional ServiceFilter bean that is
 * looked up once. If SysPropUtil reports the syrotro.aop.log flag as true, each hook logs a begin,
 * end or error line. after and doCatch then queue a ServiceMonitor built by LogStoreBuilder from
 * the request, and doCatch always rethrows.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.executor.log.LogStoreBuilder;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.ServiceMonitor;
import com.syrotro.ecp.service.tool.ExceptionUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.SysPropUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultServiceFilter implements ServiceFilter
{

	private static final IEcpLog LOG = EcpLogFactory.getSystemLog(DefaultServiceFilter.class);

	private static final String AOP_LOG_FLAG = "syrotro.aop.log";

	/**
	 * Unbounded, so add never fails for lack of capacity; monitors accumulate until something
	 * takes them.
	 */
	public static final BlockingQueue<ServiceMonitor> MESSAGE_QUEUE = new LinkedBlockingQueue<ServiceMonitor>();

	private static ServiceFilter filter = null;
	private static AtomicBoolean hasInitServiceFilter = new AtomicBoolean(false);

	private static ServiceFilter getServiceFilter() {
		// compareAndSet lets only the first caller perform the lookup; a null result is kept as
		// well, so the bean is never looked up again.
		if (hasInitServiceFilter.compareAndSet(false, true)) {
			filter = OSGiUtil.getSpringBean(ServiceFilter.class);
		}
		return filter;
	}

	public ServiceMessage before(ServiceMessage request) throws Throwable
	{
		Object serviceCode = request.getServiceCode();
		
		// Set before the service code check, so even requests skipped below carry a start time.
		request.set("ST_TIME",  System.currentTimeMillis());
		if(serviceCode != null)
		{
			ServiceFilter filter = getServiceFilter();
			if(filter != null)
			{
				filter.before(request);
			}
			StringBuilder sb = new StringBuilder();

			if(isAopLogEnable())
			{
				// Begin lines carry 0 in the position where end lines carry the elapsed
				// milliseconds.
				sb.append(0).append("^S^77^").append(serviceCode).append(".").append(request.getServiceName()).append("#begin");

				if(LOG.isInfoEnabled())
				{
					LOG.info(sb.toString());
				}
			}
		}

		return request;
	}

	private boolean isAopLogEnable()
	{
		return SysPropUtil.isTrue(AOP_LOG_FLAG);
	}

	public ServiceMessage after(ServiceMessage request, ServiceMessage response) throws Throwable
	{
		Object serviceCode = request.getServiceCode();
		if(serviceCode != null)
		{
			ServiceFilter filter = getServiceFilter();
			if(filter != null)
			{
				filter.after(request, response);
			}
			if(isAopLogEnable())
			{
				long time = 0;
				Long stime = request.getLong("ST_TIME");
				if(stime != null)
				{
					// Elapsed milliseconds since before ran; stays 0 when the request has no
					// ST_TIME.
					time = System.currentTimeMillis() - stime;
				}

				if (LOG.isInfoEnabled()) {
					StringBuilder sb = new StringBuilder();
					sb.append(time).append("^S^77^").append(serviceCode)
							.append(".").append(request.getServiceName())
							.append("#end");

					LOG.info(sb.toString());
				}
			}
			// Copies the response content onto the request so the monitor built from the request
			// includes it.
			request.setContent(response.getContent());
			ServiceMonitor monitor = LogStoreBuilder.build(request);
			if(monitor != null)
			{
				MESSAGE_QUEUE.add(monitor);
			}
		}
		return response;
	}

	public ServiceMessage doCatch(ServiceMessage request, Throwable exception) throws Throwable
	{
		Object serviceCode = request.getServiceCode();
		if(serviceCode != null)
		{
			ServiceFilter filter = getServiceFilter();
			if(filter != null)
			{
				filter.doCatch(request, exception);
			}
			if(isAopLogEnable() && LOG.isErrorEnabled())
			{
				StringBuilder sb = new StringBuilder();
				sb.append(0).append("^S^77^").append(serviceCode).append(".").append(request.getServiceName()).append("#error");
				LOG.error(sb.toString());
			}
			request.setResultMsg(ExceptionUtil.getExceptionAllMessage(exception));
			ServiceMonitor monitor = LogStoreBuilder.build(request);
			if(monitor != null)
			{
				MESSAGE_QUEUE.add(monitor);
			}
		}
		// Always rethrows after recording, so this filter never recovers from an exception and
		// exceptionProcess moves on to the next entry.
		throw exception;
	}


}
