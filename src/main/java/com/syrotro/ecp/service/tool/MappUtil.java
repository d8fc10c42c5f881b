/*
 * Sends HTTP POST and GET calls to other nodes. Each call first rewrites a logical address into a
 * concrete host by reflectively calling a resolver class, then appends token and trace query
 * parameters and an encrypted timestamp header, and returns the UTF-8 response body; any status
 * other than 200 raises a RuntimeException. Bean/method remote calls go through
 * HTTPServiceRequester, either to the proxy's host or to a host resolved from a vip address.
 * Helpers pull a vip address out of a servlet request from the query, the `/mapp/` path, the
 * Referer or a cookie. Every call is bracketed by startLog and endLog lines that share a uuid and
 * mask the token.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.cons.MappConst;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.framework.util.CryptUtil;
import com.syrotro.ecp.service.async.IAsyncCallback;
import com.syrotro.ecp.service.async.IAsyncResult;
import com.syrotro.ecp.service.internal.config.ApplicationConfig;
import com.syrotro.ecp.service.internal.tool.HTTPServiceProxy;
import com.syrotro.ecp.service.internal.tool.HTTPServiceRequester;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.io.IOUtils;

/**
 * 用于解决ECP中的跨节点通讯功能
 *
 */
@SuppressWarnings("restriction")
public final class MappUtil implements IEcpToolLogic {

	// 私有构造器，防止被实例化
	private MappUtil() {
	}

	/**
	 * Shared by every method here for error, info and tracking lines.
	 */
	private static final IEcpLog LOG = EcpLogFactory
			.getLog(MappUtil.class);
	
	/**
	 * Connect timeout in milliseconds used only by the four URL-based doPost/doGet methods; the
	 * bean/method calls use MappConst or HTTPServiceRequester settings instead.
	 */
	private static final int CONNECT_TIMEOUT = 2000;
	/**
	 * Read timeout of 3,600,000 ms, that is one hour, so a slow remote node can hold the calling
	 * thread that long.
	 */
	private static final int READ_TIMEOUT = 3600000;
	/**
	 * Sent as Content-Type on both POST and GET, whatever the body actually is.
	 */
	private static final String CONTENT_TYPE_JSON = "application/json";
	/**
	 * Used to encode the POST body, to decode every response, and to URL-decode vip address
	 * parameters.
	 */
	private static final String DEFUALT_ENCODER = "UTF-8";
	/**
	 * Loaded by name at runtime through ClassUtil; when it cannot be loaded or called, URL
	 * resolution falls back to the unchanged input URL.
	 */
	private static final String MAPP_CLIENT_CLASS = "com.syrotro.ecp.core.mapp.util.AddressUtil";
	/**
	 * getMappUrl strips and restores these prefixes; getHostUrl always builds with the http form.
	 */
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	
	/**
	 * Path marker that getVipAddressByURLPath keeps, with the segment before and after it, as the
	 * vip address.
	 */
	private static final String MAPP_MARK="/mapp/";
	/**
	 * Searched for inside each `&`-separated query piece, both in the plain query and in a decoded
	 * `_d=` value.
	 */
	private static final String VIPADDRESS_PARAM="m_vipaddress=";
	
