/*
 * Posts a remote bean-method call as a form-encoded request and returns the reply body as a
 * string. send targets the older servlet path with fixed timeouts. Both send4New overloads target
 * the newer path, and the longer overload also takes timeouts and adds a token cookie. Each call
 * builds the body from the current token and trace id, opens a connection, writes the body, reads
 * the input or error stream, and records a trace log through TraceLogUtil before it returns or
 * throws. A 200 reply carrying an ERROR_CODE header becomes EcpRuntimeException, and any other
 * status becomes RuntimeException with the body as its message.
 */
package com.syrotro.ecp.service.internal.tool;

import com.syrotro.ecp.framework.actuator.TraceHolder;
import com.syrotro.ecp.framework.token.TokenHolder;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.tool.JSONUtil;
import com.syrotro.ecp.service.tool.TraceLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.util.ReflectionUtils;

public final class HTTPServiceRequester {
	private static final String REMOTE_SERVICE_SERVLET = "/grm/ecp/webcore/remoteService";
	private static final String NEW_REMOTE_SERVICE_SERVLET = "/assets/necp/remoteService";
	private static final String DEFUALT_ENCODER = "UTF-8";
	/**
	 * Milliseconds: 2 s to connect and 30 s to read, used by send and by the shorter send4New.
	 */
	private static final int HTTP_CONNECTION_TIMEOUT = 2000;
	private static final int HTTP_READ_TIMEOUT = 30000;

	private HTTPServiceRequester() {
	}

	public static String send(String host, String beanName, String methodName, Object[] parameters) throws IOException {
        // beginTime in nanoseconds and callStartTime in wall-clock milliseconds are both passed to
        // TraceLogUtil.processLog for the call's trace record.
        long beginTime = System.nanoTime();
        long callStartTime = System.currentTimeMillis();
        HttpURLConnection urlConnection = null;
		StringBuilder urlString = new StringBuilder(host);
		urlString.append(REMOTE_SERVICE_SERVLET);

		StringBuilder paramsBuilder = new StringBuilder();
		String token = TokenHolder.INSTANCE.getToken();
		// A null or blank token is replaced by the fixed value ecp.mapp, so the server always gets
		// an ecp_token field.
		if (token != null && token.trim().length() != 0){
			paramsBuilder.append("ecp_token=").append(token);
		}else{
			paramsBuilder.append("ecp_token=ecp.mapp");
		}
		paramsBuilder.append("&").append("mapp=").append("true");
		// The trace id links this request to the caller's trace; the token and name=bean.method
		// are appended without URL encoding.
		paramsBuilder.append("&").append("trice_pid").append("=").append(TraceHolder.INSTANCE.getId());
		paramsBuilder.append("&name=").append(beanName).append(".").append(methodName);
		paramsBuilder.append("&params=").append("[");
		// Non-null arguments go through JSONUtil and are URL-encoded, while brackets and commas
		// stay literal, and a null argument is written as the text null. Example: two null
		// arguments give params=[null,null], and null or empty parameters give params=[].
		if (parameters != null && parameters.length > 0) {
			for (int i = 0; i < parameters.length; i++) {
				String value = null;
				if (parameters[i] == null) {
					if (i == parameters.length - 1) {
						paramsBuilder.append(value);
					} else {
						paramsBuilder.append(value).append(",");
					}
				} else {
					boolean b = parameters[i].getClass().isPrimitive();
					value = b ? parameters[i].toString() :JSONUtil.toJsonString(parameters[i]);
					if (i == parameters.length - 1) {
						paramsBuilder.append(URLEncoder.encode(value, DEFUALT_ENCODER));
					} else {
						paramsBuilder.append(URLEncoder.encode(value, DEFUALT_ENCODER)).append(",");
					}
				}
			}
		}
		paramsBuilder.append("]");
        // prefer the JDK's own HTTP connection class, bypassing any installed URL stream handler
        try {
            Class<?> clazz = ClassLoader.getSystemClassLoader()
                    .loadClass("sun.net.www.protocol.http.HttpURLConnection");
            URL u = new URL(urlString.toString());
            Constructor<?> constructor = ReflectionUtils.findConstructor(clazz, new Object[] { u, null });
             urlConnection = (HttpURLConnection) BeanUtils.instantiateClass(constructor, new Object[] { u, null });
        }catch( ClassNotFoundException ex ){
            urlConnection = (HttpURLConnection) new URL(urlString.toString()).openConnection();
        }
        // Trace headers and the send-time header must be set here, because HttpURLConnection
        // rejects new request properties once it is connected.
        TraceLogUtil.setTraceHeader(urlConnection);
        String currentMills = "Tim" + System.currentTimeMillis() + "ct";
        urlConnection.setRequestProperty("mapp_send_mills", currentMills);
		urlConnection.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
		urlConnection.setReadTimeout(HTTP_READ_TIMEOUT);
		urlConnection.setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + DEFUALT_ENCODER);
		urlConnection.setRequestMethod("POST");
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		// getBytes uses the platform default charset; the argument values are already URL-encoded
		// to ASCII.
		byte[] bypes = paramsBuilder.toString().getBytes();
		urlConnection.getOutputStream().write(bypes);
		urlConnection.getOutputStream().flush();
		urlConnection.getOutputStream().close();

		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
		// getResponseCode blocks until the reply arrives, bounded by the read timeout.
		int statusCode = httpConn.getResponseCode();
		InputStream in = null;
		// Only a 200 reply reads the input stream; other statuses fall through to the error stream
		// below.
		if (statusCode == 200) {
			in = httpConn.getInputStream();
		}

