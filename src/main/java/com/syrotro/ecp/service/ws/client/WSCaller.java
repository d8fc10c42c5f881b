/*
 * Invokes a SOAP operation through a dynamic CXF client built from a WSDL URL. Each call creates a
 * new factory and client, applies connection and receive timeouts to the client's HTTPConduit, and
 * invokes the operation by plain name or by namespace-qualified QName. It returns the first
 * response element and destroys the client in finally. The short overloads supply default timeouts
 * of 30 seconds to connect and 10 minutes to receive.
 */
package com.syrotro.ecp.service.ws.client;

import javax.xml.namespace.QName;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.cxf.transport.http.HTTPConduit;

/**
 * Final and built only of static methods, so each call is independent and shares no state with
 * others.
 */
public final class WSCaller {
	// 默认连接超时（毫秒）
	private static final long defauleConnectionTimeout = 30 * 1000;

	// 默认获取连接超时（毫秒）
	private static final long defauleConnectionRequestTimeout = 60 * 1000;

	// 默认接收超时（毫秒）
	private static final long defauleReceiveTimeout = 10 * 60 * 1000;

	/**
	 * Uses the defaults: 30 × 1000 = 30,000 ms to connect and 10 × 60 × 1000 = 600,000 ms to
	 * receive.
	 */
	public static Object call(String url, String method, Object[] args) {
		return call(url, method, args, defauleConnectionTimeout, defauleConnectionRequestTimeout, defauleReceiveTimeout);
	}

	/**
	 * Returns only the first element of the response, or null on an empty response. A failed call
	 * is thrown as a RuntimeException.
	 */
	public static Object call(String url, String method, Object[] args, long connectionTimeout,
			long connectionRequestTimeout, long receiveTimeout) {
		Object result = null;
		// Nothing is cached between calls, so every call parses the WSDL and builds a client
		// again.
		JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
		Client client = null;
		try {
			client = dcf.createClient(url);
			// The cast assumes HTTP transport; any other conduit type raises ClassCastException,
			// which the catch below wraps.
			HTTPConduit conduit = (HTTPConduit) client.getConduit();
			conduit.getClient().setConnectionTimeout(connectionTimeout);
			conduit.getClient().setReceiveTimeout(receiveTimeout);
			// The operation is found by its local name alone.
			Object[] objects = client.invoke(method, args);
			// Returning null for both a null and an empty response means a caller cannot tell an
			// operation with no result from a null result.
			if (objects != null && objects.length > 0) {
				result = objects[0];
			}
		} catch (Exception e) {
			// Checked exceptions from createClient or invoke are wrapped, with the original kept
			// as the cause.
			throw new RuntimeException(e);
		} finally {
			// client is still null if createClient failed, so destroy is skipped. A failure in
			// destroy is only printed, so it never replaces the result or an exception already
			// being thrown.
			if (client != null)
				try {
					client.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	public static Object call(String url, String namespace, String method, Object[] args) {
		return call(url, namespace, method, args, defauleConnectionTimeout, defauleConnectionRequestTimeout,
				defauleReceiveTimeout);
	}

	/**
	 * The connection and receive timeouts are applied to the client's HTTP conduit.
	 */
	public static Object call(String url, String namespace, String method, Object[] args, long connectionTimeout,
			long connectionRequestTimeout, long receiveTimeout) {
		Object result = null;
		JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
		Client client = null;
		try {
			client = dcf.createClient(url);
			HTTPConduit conduit = (HTTPConduit) client.getConduit();
			conduit.getClient().setConnectionTimeout(connectionTimeout);
			conduit.getClient().setReceiveTimeout(receiveTimeout);
			// The namespace must match the one the WSDL gives the operation, or the operation is
			// not found and the invoke fails.
			QName opName = new QName(namespace, method);
			Object[] objects = client.invoke(opName, args);
			if (objects != null && objects.length > 0) {
				result = objects[0];
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (client != null)
				try {
					client.destroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return result;
	}

}
