/*
 * Invokes remote SOAP operations through Axis. Each callMethod builds a fresh Call from one
 * Service shared by all instances, points it at this instance's url, sets the SOAP action and
 * operation name, optionally declares typed IN parameters, and invokes with a 30-minute timeout.
 * The shorter overloads delegate to the five- or six-argument forms with no custom parameters.
 * Results come back as an array holding the return value first and output parameter values after
 * it. Checked Axis and URL exceptions are logged and rethrown wrapped in RuntimeException; setUrl
 * must be called first, and setSoapAction, which is optional, supplies the namespace for the
 * method-name overloads.
 */
package com.syrotro.ecp.service.tool.webservice;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p><b>类描述：</b>调用远程WebService使用的工具类，基于Axis的Call对象实现</p>
 */

public class WebServiceUtil {
	
	/**
	 * 日志
	 */
	private  static  Log  log  =  LogFactory.getLog(WebServiceUtil.class);
	
	/**
	 * Service should be reuse.
	 */
	private static final Service service = new Service();
	
	/**
	 * 将远程方法的URL定义成全局的
	 */
	private String url;
	
	/**
	 * 远程调用时使用到的SOAP Action,就是使用的URI
	 */
	private String soapAction;
	
	/**
	 * 设置SOAP Action时，是否需要在其结尾自动追加"/"，默认需要。
	 */
	private boolean needPrefid = true;
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String newurl) {
		this.url = newurl;
	}
	
	/**
	 * 设置是否需要自动追加URI部分
	 * @param value
	 */
	public final void setNeedPrefid(final boolean value){
		// Affects only later setSoapAction calls, because a value already stored is not re-edited;
		// call this before setSoapAction.
		this.needPrefid = value;
	}
	
	/**
	 * 返回是否自动追加URI部分
	 * @return  boolean
	 */
	public final boolean getNeedPrefid() {
		return needPrefid;
	}
	
	/**
	 * 	根据远程服务的方法名，参数列表，直接进行方法调用。
	 * 
	 * @param methodName　远程方法名称
	 * @param params　远程参数列表
	 * 
	 * @return　Object[] result
	 * result中，第一个元素（result[0]）是远程service方法的执行返回值　<br/>
	 * result.length>1时，剩余的元素（result[1] ～ result[length -1]）是调用的输出参数值　<br/>
	 */
	public Object[] callMethod(String methodName, Object[] params) {
		// Nulls for names, types and return type mean no parameters and no return type are
		// declared on the Call.
		return this.callMethod(methodName, params, null, null, null);
	}
	
	/**
	 * 	将命名空间与方法名拼接为SOAP Action URI。
	 * 
	 * @param nameSpace　命名空间
	 * @param methodName　远程方法名称
	 * @return　拼接后的URI
	 */
	private String getUri(String nameSpace, String methodName) {
		if(nameSpace.endsWith(WebServiceConst.URIENDPREFIX))
			return nameSpace + methodName;
		return nameSpace + WebServiceConst.URIENDPREFIX + methodName;
	}
	
	/**
	 * 	根据远程服务的方法名，参数列表，直接进行方法调用。
	 * 
	 * @param soapAction　远程函数的soap action
	 * @param operatorName　远程方法名称
	 * @param params　远程参数列表
	 * 
	 * @return　Object[] result
	 * result中，第一个元素（result[0]）是远程service方法的执行返回值　<br/>
	 * result.length>1时，剩余的元素（result[1] ～ result[length -1]）是调用的输出参数值　<br/>
	 */
	public Object[] callMethod(String soapAction, QName operatorName, Object[] params) {
		// Uses the given soapAction rather than the instance field, with no custom parameters.
		return this.callMethod(soapAction, operatorName, params, null, null, null);
	}
	
	/**
	 * 	根据远程服务的方法名，参数列表，直接进行方法调用。
	 * 
	 * @param soapAction　远程函数的soap action，通常就是NAMESPACE或URI
	 * @param operatorName　远程方法名称
	 * @param params　远程参数列表
	 * @param paramNames　自定义参数名称列表
	 * @param xsdTypes　自定义参数类型列表
	 * @param returnType　自定义返回结果类型
	 * 
	 * @return　Object[] result
	 * result中，第一个元素（result[0]）是远程service方法的执行返回值　<br/>
	 * result.length>1时，剩余的元素（result[1] ～ result[length -1]）是调用的输出参数值　<br/>
	 */	
	public Object[] callMethod(String soapAction, QName operatorName, Object[] params,
			String[] paramNames, int[] xsdTypes, QName returnType) {
		
		//如果URL为空，不用继续往下执行了
		if (null == this.url || this.url.trim().length() < 1) {
			throw new RuntimeException(WebServiceConst.URLISEMPTY);
		}else{
			log.debug("当前调用的WebService URL：" + this.url);
			log.debug("当前调用的方法名：" + operatorName);
			log.debug("当前调用参数为：" + Arrays.toString(params));  
			log.debug("当前SOAPACTION：" + soapAction);  
		}
		
		Call call = null;
		
		try {
			// Each invocation gets its own Call, so parameters declared here are not carried into
			// the next call.
			call = (Call) service.createCall();
		} catch (ServiceException e) {
			if (log.isErrorEnabled()) {
				log.error("创建Call对象失败", e);
			}
			throw new RuntimeException(e);
		}
		try {
			// A malformed url is detected only here, at call time; setUrl does not check it.
			call.setTargetEndpointAddress(new URL(this.url));
		} catch (MalformedURLException e) {
			if (log.isErrorEnabled()) {
				log.error("设置URL出错，请确认URL的格式是否正确", e);
			}
			throw new RuntimeException(e);
		}
		
		// The action is used verbatim as the SOAPAction URI, and operatorName keeps its own
		// namespace; a null or blank action turns the SOAPAction header off.
		if (soapAction != null && soapAction.trim().length() > 0) {
			//设置是否使用SOAPACTION
			call.setUseSOAPAction(true);
			//设置SOAPACTION的内容
			call.setSOAPActionURI(soapAction);
			call.setOperationName(operatorName);
		} else {
			call.setUseSOAPAction(false);
			//设置调用的操作名
			call.setOperationName(operatorName);
		}
		
		//自定义参数不为空
		if (paramNames != null) {
			// Only a non-null paramNames triggers this check: xsdTypes and returnType are ignored
			// when paramNames is null, and an xsdTypes array shorter than paramNames throws
			// ArrayIndexOutOfBoundsException.
			if (xsdTypes == null) {
				throw new RuntimeException("自定义参数名称和Xsd参数类型必须都要同时传入或不传");
			} else {
				for (int i = 0; i < paramNames.length; i++) {
					// Each name is qualified by the soapAction namespace, and each code becomes an
					// XML Schema type QName; for example XSDType.STRING (8450 + 35 = 8485) maps to
					// "string", and a code outside 8450..8493 throws from XSDType.
					call.addParameter(new QName(soapAction, paramNames[i]), new QName(WebServiceConst.XMLSCHEMA, XSDType.getTypeName(xsdTypes[i])), ParameterMode.IN);

				}
				
				// The return type is set only on this path; without custom parameters it is left
				// unset on the Call.
				call.setReturnType(returnType);
			}
		}

		// 30 * 60 * 1000 = 1,800,000 ms.
		call.setTimeout(WebServiceConst.TIMEOUT);

		Object result = null;
		try {
			result = call.invoke(params);
		} catch (RemoteException e) {
			if (log.isErrorEnabled()) {
				log.error("调用远程方法出错", e);
			}
			throw new RuntimeException(e);
		}
		
		List list = call.getOutputValues();
		int size = list.size();

		// One slot more than the number of output values: two outputs give [result, out1, out2],
		// and none gives just [result].
		Object[] returnObjects = new Object[size + 1];
		returnObjects[0] = result;
		for (int i = 0; i < list.size(); i++) {
			returnObjects[i + 1] = list.get(i);
		}
		list = null;
		return returnObjects;
	}
	
	/**
	 * 	根据远程服务的方法名，参数列表，直接进行方法调用。
	 * 
	 * @param methodName　远程方法名称
	 * @param params　远程参数列表
	 * @param paramNames　自定义参数名称列表
	 * @param xsdTypes　自定义参数类型列表
	 * @param returnType　自定义返回结果类型
	 * 
	 * @return　Object[] result
	 * result中，第一个元素（result[0]）是远程service方法的执行返回值　<br/>
	 * result.length>1时，剩余的元素（result[1] ～ result[length -1]）是调用的输出参数值　<br/>
	 */
	public Object[] callMethod(String methodName, Object[] params,
			String[] paramNames, int[] xsdTypes, QName returnType) {
		
		//如果URL为空，不用继续往下执行了
		if (null == this.url || this.url.trim().length() < 1) {
			throw new RuntimeException(WebServiceConst.URLISEMPTY);
		} else {
			log.debug("当前调用的WebService URL：" + this.url);
			log.debug("当前调用的方法名：" + methodName);
			log.debug("当前调用参数为：" + Arrays.toString(params));
			// Unlike the six-argument form, the action here comes from the instance field that
			// setSoapAction set.
			log.debug("当前SOAPACTION：" + soapAction);
		}
		
		Call call = null;

		try {
			call = (Call) service.createCall();
		} catch (ServiceException e) {
			if (log.isErrorEnabled()) {
				log.error("创建Call对象失败", e);
			}
			throw new RuntimeException(e);
		}
		
		try {
			call.setTargetEndpointAddress(new URL(this.url));
		} catch (MalformedURLException e) {
			if (log.isErrorEnabled()) {
				log.error("设置URL出错，请确认URL的格式是否正确", e);
			}
			throw new RuntimeException(e);
		}
		
		if (soapAction != null && soapAction.trim().length() > 0) {
			
			//设置是否使用SOAPACTION
			call.setUseSOAPAction(true);

			//设置SOAPACTION的内容
			call.setSOAPActionURI(getUri(soapAction, methodName));

			//设置调用的操作名
			call.setOperationName(new QName(soapAction, methodName));

		}else{

			// With no action, the operation is a bare local name with no namespace.
			call.setUseSOAPAction(false);

			//设置调用的操作名
			call.setOperationName(methodName);
		}
		
		//自定义参数不为空
		if (paramNames != null) {
			if (xsdTypes == null) {
				throw new RuntimeException("自定义参数名称和Xsd参数类型必须都要同时传入或不传");
			} else {
				for (int i = 0; i < paramNames.length; i++) {
					// Parameter names take the raw field value as namespace, including any
					// trailing "/" added by setSoapAction.
					call.addParameter(new QName(soapAction, paramNames[i]), new QName(WebServiceConst.XMLSCHEMA, XSDType.getTypeName(xsdTypes[i])), ParameterMode.IN);
				}
				call.setReturnType(returnType);
			}
		}
		
		call.setTimeout(WebServiceConst.TIMEOUT);

		Object result = null;
		try {
			result = call.invoke(params);
		} catch (RemoteException e) {
			if (log.isErrorEnabled()) {
				log.error("调用远程方法出错", e);
			} 
			throw new RuntimeException(e);
		}
		
		List list = call.getOutputValues();
		int size = list.size();
		Object[] returnObjects = new Object[size + 1];
		returnObjects[0] = result;
		for (int i = 0; i < list.size(); i++) {
			returnObjects[i + 1] = list.get(i);
		}
		list = null;
		return returnObjects;
	}
	
	/**
	 * @return String soapAction
	 */
	public String getSoapAction() {
		return soapAction;
	}
	
	/**
	 * @param newsoapAction soapAction to set
	 */
	public void setSoapAction(String newsoapAction) {
		this.soapAction = newsoapAction;
		
		//需要时在soapAction结尾补上"/"
		if (soapAction != null && needPrefid && !soapAction.endsWith(WebServiceConst.URIENDPREFIX)) {
			soapAction +=  WebServiceConst.URIENDPREFIX;
		}
	}
	
}