		if (in == null) {
			in = httpConn.getErrorStream();
		}
		StringBuffer sb = new StringBuffer();
		// A reply without a body has no error stream; the body is then empty.
		if (in != null) {
			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
		}
		if (statusCode == 200) {
			// A 200 reply can still report a failure through the ERROR_CODE header; the trace log
			// then records that code, and the body becomes the exception message.
			String errCode = httpConn.getHeaderField("ERROR_CODE");
			if (errCode != null) {
                TraceLogUtil.processLog(urlConnection,
                        errCode,HTTPServiceRequester.class.getName(),
                        "send","ecp.mapp",beginTime,callStartTime,REMOTE_SERVICE_SERVLET);
				throw new EcpRuntimeException(errCode, sb.toString());
			}
            TraceLogUtil.processLog(urlConnection, null,HTTPServiceRequester.class.getName(),
                    "send","ecp.mapp",beginTime,callStartTime,REMOTE_SERVICE_SERVLET);
			return sb.toString();
		}
        // A non-200 status is logged with the body as its error text and thrown as a plain
        // RuntimeException carrying the same body.
        TraceLogUtil.processLog(urlConnection,
                sb.toString(),HTTPServiceRequester.class.getName(),
                "send","ecp.mapp",beginTime,callStartTime,REMOTE_SERVICE_SERVLET);
		throw new RuntimeException(sb.toString());
	}

	/**
	 * Same call as the longer overload, with the default 2 s connect and 30 s read timeouts.
	 */
	public static String send4New(String host, String beanName, String methodName, Object[] parameters) throws IOException {
	    return send4New(HTTP_CONNECTION_TIMEOUT, HTTP_READ_TIMEOUT, host, beanName, methodName, parameters);
	}

	/**
	 * Differs from send only in the servlet path, the caller's timeouts, the Cookie header and the
	 * method name written to the trace log.
	 */
	public static String send4New(int connentTimeout, int readTimeout, String host, String beanName, String methodName, Object[] parameters) throws IOException {
        long beginTime = System.nanoTime();
		long callStartTime = System.currentTimeMillis();
		HttpURLConnection urlConnection = null;
		StringBuilder urlString = new StringBuilder(host);
		urlString.append(NEW_REMOTE_SERVICE_SERVLET);

		StringBuilder paramsBuilder = new StringBuilder();
		String token = TokenHolder.INSTANCE.getToken();
		if (token != null && token.trim().length() != 0){
			paramsBuilder.append("ecp_token=").append(token);
		}else{
			paramsBuilder.append("ecp_token=ecp.mapp");
		}
		paramsBuilder.append("&").append("mapp=").append("true");
        paramsBuilder.append("&").append("trice_pid").append("=").append(TraceHolder.INSTANCE.getId());
		paramsBuilder.append("&name=").append(beanName).append(".").append(methodName);
		paramsBuilder.append("&params=").append("[");
		if (parameters != null && parameters.length > 0) {
			for (int i = 0; i < parameters.length; i++) {
				String value = null;
				if (parameters[i] == null) {
					if (i == parameters.length - 1) {
						paramsBuilder.append(value);
					} else {
						paramsBuilder.append(value).append(",");
					}
				} else {
					boolean b = parameters[i].getClass().isPrimitive();
					value = b ? parameters[i].toString() :JSONUtil.toJsonString(parameters[i]);
					if (i == parameters.length - 1) {
						paramsBuilder.append(URLEncoder.encode(value, DEFUALT_ENCODER));
					} else {
						paramsBuilder.append(URLEncoder.encode(value, DEFUALT_ENCODER)).append(",");
					}
				}
			}
		}
		paramsBuilder.append("]");
        // prefer the JDK's own HTTP connection class, bypassing any installed URL stream handler
        try {
            Class<?> clazz = ClassLoader.getSystemClassLoader()
                    .loadClass("sun.net.www.protocol.http.HttpURLConnection");
            URL u = new URL(urlString.toString());
            Constructor<?> constructor = ReflectionUtils.findConstructor(clazz, new Object[] { u, null });
             urlConnection = (HttpURLConnection) BeanUtils.instantiateClass(constructor, new Object[] { u, null });
        }catch( ClassNotFoundException ex ){
            urlConnection = (HttpURLConnection) new URL(urlString.toString()).openConnection();
        }
        TraceLogUtil.setTraceHeader(urlConnection);
        String currentMills = "Tim" + System.currentTimeMillis() + "ct";
        urlConnection.setRequestProperty("mapp_send_mills", currentMills);
		// Zero means no timeout for HttpURLConnection; negative values make these setters throw
		// IllegalArgumentException.
		urlConnection.setConnectTimeout(connentTimeout);
		urlConnection.setReadTimeout(readTimeout);
		urlConnection.setRequestProperty("Accept-Charset", DEFUALT_ENCODER);
		urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + DEFUALT_ENCODER);
		// The cookie uses the raw token, not the ecp.mapp fallback, so a null token is written as
		// the text null here.
		urlConnection.setRequestProperty("Cookie", "ecpDataContext.tokenId=" + token + "; closeEncry=true");
		urlConnection.setRequestMethod("POST");
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		byte[] bypes = paramsBuilder.toString().getBytes();
		urlConnection.getOutputStream().write(bypes);
		urlConnection.getOutputStream().flush();
		urlConnection.getOutputStream().close();
		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
		int statusCode = httpConn.getResponseCode();
		// A status other than 200 reads the error stream, which is null when there is no body.
		InputStream in = statusCode == 200 ? httpConn.getInputStream() : httpConn.getErrorStream();
		StringBuffer sb = new StringBuffer();
		if (in != null) {
			sb.append(IOUtils.toString(in, Charset.forName(DEFUALT_ENCODER)));
			in.close();
		}
		// The trace logging and the exceptions mirror send, labelled send4New and using the new
		// servlet path.
		if (statusCode == 200) {
			String errCode = httpConn.getHeaderField("ERROR_CODE");
			if (errCode != null) {
				TraceLogUtil.processLog(urlConnection,
                        errCode,HTTPServiceRequester.class.getName(),
                        "send4New","ecp.mapp",beginTime, callStartTime,
                        NEW_REMOTE_SERVICE_SERVLET);
				throw new EcpRuntimeException(errCode, sb.toString());
			}
			TraceLogUtil.processLog(urlConnection, null,HTTPServiceRequester.class.getName(),
                    "send4New","ecp.mapp",beginTime,callStartTime,NEW_REMOTE_SERVICE_SERVLET);
			return sb.toString();
		}
		TraceLogUtil.processLog(urlConnection,
                sb.toString(),HTTPServiceRequester.class.getName(),
                "send4New","ecp.mapp",beginTime, callStartTime, NEW_REMOTE_SERVICE_SERVLET);
		throw new RuntimeException(sb.toString());
	}
}
