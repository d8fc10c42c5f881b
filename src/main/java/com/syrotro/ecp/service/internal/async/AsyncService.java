/*
 * Starts a method call through a new thread-based template and returns an AsyncResult around the
 * template's handler. The target method is first resolved by reflection to learn its parameter
 * types, then the template calls it by name, with an optional callback adapter. One overload
 * targets a class, another an existing object; the deprecated one forwards with no callback.
 */
package com.syrotro.ecp.service.internal.async;

import com.syrotro.ecp.service.async.AsynMethodTemplate;
import com.syrotro.ecp.service.async.AsynMethodTemplateFactory;
import com.syrotro.ecp.service.async.IAsynCallback;
import com.syrotro.ecp.service.async.IAsynHandler;
import com.syrotro.ecp.service.async.IAsyncCallback;
import com.syrotro.ecp.service.async.IAsyncResult;
import com.syrotro.ecp.service.async.IAsyncService;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.ClassUtil;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 异步服务实现类
 * 
 */
public class AsyncService implements IAsyncService {

	@Deprecated
	@Override
	public <T> IAsyncResult<T> invoke(Class<? extends Object> cls, String method, Object... params) {
		return this.invoke(cls, method, null, params);
	}

	@Override
	public <T> IAsyncResult<T> invoke(Class<? extends Object> cls, String method, final IAsyncCallback callBack,
		Object... params) {
		AsynMethodTemplate template = AsynMethodTemplateFactory
				.createThreadAsynMethodTemplate();
		// The method with this name and parameter count is preferred; the name alone is the fallback.
		Map<String, Method> methods = ClassUtil.getMethods(cls);
		// For example invoke(cls, "save", cb, a, b) first tries the key for save with two
		// arguments, then plain save; a null params array counts as zero.
		Method temp = methods.get(ClassUtil.comboMethodNumberKey(method, params == null ? 0 : params.length));
		if (temp == null) {
			temp = methods.get(method);
		}
		if(temp == null) {
		    // No method under either key: fails at once with code service.100004, the class name
		    // and the method name, before the template is called.
		    throw new EcpRuntimeException("service.100004", cls.getName(), method);
		}
		Class<?>[] ptypes = temp.getParameterTypes();
		IAsynHandler handler = null;
		// The anonymous IAsynCallback only forwards result and error to the caller's
		// IAsyncCallback, bridging the two callback interfaces.
		if (callBack != null) {
			handler = template.callMethod(cls, method, ptypes, params,
					new IAsynCallback() {

						@Override
						public void doCallBack(Object result, Throwable t) {
							callBack.doCallBack(result, t);
						}

					});
		} else {
			handler = template.callMethod(cls, method, ptypes, params);
		}
		return new AsyncResult<T>(handler);
	}
	
	 @Override
	 public <T> IAsyncResult<T> invoke(Object obj, String method, final IAsyncCallback callBack,
	          Object... params) {
	     AsynMethodTemplate template = AsynMethodTemplateFactory
	          .createThreadAsynMethodTemplate();
	     // Same resolution as the class overload, but on the object's runtime class, and the call
	     // targets this instance; a null obj throws NullPointerException here.
	     Map<String, Method> methods = ClassUtil.getMethods(obj.getClass());
	     Method temp = methods.get(ClassUtil.comboMethodNumberKey(method, params == null ? 0 : params.length));
	     if (temp == null) {
	         temp = methods.get(method);
	     }
	     if(temp == null) {
	         throw new EcpRuntimeException("service.100004", obj.getClass().getName(), method);
	     }
	     Class<?>[] ptypes = temp.getParameterTypes();
	     IAsynHandler handler = null;
	     if (callBack != null) {
	         handler = template.callMethod(obj, method, ptypes, params,
	                 new IAsynCallback() {

	                     @Override
	                     public void doCallBack(Object result, Throwable t) {
	                         callBack.doCallBack(result, t);
	                     }

	         });
	     } else {
	         handler = template.callMethod(obj, method, ptypes, params);
	     }
	     return new AsyncResult<T>(handler);
	 }
    
    /**
     * The class holds no fields, so callers sharing this instance share no state.
     */
    public static final AsyncService INSTANCE = new AsyncService();
}
