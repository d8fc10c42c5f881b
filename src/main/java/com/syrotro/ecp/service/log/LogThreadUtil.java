/*
 * Estimates how deep the current thread is in the application's call chain. addThreadInfo records
 * a root service interface name under the current thread id in a shared map. evalLayerCode then
 * resolves that name to the Spring bean behind the OSGi service proxy, caching the bean per name.
 * It counts the stack frames of com.syrotro. classes from the first frame of that bean's class up
 * toward the caller. clearThreadInfo must run when the request ends, because thread ids are
 * reused.
 */
package com.syrotro.ecp.service.log;

import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;
import com.syrotro.ecp.service.tool.XtcsUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.aop.framework.AdvisedSupport;
import org.springframework.aop.framework.AopProxy;

/**
 * 
 * 获取当前线程调用层级信息.
 * 
 *
 */
public final class LogThreadUtil {
	
	/** The Constant map. */
	private static Map<String, Object> map = new ConcurrentHashMap<String, Object>();
	
	/** The root context map. */
	private static Map<String, Object> rootContextMap = new ConcurrentHashMap<String, Object>();
	
	/**
	 * Instantiates a new log thread util.
	 */
	private LogThreadUtil() {
		
	}  
	
	/**
	 * 每次请求之初，将CM代码与线程关联放置.
	 *
	 * @param context 远程CM .
	 */
	public static void addThreadInfo(String context) {  
		Thread t = Thread.currentThread();  
		long tid = t.getId(); 
		if (context != null) {
			// A null context is ignored, so any earlier entry for this thread id stays in place.
			map.put(String.valueOf(tid), context);
		}
	}  
  
	/**
	 * 清空线程数据.
	 */
	public static void clearThreadInfo() {  
		Thread t = Thread.currentThread();  
		long tid = t.getId(); 
		// Removes only the thread-name entry. Root objects cached in rootContextMap are kept.
		map.remove(String.valueOf(tid));  
	}  
  
	/**
	 * 计算当前线程调用层级.
	 * 
	 * @return the string
	 */
	public static String evalLayerCode() {
		if (XtcsUtil.isMultiLevelDeployMode()) {
			// In multi-level deploy mode, the fixed code "66" is returned and the stack is not
			// inspected.
			return "66";
		}
		//标识变量
		long flag = 0;
		long layer = 0;  
		String rootInterfaceName = null;		
		//获取当前的执行线程    
		Thread t = Thread.currentThread();  
		long tid = t.getId();  
		rootInterfaceName = String.valueOf(map.get(String.valueOf(tid)));	
		Object rootContext = getRootContext(rootInterfaceName);
		if (rootContext == null) {
			// Returns "0" whenever the root bean cannot be resolved.
			return "0";
		}

		//获取堆栈信息
		StackTraceElement[] traces = t.getStackTrace(); 

		//从栈底向栈顶遍历，跳过栈顶的前三帧
		for (int i=traces.length-1;i >= 3; i--) { 
			//获取指定的类名称    
			StackTraceElement trace = traces[i]; 
			String className = trace.getClassName();
			// Once a frame of the root bean's class appears, flag stays 1. That frame and every
			// com.syrotro. frame above it is counted. For example, a root frame followed by two
			// more com.syrotro. frames gives "3".
			if (className.equals(rootContext.getClass().getName())) {
				flag = 1;
			}
			//进入根对象之后，统计com.syrotro.包下的调用层数
			if(flag == 1 && className.indexOf("com.syrotro.") != -1) {
				layer += 1;
			}
		}
		return String.valueOf(layer);
	}
	
	/**
	 * 获取该远程调用使用的类的类型，如果有就直接调用，否则根据接口名动态获取类型.
	 *
	 * @param rootInterfaceName the root interface name
	 * @return the root context
	 */
	private static Object getRootContext(String rootInterfaceName) {
		if (rootInterfaceName == null || rootInterfaceName.length() == 0) {
			return null;
		}
		Object rootContext = rootContextMap.get(rootInterfaceName);
		if (rootContext != null) {
			return rootContext;
		}
		try {
			Object proxy = OSGiUtil.getService(rootInterfaceName);
			if (proxy == null) {
				return null;
			}
			
			//获取类的类型
			Class<?> cls = proxy.getClass().getSuperclass();
			// Assumes a JDK dynamic proxy, whose superclass java.lang.reflect.Proxy holds its
			// invocation handler in field "h". That handler is cast to Spring's AopProxy, and its
			// "advised" field gives the target bean.
			Field h = ClassUtil.getClassField(cls,"h");
			if (h != null) {
				h.setAccessible(true);
				AopProxy aopProxy = (AopProxy) h.get(proxy);
				//获取bean
				Field advised = ClassUtil.getClassField(aopProxy.getClass(), "advised");
				if (advised != null) {
					advised.setAccessible(true);

					 // getTarget returns the underlying bean, whose class name is the one matched
					 // against stack frames.
					 rootContext =  ((AdvisedSupport)advised.get(aopProxy)).getTargetSource().getTarget();
				}
			}
			if (rootContext != null) {
				// Only resolved roots are cached, so a failed lookup is tried again on the next
				// call.
				rootContextMap.put(rootInterfaceName, rootContext);
			}
		} catch (Exception e) {
			// Any reflection or cast failure is printed to stderr, and null is returned.
			e.printStackTrace();
		}
		
		return rootContext;
	}
	
	/**
	 * Gets the map.
	 * 
	 * @return the map
	 */
	public static Map<String, Object> getMap(){
		// Returns the live shared map, not a copy, so changes made by callers affect every
		// thread's lookups.
		return map;
	}
}
