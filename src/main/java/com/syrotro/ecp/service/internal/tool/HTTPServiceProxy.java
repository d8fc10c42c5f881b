/*
 * Builds dynamic proxies that turn interface calls into HTTP requests to a remote service and
 * decode the JSON replies into each method's return type. bind stores the interface on this
 * handler and returns a java.lang.reflect.Proxy whose calls all arrive in invoke. invoke uses
 * RestServiceRequester for IController interfaces and HTTPServiceRequester for the rest. The
 * static helpers decide where calls go: getRemoteHost resolves a base URL from a service-discovery
 * class or from system properties, and getVipAddress and getRestPath derive address and path
 * strings from package names.
 */
package com.syrotro.ecp.service.internal.tool;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.framework.rest.IController;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.JSONUtil;
import com.syrotro.ecp.service.tool.SysPropUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTTPServiceProxy implements InvocationHandler {
	private Object deledate;
	private String remoteHost;
	private Class<?> interfaceClass;
	private Log logger;
	private static final Log LOG =   LogFactory.getLog(HTTPServiceRequester.class);

	private static final String SYROTRO_PACKAGE = "com.syrotro.";
	public static final String MAPP_MONOLITH_IP = "mapp.monolith.ip";
    public static final String MAPP_MONOLITH_PORT = "mapp.monolith.port";
    public static final String MAPP_MONOLITH_ADDRESS = "mapp.monolith.address";

    /**
     * Read once at class load from the mapp.myvipaddress system property, falling back to
     * "monolith".
     */
    public static final String MAPP_MONOLITH_VIPADDRESS =
    System.getProperty("mapp.myvipaddress") == null ? "monolith" :
    System.getProperty("mapp.myvipaddress");

    public final static String MAPP_CLIENT_CLASS = "com.syrotro.ecp.core.mapp.util.AddressUtil";
    // package segments that end the service address part of a bean name
    private static final Set<String> SET = new HashSet<String>();
    static {
    	SET.add("data");
    	SET.add("impl");
    	SET.add("service");
    	SET.add("web");
    	SET.add("ctrl");
    }

	public HTTPServiceProxy(String host) {
		this.remoteHost = host;
	}

	@SuppressWarnings("unchecked")
	public <T> T bind(Object newdeledate, Class<T> newinterfaceClass) {
		this.deledate = newdeledate;
		this.interfaceClass = newinterfaceClass;
		this.logger = LogFactory.getLog(interfaceClass);
		ClassLoader loader = deledate == null ? interfaceClass.getClassLoader() :
												deledate.getClass().getClassLoader();
		return (T) Proxy.newProxyInstance(loader, new Class[] {interfaceClass}, this);
	}

	public <T> T bind(Class<T> newinterfaceClass) {
		return bind(null, newinterfaceClass);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			String ret = null;
			// Example: a method list on the IController subtype
			// com.syrotro.ecp.app.user.ctrl.IUserCtrl is sent to the path /ecp/app/user/user/list.
			if (IController.class.isAssignableFrom(interfaceClass)) {
				String requestPath = getRestPath(interfaceClass);
				requestPath = requestPath + '/' + method.getName();
				ret = RestServiceRequester.send(remoteHost, requestPath, method.getName(), args);
			} else {
				ret = HTTPServiceRequester.send(remoteHost, interfaceClass.getName(), method.getName(), args);
			}
			if (method.getReturnType() == Void.TYPE) {
				return null;
			} else if ("{}".equals(ret)) {
				return null;
			} else {

				boolean isDynamicModel = false;
				Class<?> clazz = method.getReturnType();
				JavaType javaType = null;
				if (clazz.isArray()) {
					Class<?> genericType = ClassUtil.getArrayClassComponentType(clazz);
					isDynamicModel = IDynamicModel.class.isAssignableFrom(genericType);
				} else if (Collection.class.isAssignableFrom(clazz)) {
					// Collection return types must declare a type argument, since the generic
					// return type is cast to ParameterizedType; its first argument decides the
					// dynamic-model check.
					ParameterizedType pt = (ParameterizedType) method.getGenericReturnType();
					Type genericType = pt.getActualTypeArguments()[0];
					isDynamicModel = genericType instanceof Class && IDynamicModel.class.isAssignableFrom((Class<?>) genericType);
					javaType = TypeFactory.defaultInstance().constructType(pt);
				} else {
					isDynamicModel = IDynamicModel.class.isAssignableFrom(clazz);
				}

				// Dynamic models decode against the full generic return type; otherwise javaType
				// is set only for collections, and plain types and arrays decode against the raw
				// class.
				if (isDynamicModel) {
					return JSONUtil.fromJsonString(ret, method.getGenericReturnType());
				} else {
					if (javaType == null) {
						return JSONUtil.fromJsonString(ret, method.getReturnType());
					} else {
						// unwrap a paged result to its content array
						if (ret.startsWith("{\"content\":[")) {
							int end = ret.lastIndexOf("}]");
							// Example: {"content":[{"id":1}],"total":1} becomes [{"id":1}]; index
							// 11 is the opening bracket, and end+2 keeps the last }].
							ret = ret.substring(11, end+2);
						}
						return JSONUtil.fromJsonString(ret, javaType);
					}
				}
			}
		} catch (Exception e) {
			// Logged with the interface's logger set in bind, then rethrown unchanged.
			logger.error(e.getMessage(), e);
			throw e;
		}
	}
	/**
	 * Looks up the service by its derived address through AddressUtil.getIpAndPort, called
	 * reflectively, which must return a two-element array of IP and port. A null reply, a null
	 * part or any Throwable falls back to the system-property host.
	 */
	public static String getRemoteHost(String beanName) {
		String host = null;
	    try {
	    	String vipAddress = getVipAddress(beanName);
	    	Class<?> cls = ClassUtil.getClass(MAPP_CLIENT_CLASS);
	    	Object info = ClassUtil.callMethod(cls, "getIpAndPort", new Object[] {vipAddress});
	    	if (info == null) {
	    		return getRemoteHost();
	    	}
	    	String[] arr = (String[]) (String[]) info;
	    	String ipAddress = arr[0];
	    	String port = arr[1];
	    	if (ipAddress != null && port != null) {
				host = "http://" + ipAddress + ":" + port;
				return host;
			}
		} catch (Throwable e) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("remote host not found.");
			}
		}
	    return getRemoteHost();
	}
	/**
	 * Order: mapp.monolith.ip plus mapp.monolith.port, then mapp.monolith.address; returns null
	 * when neither is set.
	 */
	public static String getRemoteHost() {
		String host = null;
		String ipAddress = SysPropUtil.get(MAPP_MONOLITH_IP);
		String port = SysPropUtil.get(MAPP_MONOLITH_PORT);
		if (ipAddress != null && port != null) {
			host = "http://" + ipAddress + ":" + port;
			return host;
		}
		String address = SysPropUtil.get(MAPP_MONOLITH_ADDRESS);
		if (address != null) {
			return "http://" + address;
		}
		return host;
	}
	/**
	 * Example: "com.syrotro.ecp.app.user.service.IUserService" gives "/ecp/app/user". Segments from
	 * the third up to the first marker are joined with no separator. If fewer than two segments
	 * come before a marker, this returns "". Names outside "com.syrotro." are returned unchanged.
	 */
	public static String getVipAddress (String beanName) {
		String vipAddress = beanName;
		if (beanName.startsWith(SYROTRO_PACKAGE)) {
			vipAddress = beanName.substring(SYROTRO_PACKAGE.length());
			String[] ss = vipAddress.split("\\.");
			StringBuilder sb = new StringBuilder();
			int index = 0;
			for(String s : ss) {
				if (SET.contains(s)) {
					break;
				}
				index++;
			}
			// With no marker segment, index equals the segment count and the whole name is used:
			// com.syrotro.a.b.C gives /a/b/C.
			if (index >= 2) {
				sb.append("/").append(ss[0]).append("/").append(ss[1]).append("/");
				for (int i = 2; i < index; i++) {
					sb.append(ss[i]);
				}
			}
			vipAddress = sb.toString();
			return vipAddress;
		}
		return vipAddress;
	}
	public static String getRestPath(Class<?> interfaces) {
		String vipAddress = getVipAddress(interfaces.getName());
		String sampleName = interfaces.getSimpleName();
		// Example: IUserCtrl becomes UserCtrl, then User, then user once the first letter is
		// lowercased, giving the address plus /user.
		if (sampleName.startsWith("I")) {
			sampleName = sampleName.substring(1);
		}
		if (sampleName.endsWith("Ctrl")) {
			sampleName = sampleName.substring(0, sampleName.length()-4);
		}
		String lower = sampleName.substring(0, 1).toLowerCase();
		sampleName = lower + sampleName.substring(1);
		return vipAddress + "/" + sampleName;
	}
}
