/*
 * Hooks run around a service call: before gets the request, after gets the request and response,
 * and doCatch gets the response and the throwable.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.service.executor.ServiceMessage;

/**
 * 服务调度过滤器接口。
 *
 */
public interface ServiceFilter {

	ServiceMessage before(ServiceMessage request) throws Throwable;

	ServiceMessage after(ServiceMessage request, ServiceMessage response) throws Throwable;

	ServiceMessage doCatch(ServiceMessage response, Throwable e) throws Throwable;
}
