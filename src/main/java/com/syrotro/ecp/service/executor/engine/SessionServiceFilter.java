/*
 * Carries thread-bound session state across a thread hop inside a service message. On the sending
 * thread, buildSessionAndDataBus copies the log context, token and current data context into the
 * message under private keys. On the executing thread, createSessionAndDataBus installs them
 * again, and clearSessionAndDataBus removes them afterwards, so create and clear must bracket the
 * service call on the same thread. The data context service is a Spring bean reached by
 * reflection. The GAP or ECP label only changes log text.
 */
package com.syrotro.ecp.service.executor.engine;

import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.datasource.DataSourceSwapper;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.log.LogContextHolder;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.OSGiUtil;

public final class SessionServiceFilter {
	private static final IEcpLog LOG = EcpLogFactory.getLog(SessionServiceFilter.class);
	//消息派发到各节点前的保存的占位符
	private static final String DATACONTEXT_KEY = "DATACONTEXT_KEY";
	private static final String LOGCONTEXT_KEY = "LOGCONTEXT_KEY";
	private static final String TOKEN_KEY = "TOKEN_KEY";
	
	public static final String GAP_FLAG = "GAP_FLAG";	
	public static final String GAP_TYPE = "GAP";			
	public static final String ECP_TYPE = "ECP";
	
	public static final String SESSION_FILTER_FLAG = "SESSION_FILTER_FLAG";	

	/**
	 * Holds the first non-null result of the lookup in getDataContent and is shared by all
	 * threads; while the lookup returns null, it is retried on each call.
	 */
	private static Object dataContentService = null;

	/**
	 * 是否是部署在GAP上面
	 */
	public static boolean isGap() {
		// Hard-wired to false; no condition is checked.
		return false;
	}

	public static void buildSessionAndDataBus(ServiceMessage message) {
		boolean isGap = GAP_TYPE.equals(message.get(GAP_FLAG));//调用GAP的消息
		String type =  (isGap ? GAP_TYPE : ECP_TYPE);
		if(LOG.isDebugEnabled()){
			LOG.info(type + "-->>消息体加入总线和会话信息开始,线程："+ Thread.currentThread().getId());
		}
		//log放入到message中
		message.set(LOGCONTEXT_KEY, LogContextHolder.INSTANCE.getLogContext());
		//Token
		message.set(TOKEN_KEY, TokenHolder.INSTANCE.getToken());
		//datacontext
		Object dataContext = ClassUtil.callMethod(getDataContent(), "getCurrentDataContext", (Object[]) null);
		// The data context comes from calling getCurrentDataContext with no arguments on the
		// cached bean.
		message.set(DATACONTEXT_KEY, dataContext);
		if(LOG.isDebugEnabled()){
			LOG.info(type + "-->>消息体加入总线和会话结束,线程："+ Thread.currentThread().getId());
		}
	}

	static void createSessionAndDataBus(ServiceMessage message) {
		boolean isGap = GAP_TYPE.equals(message.get(GAP_FLAG));//调用GAP的消息
		String type =  (isGap ? GAP_TYPE : ECP_TYPE);
		
		if(LOG.isDebugEnabled()){
			LOG.debug(type + "-->>创建总线和会话数据开始,线程："+ Thread.currentThread().getId());
		}

		LogContextHolder.INSTANCE.setLogContext((LogContextHolder.ILogContext) message.get(LOGCONTEXT_KEY));
		TokenHolder.INSTANCE.setToken(String.valueOf(message.get(TOKEN_KEY)));
		Object dataContext = message.get(DATACONTEXT_KEY);
		//放入新的DataContext
		ClassUtil.callMethod(getDataContent(), "setCurrentDataContext", new Object[]{null, dataContext});
		// A jndi-ds entry, when present, selects this thread's data source by its string form;
		// clearSessionAndDataBus resets it.
		Object jndi = message.get("jndi-ds");
		//设置动态DataSource
		if(jndi!=null){
			DataSourceSwapper.INSTANCE.set(jndi.toString());
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(type + "-->>创建总线和会话数据结束,线程："+ Thread.currentThread().getId());
		}
	}

	static void clearSessionAndDataBus(ServiceMessage message) {
		boolean isGap = GAP_TYPE.equals(message.get(GAP_FLAG));//调用GAP的消息
		String type =  (isGap ? GAP_TYPE : ECP_TYPE);
		if(LOG.isInfoEnabled()){
			LOG.info(type + "-->>清除总线和会话数据开始,线程："+ Thread.currentThread().getId());
		}
		LogContextHolder.INSTANCE.clearLogContext();
		TokenHolder.INSTANCE.clearToken();
		ClassUtil.callMethod(getDataContent(), "clearCurrentDataContext", (Object[]) null);
		
		if(DataSourceSwapper.INSTANCE.get()!=null){
			//清除DataSource
			DataSourceSwapper.INSTANCE.set(null);
		}
		if(LOG.isDebugEnabled()){
			LOG.debug(type + "-->>清除总线和会话数据结束,线程："+ Thread.currentThread().getId());
		}
	}

	private static Object getDataContent() {
		if(dataContentService == null){
			dataContentService = OSGiUtil.getSpringBean("ecpDataContextService");
		}
		return dataContentService;
	}

}