	/**
	 * 增加报文头
	 * @param conn
	 * @param headers
	 */
	private static void addHeader(HttpURLConnection conn,Map<String,String> headers){
		// A null or empty map adds nothing, which is why doPost(url, param) can pass null headers.
		if(MapUtils.isEmpty(headers)){
			return;
		}
		Iterator<Entry<String,String>> iterator = headers.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<String,String> entry = iterator.next();
			// addRequestProperty appends rather than replaces, so a caller header with a name
			// already set (for example ecp_token or stime) is sent with two values.
			conn.addRequestProperty(entry.getKey(), entry.getValue());
		}
	}
	
	/**
	 * 异步方式调用doPost方法
	 */
	public static IAsyncResult<String> doPostAsync(String url, String param, IAsyncCallback callBack) {
		// The target is named by a string, so renaming doPost or changing its parameter order
		// breaks this call without a compile error; the array order must match (url, param).
		Object[] paramers = {url, param};
		return AsyncUtil.invokeByCallback(MappUtil.class, "doPost", callBack, paramers);
	}
	
	/**
	 * 异步方式调用doPost4Jt方法
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 * @param param
	 * @return
	 */
	public static IAsyncResult<String> doPostAsync4Jt(String url, String targetJtApplicationName, String param, IAsyncCallback callBack) {
		// Array order must match doPost4Jt(url, targetJtApplicationName, param).
		Object[] paramers = {url, targetJtApplicationName, param};
		return AsyncUtil.invokeByCallback(MappUtil.class, "doPost4Jt", callBack, paramers);
	}

	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param param
	 */
	public static String doPost(String url, String param) {
		// A typed null local picks the Map overload instead of the bean/method doPost(String,
		// String, Object[]).
		Map<String,String> headers = null;
		return doPost(url, param, headers);
	}

	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 * @param param
	 */
	public static String doPost4Jt(String url, String targetJtApplicationName, String param) {
		// Null headers again select the Map overload and add nothing.
		Map<String,String> headers = null;
		return doPost4Jt(url, targetJtApplicationName, param, headers);
	}
	
	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param param
	 */
	public static String doPost(String url, String param,Map<String,String> headers) {
		// These are declared outside the try so the finally block can release whatever was opened
		// before a failure.
		PrintWriter out = null;
		// Typed Object because it holds either the JDK internal connection or a standard one; both
		// are java.net.HttpURLConnection subclasses, hence the casts at each use.
		Object conn = null;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		
		// Taken before URL resolution, so the logged timecost includes resolution, connect, send
		// and read.
		long startTime = System.currentTimeMillis();
		String targetUrl = null;
		// Pairs the start and end tracking lines of this one call.
		String uuid = UuidUtil.newUUID();
		
		try {
			// Falls back to the given url when no concrete host can be resolved.
			String urlString = getMappUrl(url);
			String token = TokenHolder.INSTANCE.getToken();
			// A blank or missing token becomes a fixed value, so the query parameter and header
			// are always present.
			if(token == null || token.trim().length() == 0){
				token = "ecp.mapp";
			}
			int index = urlString.indexOf("?");
			if(index > 0){
				urlString +="&ecp_token=" + token;
			}else{
				urlString +="?ecp_token=" + token;
			}
			
			//将trice的pid放到请求地址的queryString中
			String pid = TraceHolder.INSTANCE.getId();
			// A missing trace id is sent as the literal text "null".
			if(pid == null){
				pid = "null";
			}
			urlString = urlString + "&" + "trice_pid" + "=" + pid + "&ecp.mapp=true";					
			
			try {  
			    // The JDK's internal connection class is used with a null Proxy when the system
			    // loader can load it and the url is not https; otherwise the connection comes from URL.openConnection.
			    ClassLoader loader1 = ClassLoader.getSystemClassLoader();  
			    Class<?> clz = loader1.loadClass("sun.net.www.protocol.http.HttpURLConnection");  
			    if (clz != null && !urlString.toLowerCase().startsWith(HTTPS_PREFIX)) {  
		    	   conn = new sun.net.www.protocol.http.HttpURLConnection(new URL(urlString),(Proxy)null);  
			    } else {
			    	conn = (HttpURLConnection) new URL(urlString).openConnection();
			    }
			} catch (ClassNotFoundException e) {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
			}
			// Assigned only after a connection object exists, so a failure during resolution or
			// URL parsing logs the end line with a null target.
			targetUrl = urlString;
			
			// Only targetUrl is masked by startLog; the original url is logged as passed.
			startLog(uuid, url, urlString, null);

			((HttpURLConnection)conn).setRequestMethod("POST");
			((HttpURLConnection)conn).setConnectTimeout(CONNECT_TIMEOUT);
			((HttpURLConnection)conn).setReadTimeout(READ_TIMEOUT);
			((HttpURLConnection)conn).setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
			((HttpURLConnection)conn).setRequestProperty("Charset", ApplicationConfig.INSTANCE.getCharset().name());
			((HttpURLConnection)conn).setRequestProperty("Content-Type",
					CONTENT_TYPE_JSON);
			((HttpURLConnection)conn).setRequestProperty("Content-Encoding", ApplicationConfig.INSTANCE.getCharset()
					.name());
			((HttpURLConnection)conn).addRequestProperty("ecp_token", token);
			//发送加密后的时间戳
			String time = String.valueOf(System.currentTimeMillis());
			// The timestamp is taken separately from startTime, just before sending, and the
			// encrypted text goes in the stime header.
			String sm4CBCTime = CryptUtil.encodeSM4CBC(null, time);
			((HttpURLConnection)conn).addRequestProperty("stime", sm4CBCTime);
			// Caller headers go in after the fixed ones, so same-named fixed headers are not
			// replaced.
			addHeader((HttpURLConnection)conn,headers);
			((HttpURLConnection)conn).setDoOutput(true);
			((HttpURLConnection)conn).setDoInput(true);
			((HttpURLConnection)conn).setUseCaches(false);

			// The body is always written as UTF-8; the configured charset appears only in the
			// Charset and Content-Encoding headers.
			out = new PrintWriter(new OutputStreamWriter(((HttpURLConnection)conn)
					.getOutputStream(), DEFUALT_ENCODER));
			// PrintWriter prints a null param as the text "null".
			out.print(param);
			out.flush();

			// Reading the status sends the request; only exactly 200 counts as success, so 201 or
			// 204 responses are read from the error stream and thrown.
			int statusCode = ((HttpURLConnection)conn).getResponseCode();
			in = statusCode == 200 ? ((HttpURLConnection)conn).getInputStream()
					: ((HttpURLConnection)conn).getErrorStream();

			// The whole response is read into memory and decoded as UTF-8.
			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
			if(statusCode != 200){
				// The remote error body becomes the exception message, which the catch below
				// rethrows unchanged.
				throw new RuntimeException(sb.toString());
			}
			return sb.toString();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("发送 POST 请求出现异常！" + e);
			}
			
			// RuntimeExceptions pass through as they are; checked ones such as IOException or
			// MalformedURLException are wrapped.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			
			throw new RuntimeException(e);
		} finally {
			// On success the input was already closed above; these calls cover the paths that fail
			// before that point.
			StreamUtil.closeWriter(out);
			StreamUtil.closeStream(in);
			// Disconnect runs on both success and failure so the socket is not left to the
			// keep-alive pool.
			if (conn != null) {
				((HttpURLConnection)conn).disconnect();
			}
			// The end line is written even when the call throws, with the elapsed time since
			// startTime.
			long costTime = System.currentTimeMillis() - startTime;
			endLog(uuid, url, targetUrl, null, costTime);
		}
	}

	
	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 * @param param
	 */
	public static String doPost4Jt(String url, String targetJtApplicationName, String param,Map<String,String> headers) {
		// Same steps as doPost(url, param, headers); only the URL resolution and the target shown
		// in the logs differ.
		PrintWriter out = null;
		Object conn = null;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		
		long startTime = System.currentTimeMillis();
		String targetUrl = null;
		String uuid = UuidUtil.newUUID();
		
		try {
			String urlString="";
			// With a target name the resolver is asked for that application directly; with null or
			// empty it derives the vip address from the url.
			if (StringUtil.isNotEmpty(targetJtApplicationName)) {
				urlString = getMappUrl(url,targetJtApplicationName);
			} else {
				urlString = getMappUrl(url);
			}
			String token = TokenHolder.INSTANCE.getToken();
			if(token == null || token.trim().length() == 0){
				token = "ecp.mapp";
			}
			int index = urlString.indexOf("?");
			if(index > 0){
				urlString +="&ecp_token=" + token;
			}else{
				urlString +="?ecp_token=" + token;
			}
			
			//将trice的pid放到请求地址的queryString中
			String pid = TraceHolder.INSTANCE.getId();
			if(pid == null){
				pid = "null";
			}
			urlString = urlString + "&" + "trice_pid" + "=" + pid + "&ecp.mapp=true";					
			
			try {  
			    ClassLoader loader1 = ClassLoader.getSystemClassLoader();  
			    Class<?> clz = loader1.loadClass("sun.net.www.protocol.http.HttpURLConnection");  
			    if (clz != null && !urlString.toLowerCase().startsWith(HTTPS_PREFIX)) {  
		    	   conn = new sun.net.www.protocol.http.HttpURLConnection(new URL(urlString),(Proxy)null);  
			    } else {
			    	conn = (HttpURLConnection) new URL(urlString).openConnection();
			    }
			} catch (ClassNotFoundException e) {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
			}
			targetUrl = urlString;
			
			// The target name is added to the tracking line as ",target=...".
			startLog(uuid, url, urlString, targetJtApplicationName);

			((HttpURLConnection)conn).setRequestMethod("POST");
			((HttpURLConnection)conn).setConnectTimeout(CONNECT_TIMEOUT);
			((HttpURLConnection)conn).setReadTimeout(READ_TIMEOUT);
			((HttpURLConnection)conn).setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
			((HttpURLConnection)conn).setRequestProperty("Charset", ApplicationConfig.INSTANCE.getCharset().name());
			((HttpURLConnection)conn).setRequestProperty("Content-Type",
					CONTENT_TYPE_JSON);
			((HttpURLConnection)conn).setRequestProperty("Content-Encoding", ApplicationConfig.INSTANCE.getCharset()
					.name());
			((HttpURLConnection)conn).addRequestProperty("ecp_token", token);
			//发送加密后的时间戳
			String time = String.valueOf(System.currentTimeMillis());
			String sm4CBCTime = CryptUtil.encodeSM4CBC(null, time);
			((HttpURLConnection)conn).addRequestProperty("stime", sm4CBCTime);
			addHeader((HttpURLConnection)conn,headers);
			((HttpURLConnection)conn).setDoOutput(true);
			((HttpURLConnection)conn).setDoInput(true);
			((HttpURLConnection)conn).setUseCaches(false);

			out = new PrintWriter(new OutputStreamWriter(((HttpURLConnection)conn)
					.getOutputStream(), DEFUALT_ENCODER));
			out.print(param);
			out.flush();

			// As in doPost, any status other than 200 ends in a RuntimeException carrying the
			// response body.
			int statusCode = ((HttpURLConnection)conn).getResponseCode();
			in = statusCode == 200 ? ((HttpURLConnection)conn).getInputStream()
					: ((HttpURLConnection)conn).getErrorStream();

			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
			if(statusCode != 200){
				throw new RuntimeException(sb.toString());
			}
			return sb.toString();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("发送 POST 请求出现异常！" + e);
			}
			
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			
			throw new RuntimeException(e);
		} finally {
			StreamUtil.closeWriter(out);
			StreamUtil.closeStream(in);
			if (conn != null) {
				((HttpURLConnection)conn).disconnect();
			}
			long costTime = System.currentTimeMillis() - startTime;
			endLog(uuid, url, targetUrl, targetJtApplicationName, costTime);
		}
	}

	/**
	 * 异步方式调用doGet方法
	 */
	public static IAsyncResult<String> doGetAsync(String url, IAsyncCallback callBack) {
		// The target is named by string, so the array must match doGet(url).
		Object[] paramers = {url};
		return AsyncUtil.invokeByCallback(MappUtil.class, "doGet", callBack, paramers);
	}
	
	/**
	 * 异步方式调用doGet4Jt方法
	 */
	public static IAsyncResult<String> doGetAsync4Jt(String url, String targetJtApplicationName, IAsyncCallback callBack) {
		// Array order must match doGet4Jt(url, targetJtApplicationName).
		Object[] paramers = {url, targetJtApplicationName};
		return AsyncUtil.invokeByCallback(MappUtil.class, "doGet4Jt", callBack, paramers);
	}

	/**
	 * 调用方法
	 * 
	 * @param url
	 */
	public static String doGet(String url) {
		// An empty map is passed, which addHeader skips.
		return doGet(url, new HashMap<String,String>());
	}
	
	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 */
	public static String doGet4Jt(String url, String targetJtApplicationName) {
		// An empty map is passed, which addHeader skips.
		return doGet4Jt(url, targetJtApplicationName, new HashMap<String,String>());
	}

	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param headers
	 */
	public static String doGet(String url,Map<String,String> headers) {
		// No writer here because a GET sends no body; otherwise the same resolve, token, trace and
		// connect steps as doPost.
		Object conn = null;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		
		long startTime = System.currentTimeMillis();
		String targetUrl = null;
		String uuid = UuidUtil.newUUID();

		try {
			String urlString = getMappUrl(url);
			String token = TokenHolder.INSTANCE.getToken();
			if(token == null || token.trim().length() == 0){
				token = "ecp.mapp";
			}
			int index = urlString.indexOf("?");
			if(index > 0){
				urlString +="&ecp_token=" + token;
			}else{
				urlString +="?ecp_token=" + token;
			}

			//将trice的pid放到请求地址的queryString中
			String pid = TraceHolder.INSTANCE.getId();
			if(pid == null){
				pid = "null";
			}
			urlString = urlString + "&" + "trice_pid" + "=" + pid + "&ecp.mapp=true";
			
			try {  
			    ClassLoader loader1 = ClassLoader.getSystemClassLoader();  
			    Class<?> clz = loader1.loadClass("sun.net.www.protocol.http.HttpURLConnection");  
			    if (clz != null && !urlString.toLowerCase().startsWith(HTTPS_PREFIX)) {  
		    	   conn = new sun.net.www.protocol.http.HttpURLConnection(new URL(urlString),(Proxy)null);  
			    } else {
			    	conn = (HttpURLConnection) new URL(urlString).openConnection();
			    }
			} catch (ClassNotFoundException e) {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
			}
			targetUrl = urlString;
			
			startLog(uuid, url, urlString, null);

			((HttpURLConnection)conn).setRequestMethod("GET");
			((HttpURLConnection)conn).setConnectTimeout(CONNECT_TIMEOUT);
			((HttpURLConnection)conn).setReadTimeout(READ_TIMEOUT);
			((HttpURLConnection)conn).setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
			((HttpURLConnection)conn).setRequestProperty("Charset", ApplicationConfig.INSTANCE.getCharset().name());
			((HttpURLConnection)conn).setRequestProperty("Content-Type",
					CONTENT_TYPE_JSON);
			((HttpURLConnection)conn).addRequestProperty("ecp_token", token);
			//发送加密后的时间戳
			String time = String.valueOf(System.currentTimeMillis());
			String sm4CBCTime = CryptUtil.encodeSM4CBC(null, time);
			((HttpURLConnection)conn).addRequestProperty("stime", sm4CBCTime);
			// An extra send-time header wraps the millis in fixed text, e.g. millis 12345 gives
			// "Tim12345ct"; setRequestProperty replaces any earlier value.
			String currentMills = "Tim"+System.currentTimeMillis()+"ct";
			((HttpURLConnection)conn).setRequestProperty("mapp_send_mills", currentMills);
			addHeader((HttpURLConnection)conn,headers);

			// Output is never enabled, so reading the status sends a bodiless GET.
			int statusCode = ((HttpURLConnection)conn).getResponseCode();
			in = statusCode == 200 ? ((HttpURLConnection)conn).getInputStream()
					: ((HttpURLConnection)conn).getErrorStream();

			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
			
			if(statusCode != 200){
				throw new RuntimeException(sb.toString());
			}
			
			return sb.toString();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("发送 GET请求出现异常！" + e);
			}
			
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			
			throw new RuntimeException(e);
		} finally {
			// Only the input stream and the connection need releasing on GET.
			StreamUtil.closeStream(in);
			if (conn != null) {
				((HttpURLConnection)conn).disconnect();
			}
			long costTime = System.currentTimeMillis() - startTime;
			endLog(uuid, url, targetUrl, null, costTime);
		}
	}
	
	/**
	 * 调用方法
	 * 
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 */
	public static String doGet4Jt(String url, String targetJtApplicationName,Map<String,String> headers) {
		// Same steps as doGet(url, headers), with the target name used for resolution and logging.
		Object conn = null;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();

		long startTime = System.currentTimeMillis();
		String targetUrl = null;
		String uuid = UuidUtil.newUUID();

		try {
			String urlString="";
			// An empty target name falls back to resolving by the url itself.
			if (StringUtil.isNotEmpty(targetJtApplicationName)) {
				urlString = getMappUrl(url,targetJtApplicationName);
			} else {
				urlString = getMappUrl(url);
			}
			String token = TokenHolder.INSTANCE.getToken();
			if(token == null || token.trim().length() == 0){
				token = "ecp.mapp";
			}
			int index = urlString.indexOf("?");
			if(index > 0){
				urlString +="&ecp_token=" + token;
			}else{
				urlString +="?ecp_token=" + token;
			}

			//将trice的pid放到请求地址的queryString中
			String pid = TraceHolder.INSTANCE.getId();
			if(pid == null){
				pid = "null";
			}
			urlString = urlString + "&" + "trice_pid" + "=" + pid + "&ecp.mapp=true";
			
			try {  
			    ClassLoader loader1 = ClassLoader.getSystemClassLoader();  
			    Class<?> clz = loader1.loadClass("sun.net.www.protocol.http.HttpURLConnection");  
			    if (clz != null && !urlString.toLowerCase().startsWith(HTTPS_PREFIX)) {  
		    	   conn = new sun.net.www.protocol.http.HttpURLConnection(new URL(urlString),(Proxy)null);  
			    } else {
			    	conn = (HttpURLConnection) new URL(urlString).openConnection();
			    }
			} catch (ClassNotFoundException e) {
				conn = (HttpURLConnection) new URL(urlString).openConnection();
			}
			targetUrl = urlString;
			
			startLog(uuid, url, urlString, targetJtApplicationName);

			((HttpURLConnection)conn).setRequestMethod("GET");
			((HttpURLConnection)conn).setConnectTimeout(CONNECT_TIMEOUT);
			((HttpURLConnection)conn).setReadTimeout(READ_TIMEOUT);
			((HttpURLConnection)conn).setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
			((HttpURLConnection)conn).setRequestProperty("Charset", ApplicationConfig.INSTANCE.getCharset().name());
			((HttpURLConnection)conn).setRequestProperty("Content-Type",
					CONTENT_TYPE_JSON);
			((HttpURLConnection)conn).addRequestProperty("ecp_token", token);
			//发送加密后的时间戳
			String time = String.valueOf(System.currentTimeMillis());
			String sm4CBCTime = CryptUtil.encodeSM4CBC(null, time);
			((HttpURLConnection)conn).addRequestProperty("stime", sm4CBCTime);
			String currentMills = "Tim"+System.currentTimeMillis()+"ct";
			((HttpURLConnection)conn).setRequestProperty("mapp_send_mills", currentMills);
			addHeader((HttpURLConnection)conn,headers);

			int statusCode = ((HttpURLConnection)conn).getResponseCode();
			in = statusCode == 200 ? ((HttpURLConnection)conn).getInputStream()
					: ((HttpURLConnection)conn).getErrorStream();

			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
			
			if(statusCode != 200){
				throw new RuntimeException(sb.toString());
			}
			
			return sb.toString();
		} catch (Exception e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("发送 GET请求出现异常！" + e);
			}
			
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			
			throw new RuntimeException(e);
		} finally {
			StreamUtil.closeStream(in);
			if (conn != null) {
				((HttpURLConnection)conn).disconnect();
			}
			long costTime = System.currentTimeMillis() - startTime;
			endLog(uuid, url, targetUrl, targetJtApplicationName, costTime);
		}
	}

	/**
	 * 对ecp?mapp=true的地址进行处理 此处为服务器端处理执行 默认服务前缀为 http://
	 * 
	 * @param url
	 * @return
	 */
	public static String getMappUrl(String url) {
		// The lowercased copy is used for prefix checks and for the resolver lookup; the
		// original-case url is what is appended to the result.
		String path = url.toLowerCase();
		String prefix = null;
		
		if(path.startsWith(HTTP_PREFIX)){
			path = path.substring(HTTP_PREFIX.length());
			prefix = HTTP_PREFIX;
		}
		else if(path.startsWith(HTTPS_PREFIX)){
			path = path.substring(HTTPS_PREFIX.length());
			prefix = HTTPS_PREFIX;
		}
		else{
			// A URL without a scheme is treated as http.
			prefix = HTTP_PREFIX;
		}

		// 先获取VIP地址
		try {
			// Any failure from here on, including a missing resolver class, returns the url
			// unchanged.
			Class<?> cls = ClassUtil.getClass(MAPP_CLIENT_CLASS);
			String vipAddress = (String) ClassUtil.callMethod(cls,
					"getVipAddress", new Object[]{path});
			Object info = ClassUtil
					.callMethod(cls, "getIpAndPort", new Object[]{vipAddress});
			// A null result means the resolver found no instance, so the call goes to the original
			// address.
			if (info == null) {
				return url;
			}

			// The result must be a String array of at least ip, port and context path; anything
			// else throws and falls back to the url.
			final String[] arr = (String[]) info;
			final String ipAddress = arr[0];
			final String port = arr[1];
			final String contextPath = arr[2];

			StringBuilder sb = new StringBuilder(prefix);
			// Any url with a scheme takes this branch, because the scheme's own colon is past
			// index 0.
			if(url.lastIndexOf(":") > 0){
				String uri = url.substring(url.indexOf("/", url.length() - path.length()));
				
				sb.append(ipAddress).append(":").append(port);
				if(!"/".equals(contextPath)){
					sb.append(contextPath);
				}
				sb.append(uri);
			}else{
				sb.append(ipAddress).append(":").append(port);
				if(!"/".equals(contextPath)){
					sb.append(contextPath);
				}
				sb.append(url);
			}

			return sb.toString();
		} catch (Throwable e) {
			return url;
		}
	}

	/**
	 * @param url
	 * @param targetJtApplicationName 目标应用名称
	 * @return
	 */
	public static String getMappUrl(String url, String targetJtApplicationName) {
		// Same rewriting as getMappUrl(url), except that the vip address can come straight from
		// the target name.
		String path = url.toLowerCase();
		String prefix = null;
		
		if(path.startsWith(HTTP_PREFIX)){
			path = path.substring(HTTP_PREFIX.length());
			prefix = HTTP_PREFIX;
		}
		else if(path.startsWith(HTTPS_PREFIX)){
			path = path.substring(HTTPS_PREFIX.length());
			prefix = HTTPS_PREFIX;
		}
		else{
			prefix = HTTP_PREFIX;
		}

		// 先获取VIP地址
		try {
			Class<?> cls = ClassUtil.getClass(MAPP_CLIENT_CLASS);
			String vipAddress = "";
			// 目标应用名不为空则直接使用，否则从url中获取vipaddress
			if (StringUtil.isNotEmpty(targetJtApplicationName)) {
				vipAddress = targetJtApplicationName;
			} else {
				vipAddress = (String) ClassUtil.callMethod(cls,
						"getVipAddress", new Object[]{path});
			}
			// On no instance or any failure the caller gets the url back unchanged.
			Object info = ClassUtil
					.callMethod(cls, "getIpAndPort", new Object[]{vipAddress});
			if (info == null) {
				return url;
			}

			final String[] arr = (String[]) info;
			final String ipAddress = arr[0];
			final String port = arr[1];
			final String contextPath = arr[2];

			StringBuilder sb = new StringBuilder(prefix);
			if(url.lastIndexOf(":") > 0){
				String uri = url.substring(url.indexOf("/", url.length() - path.length()));
				
				sb.append(ipAddress).append(":").append(port);
				if(!"/".equals(contextPath)){
					sb.append(contextPath);
				}
				sb.append(uri);
			}else{
				sb.append(ipAddress).append(":").append(port);
				if(!"/".equals(contextPath)){
					sb.append(contextPath);
				}
				sb.append(url);
			}

			return sb.toString();
		} catch (Throwable e) {
			return url;
		}
	}
	
	public static String getHostUrl(String vipAddress){
		String prefix = HTTP_PREFIX;
		try {
			Class<?> cls = ClassUtil.getClass(MAPP_CLIENT_CLASS);
			Object info = ClassUtil
					.callMethod(cls, "getIpAndPort", new Object[]{vipAddress});
			// A null return makes doPostByVipaddress skip the request and return null.
			if (info == null) {
				return null;
			}
			
			final String[] arr = (String[]) info;
			final String ipAddress = arr[0];
			final String port = arr[1];
			final String contextPath = arr[2];

			// Always the http prefix, whatever the resolved service uses.
			StringBuilder sb = new StringBuilder(HTTP_PREFIX);
			sb.append(ipAddress).append(":").append(port);
			if(!"/".equals(contextPath)){
				sb.append(contextPath);
			}

			return sb.toString();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * Both names send the same request; there is no separate GET path for bean/method calls.
	 */
	public static String doGet(String beanName, String methodName,
			Object[] parameters) {
		return doPost(beanName, methodName, parameters);
	}

	/**
	 * Sends a bean/method call to HTTPServiceProxy's remote host; with no host nothing is sent and
	 * null is returned, though both tracking lines are still written.
	 */
	public static String doPost(String beanName, String methodName,
			Object[] parameters) {
		String result = null;
		
		long startTime = System.currentTimeMillis();
		String uuid = UuidUtil.newUUID();
		// Logged as the target URL; the originalUrl field is null for this kind of call.
		String host = HTTPServiceProxy.getRemoteHost();
		startLog(uuid, null, host, beanName+"#"+methodName);

		// -1 marks "no request attempted"; the finally block below overwrites it once a send was
		// tried.
		long endTime=-1;
		// An empty host skips the send entirely.
		if (StringUtil.isNotEmptyString(host)) {
			try {
				if (LOG.isInfoEnabled()) {
					LOG.info("发送doPost请求,请求的主机名为【" + host + "】，beanName为【" + beanName
							+ "】，methodName为【" + methodName + "】");
				}

				result = HTTPServiceRequester
						.send(host, beanName, methodName, parameters);
			} catch (Throwable e) {
				if (LOG.isErrorEnabled()) {
					LOG.error(e.getMessage(), e);
				}

				// A throw leaves before endLog, so a failed call gets only the start tracking
				// line.
				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				}

				throw new RuntimeException(e);
			} finally {
				endTime = System.currentTimeMillis();
			}
		}
		// Only reached without a send or after a successful one; the no-host case times just the
		// lookup.
		if(endTime<1){
			endTime = System.currentTimeMillis();
		}
		
		// The target field reads beanName#methodName, e.g. "orderService#query".
		endLog(uuid, null, host, beanName+"#"+methodName, endTime-startTime);

		return result;
	}

	
	/**
	 * 按VipAddress调用远程服务
	 * @param vipAddress 目标VipAddress的地址,比如qu.sof.sapp
	 * @param beanName 目标类的BeanName,像ServiceProxyUtil中的beanName
	 * @param methodName 目标方法
	 * @param parameters 方法参数
	 * @return 执行结果
	 */
	public static String doPostByVipaddress(String vipAddress, String beanName,
			String methodName, Object[] parameters) {
		// Null timeouts make the full overload use the MappConst defaults.
		return doPostByVipaddress(null,
								  null,
								  vipAddress,
								  beanName,
								  methodName,
								  parameters);
	}

	/**
	 * 按VipAddress调用远程服务
	 * @param connentTimeout 如果此参数为 null，默认传入 MappConst.HTTP_CONNECT_TIMEOUT
	 * @param readTimeout 如果此参数为 null，默认传入 MappConst.HTTP_READ_TIMEOUT
	 * @param vipAddress 目标VipAddress的地址,比如qu.sof.sapp
	 * @param beanName 目标类的BeanName,像ServiceProxyUtil中的beanName
	 * @param methodName 目标方法
	 * @param parameters 方法参数
	 * @return 执行结果
	 */
	public static String doPostByVipaddress(Integer connentTimeout,
								   Integer readTimeout,
								   String vipAddress, 
								   String beanName,
								   String methodName, 
								   Object[] parameters) {
		String result = null;
		
		long startTime = System.currentTimeMillis();
		String uuid = UuidUtil.newUUID();
		// A null host here means the vip address has no resolvable instance.
		String host = getHostUrl(vipAddress);
		if (LOG.isInfoEnabled()) {
			LOG.info("发送doPost请求,请求的主机名为【" + host + "】，beanName为【" + beanName
					+ "】，methodName为【" + methodName + "】");
		}
		startLog(uuid, vipAddress, host, beanName+"#"+methodName);

		long endTime=-1;
		// With a null or empty host no request is sent, and the method returns null after logging
		// both lines.
		if (StringUtil.isNotEmptyString(host)) {
			try {
				// Each timeout falls back to its MappConst default separately, so one can be
				// overridden alone.
				int realConnectTimeout = MappConst.HTTP_CONNECT_TIMEOUT;
				if (connentTimeout != null)
					realConnectTimeout = connentTimeout;
				int realReadTimeout = MappConst.HTTP_READ_TIMEOUT;
				if (readTimeout != null)
					realReadTimeout = readTimeout;
				
				result = HTTPServiceRequester
						.send4New(realConnectTimeout,
								  realReadTimeout,
								  host, 
								  beanName, 
								  methodName, 
								  parameters);
			} catch (Throwable e) {
				if (LOG.isErrorEnabled()) {
					LOG.error(e.getMessage(), e);
				}

				if (e instanceof RuntimeException) {
					throw (RuntimeException) e;
				}

				throw new RuntimeException(e);
			} finally {
				endTime = System.currentTimeMillis();
			}
		}

		// Here the sentinel test is < 0, while doPost uses < 1; both catch the -1 set above.
		if(endTime<0){
			endTime = System.currentTimeMillis();
		}
		
		endLog(uuid, vipAddress, host, beanName+"#"+methodName, endTime-startTime);
		
		// Any result StringUtil.isNull accepts is returned as a real null.
		if(StringUtil.isNull(result)) {
			return null;
		}
		else {
			return result;
		}
	}
	
	/**
	 * Looks in order at the request path and query, then the Referer header, then the m_vipaddress
	 * cookie; the cookie is tried only for requests whose path or query contains ".css".
	 */
	public static String getVipAddressByReq(HttpServletRequest httpRequest){
        String vipAddress = "";
        // The path here has the context path removed and the query string appended.
        String pathURI = getURI(httpRequest);
        vipAddress = getVipAddress(pathURI);
        if(StringUtil.isEmpty(vipAddress)){
            // A missing Referer gives null, which getVipAddress maps to null without parsing.
            String referer = httpRequest.getHeader("Referer");
            vipAddress = getVipAddress(referer);
        }
        //如果还获取不到地址且为css请求,从cookie中获取
        if(StringUtil.isEmpty(vipAddress)&&pathURI.toLowerCase().contains(".css")){
        	vipAddress = getVipAddressByCookie(httpRequest);
        }
        
        return vipAddress;
    }

    /**
     * The query parameter wins over the /mapp/ path segment; null or empty input returns null.
     */
    public static String getVipAddress(String url) {
        if(StringUtil.isEmpty(url)){
            return null;
        }
        // An empty result, whether "" or null, moves on to the path form.
        String vipAddress = getVipAddressByURLParam(url);
        if (StringUtil.isEmpty(vipAddress)) {
            vipAddress = getVipAddressByURLPath(url);
        }
        return vipAddress;
    }

    /**
     * URL path 获取 ， demo http://host.example:37383/segservice/mapp/Q9rpPM8vbcerebj2ri0bLrIeXJc= 一般是mapp URL
     * @param url
     * @return
     */
    private static String getVipAddressByURLPath(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        String vipAddress = "";
        // No marker returns an empty string rather than null.
        int mappIndex = url.indexOf(MAPP_MARK);
        if (mappIndex == -1) {
            return vipAddress;
        }
        String prefixPart = url.substring(0, mappIndex);//segservice
        int slashIndex = prefixPart.lastIndexOf("/");
        if (slashIndex == -1) {
            return null;
        } else {
            // The kept segment starts with its slash, so the result begins with "/".
            prefixPart = prefixPart.substring(slashIndex);
        }
        String suffixPart = url.substring(mappIndex + MAPP_MARK.length(), url.length());
        slashIndex = suffixPart.indexOf("/");
        // The id must be followed by another "/"; ".../mapp/ABC" with nothing after it returns
        // null.
        if (slashIndex == -1) {
            return null;
        } else {
            suffixPart = suffixPart.substring(0, slashIndex);
        }
        // Joins the segment before the marker, the marker and the id, for example "/seg" +
        // "/mapp/" + "ABC".
        vipAddress = prefixPart+MAPP_MARK+suffixPart;

        return vipAddress;

    }
    
    /**
     * Returns null when there is no query, the decoded m_vipaddress value when found, and
     * otherwise an empty string.
     */
    private static String getVipAddressByURLParam(String url){
        if (StringUtil.isEmpty(url)||url.indexOf("?")==-1) {
            return null;
        }
        String vipAddress = "";
        // The substring keeps the leading "?", so the first piece after splitting is
        // "?name=value", which indexOf still matches.
        String urlParam = url.substring(url.indexOf("?"));
        if(StringUtil.isNotEmpty(urlParam)){
            // A quick scan of the whole query decides between the plain form and the encoded `_d=`
            // form.
            int vipParamIndex = urlParam.indexOf(VIPADDRESS_PARAM);
            if (vipParamIndex > -1) {
                // The first piece containing the marker wins, e.g. "?x=1&m_vipaddress=a%2Eb" gives
                // "a%2Eb".
                String[] params = urlParam.split("&");
                for (String param : params) {
                    if (StringUtil.isNotEmpty(param)) {
                        vipParamIndex = param.indexOf(VIPADDRESS_PARAM);
                        if(vipParamIndex > -1){
                            vipAddress = param.substring(vipParamIndex + VIPADDRESS_PARAM.length());
                            break;
                        }
                    }
                }
                try {
                    // URL decoding turns "a%2Eb" into "a.b"; on failure the raw value is kept.
                    vipAddress = URLDecoder.decode(vipAddress, DEFUALT_ENCODER);
                } catch (UnsupportedEncodingException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("url解密失败.", e);
                    }
                }
            }else{
                // With no plain parameter, the address may sit inside an encoded `_d=` value.
                vipParamIndex = urlParam.indexOf("_d=");
                if(vipParamIndex > -1){
                    // Everything after `_d=` is taken, including any later "&" parameters, before
                    // it is decoded.
                    String encodeParam = urlParam.substring(vipParamIndex + "_d=".length());
                    String decodeParam = "";
                    // The decoded text is searched for m_vipaddress exactly as the plain query is.
                    decodeParam = EncodeUtil.decodeString(encodeParam);
                    if(StringUtil.isNotEmpty(decodeParam)){
                        vipParamIndex = decodeParam.indexOf(VIPADDRESS_PARAM);
                        if(vipParamIndex > -1){
                            String[] params = decodeParam.split("&");
                            for (String param : params) {
                                if (StringUtil.isNotEmpty(param)) {
                                    vipParamIndex = param.indexOf(VIPADDRESS_PARAM);
                                    if(vipParamIndex > -1){
                                        vipAddress = param.substring(vipParamIndex + VIPADDRESS_PARAM.length());
                                        break;
                                    }
                                }
                            }
                            try {
                                vipAddress = URLDecoder.decode(vipAddress, DEFUALT_ENCODER);
                            } catch (UnsupportedEncodingException e) {
                                if (LOG.isErrorEnabled()) {
                                    LOG.error("url解密失败.", e);
                                }
                            }                            
                        }
                    }
                }
            }
        }
        // An empty string here means a query was present but held no address.
        return vipAddress;
    }
    
    /**
     * 通过cookie获取vipaddress
     * @param httpRequest
     * @return
     */
    private static String getVipAddressByCookie(HttpServletRequest httpRequest) {
        // Returns the value of the first m_vipaddress cookie, or an empty string when there is
        // none or the request has no cookies.
        String vipAddress = "";
        Cookie[] cookies = httpRequest.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                // The name comparison is exact and case-sensitive.
                if ("m_vipaddress".equals(cookies[i].getName())) {
                    vipAddress = cookies[i].getValue();
                    break;
                }
            }
        } else {
            return vipAddress;
        }
        return vipAddress;
    }
    
    /**
     * 获取请求uri
     * @param httpRequest
     * @return
     */
    private static String getURI(HttpServletRequest httpRequest) {
        // Example: context "/app" and request URI "/app/seg/mapp/ABC/x" give "/seg/mapp/ABC/x".
        String contextPath = httpRequest.getContextPath();
        String uri = "";
        try {
            // If stripping fails, for example with a null context path, the servlet path is used
            // instead.
            uri = httpRequest.getRequestURI().substring(contextPath.length());
        } catch (Exception e) {//获取请求路径异常时，采用servletPath
            uri = httpRequest.getServletPath();
        }
        // The query is re-attached so getVipAddressByURLParam can see m_vipaddress or `_d=`.
        if (StringUtil.isNotEmpty(httpRequest.getQueryString())) {
            uri = uri + "?" + httpRequest.getQueryString();
        }
        return uri;
    }

    /**
     * Returns the contextPath attribute of the first service instance registered for the request's
     * vip address, or an empty string when there is no address, no instance or any exception.
     */
    public static String getWebContextPathByReq(HttpServletRequest httpRequest) {
        String webContextPath = "";
        try {
            String vipAddress = getVipAddressByReq(httpRequest);
            if (StringUtil.isNotEmptyString(vipAddress)) {
                final Class<?> cls = ClassUtil.getClass("com.syrotro.ecp.core.mapp.util.AddressUtil");
                // The method name is passed exactly as the resolver spells it; a different
                // spelling finds nothing.
                List serverInfo = (List) ClassUtil.callMethod(cls, "getServieInfos", new Object[]{vipAddress});
                if(serverInfo != null && !serverInfo.isEmpty()){
                    // String.valueOf turns a null attribute into the text "null", not an empty
                    // string.
                    webContextPath = String.valueOf(ClassUtil.getAttribute(serverInfo.get(0), "contextPath"));
                }
            }
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("",e);
            }
        }
        return webContextPath;
    }
    
    /**
     * Example: "...?ecp_token=abc&trice_pid=1" becomes "...?ecp_token=***&trice_pid=1"; the value
     * is replaced up to the next "&".
     */
    private static String maskToken(String url){
    	return url == null ? null : url.replaceAll("ecp_token=[^&]*", "ecp_token=***");
    }
    
    /**
     * The info check comes first so masking and string building are skipped when info logging is
     * off; target is shown only when non-null.
     */
    private static void startLog(String uuid, String originalUrl, String targetUrl, String target){
    	if(LOG.isInfoEnabled()){
    		targetUrl = maskToken(targetUrl);
    		// Bean calls pass beanName#methodName here and URL calls pass the target application
    		// name or null.
    		String extMsg = null == target ? "" : ",target=" + target;
    		LOG.info("[TrackingLog][CALLREMOTE][MappUtil][action=start," + 
    							"uuid=" + uuid + 
    							",originalUrl=" + originalUrl + 
    							",targetUrl=" + targetUrl + 
    							extMsg +
    							"]");
    	}
    }
    
    /**
     * Writes the same fields as startLog plus timecost in milliseconds, so the two lines can be
     * matched by uuid.
     */
    private static void endLog(String uuid, String originalUrl, String targetUrl, String target, long timecost){
    	if(LOG.isInfoEnabled()){
    		targetUrl = maskToken(targetUrl);
    		String extMsg = null == target ? "" : ",target=" + target;
    		LOG.info("[TrackingLog][CALLREMOTE][MappUtil][action=end,"+
    							"uuid=" + uuid + 
    							",originalUrl=" + originalUrl + 
    							",targetUrl=" + targetUrl + 
    							extMsg + 
    							",timecost=" + timecost + "(ms)]");
    	}
    }
}
