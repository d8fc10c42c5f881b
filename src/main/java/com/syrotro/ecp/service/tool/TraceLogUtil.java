/*
 * Records call traces only when the Spring context holds a bean named "CommonMonitor", and every
 * tracing method checks this first. initTraceInfo binds the request to TokenHolder and stamps
 * start times on it. setTraceHeader copies the thread's trace ids and host data onto an outgoing
 * connection. processErrorcode stores a returned ERROR_CODE header in TraceHolder. processLog
 * builds a TraceModel, passes it to the IMonitor bean and marks the thread as logged, so later
 * calls skip it. clearTraceInfo resets the thread-held state at the end.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.actuator.IMonitor;
import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.actuator.TraceModel;
import com.syrotro.ecp.framework.cons.MappConst;
import com.syrotro.ecp.framework.cons.ServerProps;
import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.framework.util.IPUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;

public final class TraceLogUtil {

	/**
	 * 请求头标记
	 */
	public static final String ERROR_HEADERPREFIX = "ERROR_CODE";
	/**
	 * Request attribute keys. PRE_HANDLE_START_TIME holds a System.nanoTime stamp and
	 * CALL_START_TIME holds wall-clock milliseconds; both are set in initTraceInfo and removed in
	 * clearTraceInfo(request).
	 */
	private static final String CALL_START_TIME = "CALL_START_TIME";
	private static final String PRE_HANDLE_START_TIME = "PRE_HANDLE_START_TIME";
	public static final String NAME = "name";
	public static final String CALL_NAME = "callName";

	private TraceLogUtil() {
		super();
	}

	/**
	 * 是否开启日志监控
	 * 
	 * @return
	 */
	public static boolean isTraceLogEnabled() {
		ApplicationContext ac = SpringContextHolder.INSTANCE.getApplicationContext();
		// A missing context counts as tracing off rather than throwing.
		if (ac == null) {
			return false;
		}
		return ac.containsBean("CommonMonitor");
	}

	/**
	 * 平台路由url
	 */
	private static final String[] URL_SERVER_ROUTE = new String[] { //
			"/ecp/webcore/remoteService", //
			"/ecp/RemoteServiceServlet", //
			"/ecp/EfNavigateServlet", //
			"/ecp/component.ef/MetaModelManagerServlet", //
			"/ecp/component.ef/PageConfigServlet", //
			"/ecp/ext.exp.func/EcpQSManagerServlet", //
			"/core.workflow.engine/workflow/start.html", //
			"/core.workflow.engine/workflow/todo.html", //
			"/ecm/contentmanage", //
			"/gris/contentmanage", //
			"/ecp/CommonExportServlet", //
			"/ecp/DefaultExportServlet", //
			"/ecp/FileAccessServlet", //
			"/ecp/webcore/FileAccessServlet", //
			"/teamef/PosExportServlet", //
			"/business/framework/CommonExportServlet", //
			"/pdf/PdfServlet", //
			"/component.query/run/scheme/", //
	};

	/**
	 * 入栈，记录时间
	 * 
	 * @param httpRequest
	 */
	public static void initTraceInfo(HttpServletRequest httpRequest) {
		if (isTraceLogEnabled()) {
			TokenHolder.INSTANCE.setRequest(httpRequest);
			httpRequest.setAttribute(PRE_HANDLE_START_TIME, System.nanoTime());
			httpRequest.setAttribute(CALL_START_TIME, System.currentTimeMillis());
		}
	}

	/**
	 * 出栈，清除线程缓存
	 * 
	 * @param httpRequest
	 */
	public static void clearTraceInfo(HttpServletRequest httpRequest) {
		// Clears both the thread-held trace state and the start-time attributes stored by
		// initTraceInfo.
		if (isTraceLogEnabled()) {
			TokenHolder.INSTANCE.clearToken();
			TraceHolder.INSTANCE.clearPid();
			TraceHolder.INSTANCE.clearId();
			TraceHolder.INSTANCE.clearLog();
			TokenHolder.INSTANCE.clearClientIP();

			httpRequest.removeAttribute(PRE_HANDLE_START_TIME);
			httpRequest.removeAttribute(CALL_START_TIME);
		}
	}

	/**
	 * 出栈，清除线程缓存
	 */
	public static void clearTraceInfo() {
		if (isTraceLogEnabled()) {
			TokenHolder.INSTANCE.clearToken();
			TraceHolder.INSTANCE.clearPid();
			TraceHolder.INSTANCE.clearId();
			TraceHolder.INSTANCE.clearLog();
			TokenHolder.INSTANCE.clearClientIP();
		}
	}

	/**
	 * 
	 * @param urlConnection
	 * @param errorMsg
	 * @param className
	 * @param methodName
	 * @param token
	 * @param beginTime
	 * @param callStartTime
	 * @param restUrl
	 */
	public static void processLog(HttpURLConnection urlConnection, String errorMsg, String className,
			String methodName, String token, long beginTime, long callStartTime, String restUrl) {
		if (!isTraceLogEnabled()) {
			return;
		}

		// 请求轨迹已经被记录则不再记录
		if (!isLogTrace()) {
			return;
		}

		// beginTime must be a System.nanoTime value. For example, a begin of 1,000,000,000 and a
		// current value of 1,250,000,000 give 250,000,000 ns.
		long time = System.nanoTime() - beginTime;

		TraceModel model = new TraceModel();

		model.setRestApi(restUrl);
		model.setTimeConsuming(time);
		model.setCreateTimeNs(beginTime);
		model.setCreateTime(callStartTime);
		// 设置了错误码
		boolean errorFlag = false;

		// An explicit errorMsg takes precedence over an error code stored earlier by
		// processErrorcode.
		if (errorMsg != null) {
			model.setError(errorMsg);
			errorFlag = true;
		} else {
			// 远端返回了错误码
			String errorCode = TraceHolder.INSTANCE.getErrorCode();
			if (errorCode != null) {
				model.setError(errorCode);
				errorFlag = true;
			}
		}

		model.setId(TraceHolder.INSTANCE.getId());
		model.setPid(TraceHolder.INSTANCE.getPid());
		model.setTid(TraceHolder.INSTANCE.getTid());
		model.setToken(token);

		// Missing values are replaced by the literal string "null", so the model never carries
		// null for them.
		String vip = System.getProperty("server.vipaddress");
		if (vip == null) {
			vip = "null";
		}

		String ip = IPUtil.getHostIP();
		if (ip == null) {
			ip = "null";
		}

		String registerUrl = ServerProps.getProperty("mapp.serviceRegisterUrl");
		if (registerUrl == null) {
			registerUrl = "null";
		}

		model.setClassName(className);
		model.setMethodName(methodName);

		try {
			model.setSourceVip(URLEncoder.encode(vip, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		model.setSourceIp(ip);
		model.setSourcePort(MappConst.getServerPort());

		// The target fields reuse the same local vip, ip and port as the source fields.
		try {
			model.setTargetVip(URLEncoder.encode(vip, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		model.setTargetIp(ip);
		model.setTargetPort(MappConst.getServerPort());
		model.setRegisterUrl(registerUrl);

		// 客户端IP
		String clientIP = TokenHolder.INSTANCE.getClientIP();
		if (clientIP == null) {
			clientIP = IPUtil.getHostIP();
		}

		processLog(model);

		// 请求出现异常，清理上下文
		if (errorFlag) {
			// After a failed call the thread-held trace state is reset, so later calls on this
			// thread start fresh.
			clearTraceInfo();
		}
	}

	/**
	 * 发送监控信息
	 * 
	 * @param model
	 */
	private static void processLog(TraceModel model) {
		// Only reached after isTraceLogEnabled succeeded, so the context is non-null here. The
		// logged flag is set only when a monitor actually processed the model.
		ApplicationContext ac = SpringContextHolder.INSTANCE.getApplicationContext();
		if (ac.containsBean("CommonMonitor")) {
			IMonitor monitor = ac.getBean(IMonitor.class);
			monitor.process(model);

			// 记录请求轨迹已经被记录
			TraceHolder.INSTANCE.setLoged();
		}
	}

	/**
	 * 处理error code
	 * 
	 * @param urlConnection
	 */

	public static void processErrorcode(HttpURLConnection urlConnection) {
		if (!isTraceLogEnabled()) {
			return;
		}

		// The loop walks header indexes 0 to size-1. An entry can have an empty key, so the key is
		// checked before comparing. The match ignores case, and the first ERROR_CODE header wins.
		int size = urlConnection.getHeaderFields().size();
		for (int i = 0; i < size; i++) {

			String name = urlConnection.getHeaderFieldKey(i);
			String value = urlConnection.getHeaderField(i);

			if (StringUtil.isNotEmpty(name)) {
				if (ERROR_HEADERPREFIX.equalsIgnoreCase(name)) {
					// 设置错误码
					TraceHolder.INSTANCE.setErrorCode(value);
					break;
				}
			}
		}
	}

	/**
	 * 设置请求头
	 * 
	 * @param urlConnection
	 */
	public static void setTraceHeader(HttpURLConnection urlConnection) {

		if (!isTraceLogEnabled()) {
			return;
		}

		try {
			String tid = TraceHolder.INSTANCE.getTid();
			if (tid == null) {
				tid = "null";
			}

			// The trice_pid header is filled from this thread's getId, not from getPid.
			String pid = TraceHolder.INSTANCE.getId();
			if (pid == null) {
				pid = "null";
			}

			String username = TraceHolder.INSTANCE.getUsername();
			if (username == null) {
				username = "null";
			}

			String vip = System.getProperty("server.vipaddress");
			if (vip == null) {
				vip = "null";
			}

			String ip = IPUtil.getHostIP();
			if (ip == null) {
				ip = "null";
			}

			String registerUrl = ServerProps.getProperty("mapp.serviceRegisterUrl");
			if (registerUrl == null) {
				registerUrl = "null";
			}

			urlConnection.setRequestProperty("trice_tid", tid);
			urlConnection.setRequestProperty("trice_pid", pid);
			urlConnection.setRequestProperty("trice_userName", username);
			// Only vip and registerUrl are URL-encoded as UTF-8. Any failure while setting headers
			// is printed and swallowed, so the caller's connection continues.
			urlConnection.setRequestProperty("trice_sourceVip", URLEncoder.encode(vip, "UTF-8"));
			urlConnection.setRequestProperty("trice_sourceIp", ip);
			urlConnection.setRequestProperty("trice_soucePort", MappConst.getServerPort() + "");
			urlConnection.setRequestProperty("trice_registerUrl", URLEncoder.encode(registerUrl, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否为平台派发路由请求
	 * 
	 * @param pathURI
	 * @return
	 */
	public static boolean isRest(String pathURI) {
		// This is a prefix match, so "/pdf/PdfServlet/a" matches. A null pathURI throws.
		for (String url : URL_SERVER_ROUTE) {
			if (pathURI.startsWith(url)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 是否需要记录请求轨迹
	 * 
	 * @return
	 */
	private static boolean isLogTrace() {
		// A null or empty marker means this thread has not been logged yet.
		String traceLog = TraceHolder.INSTANCE.getLoged();
		return StringUtil.isEmpty(traceLog);
	}
}
