/*
 * Sends a call, given as a method name and an argument array, to an HTTP endpoint built from host
 * plus path, and returns the response body as a string. The method name picks the encoding. Names
 * starting with find or get become GET requests with arguments in the query string or as path
 * segments. deleteById with one argument puts the id in the query string, and every other call is
 * POSTed with its arguments URL-encoded into a params=[...] body. Only the shared serializer is
 * kept between calls, and a non-200 response becomes a RuntimeException carrying the response
 * body.
 */
package com.syrotro.ecp.service.internal.tool;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.service.tool.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;

import org.springframework.beans.BeanUtils;
import org.springframework.data.util.ReflectionUtils;

/**
 * 将javascript请求发送到相应的restful controller中，转交给相应的rpc proxy处理
 *
 */
public final class RestServiceRequester {
	/**
	 * Chunk size for reading the response; it does not limit the total body size.
	 */
	private static final int HTTP_BUFFER_SIZE = 2048;
	/**
	 * Charset name passed to every URLEncoder.encode call.
	 */
	private static final String DEFUALT_ENCODER = "UTF-8";
	/**
	 * Shared by all calls; once configured, an ObjectMapper can serialize from many threads at
	 * once.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper().configure(
			DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * Only the static send method is used, so no instances are created.
	 */
	private RestServiceRequester() {
		
	}
	
	/**
	 * 用在手机移动端，在同服务器上跳转到对应的RPC服务
	 */
	public static String send(String host, String requestPath, String methodName, Object[] parameters) throws IOException {

		//1、URL 带上请求的参数，如GET / POST 通过URL 传参的方式
		HttpURLConnection urlConnection = null;

		// Switched to GET only for find/get names; deleteById and RPC calls stay POST.
		String requestMethod = "POST";
		// Host and path are joined with no separator added, so one of them must supply the slash.
		StringBuilder urlString = new StringBuilder(host);
		urlString.append(requestPath);

		//最终的post时的request数据
		StringBuilder paramsBuilder = new StringBuilder();

		//GET / POST 通过URL 传参的方式
		if(methodName.startsWith("find") || methodName.startsWith("get")){
			//find / findList / findListWithPage / findTop1000
			requestMethod = "GET";
			// With null parameters a find/get call goes to host plus path with no query or extra
			// segments.
			if(parameters != null){
				if("find".equals(methodName) && parameters.length == 1){
					Object param = parameters[0];
					if (param.getClass().isPrimitive() || param.getClass() == String.class) {
						// Example: find("42") gives ...?id=42; any other object is first
						// serialized to JSON, then URL-encoded.
						urlString.append("?id=").append(URLEncoder.encode(param.toString(), DEFUALT_ENCODER));
					} else {
						urlString.append("?id=").append(URLEncoder.encode(objectMapper.writeValueAsString(param), DEFUALT_ENCODER));
					}
				}
				else if("findList".equals(methodName) && parameters.length == 1){
					// The single argument is sent as JSON, so a list [1,2] becomes
					// ?ids=%5B1%2C2%5D.
					String	value = objectMapper.writeValueAsString(parameters[0]);
					urlString.append("?ids=").append(URLEncoder.encode(value, DEFUALT_ENCODER));
				}
				else if("findListWithPage".equals(methodName) && parameters.length > 0){
					// Position decides the name: 0 is filter, 1 sort, 2 page, 3 fields. The first
					// parameter written always starts with '?'.
					int queryStart = urlString.length();
					// Values here use toString rather than JSON, and arguments past index 3 are
					// ignored.
					for (int i = 0; i < parameters.length; i++) {
						if (i == 0 && parameters[i] != null) {
							urlString.append("?filter=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}else if (i == 1 && parameters[i] != null) {
							urlString.append("&sort=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}else if (i == 2 && parameters[i] != null) {
							urlString.append("&page=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}else if (i == 3 && parameters[i] != null) {
							urlString.append("&fields=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}
					}
					// Example: arguments (null, "name") first write &sort=name, which this turns
					// into ?sort=name.
					if (urlString.length() > queryStart && urlString.charAt(queryStart) == '&') {
						urlString.setCharAt(queryStart, '?');
					}
				}
				else if ("findTop1000".equals(methodName) && parameters.length > 0) {
					// Same scheme as findListWithPage, but index 2 is fields and there is no page,
					// so arguments past index 2 are ignored.
					int queryStart = urlString.length();
					for (int i = 0; i < parameters.length; i++) {
						if (i == 0 && parameters[i] != null) {
							urlString.append("?filter=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}else if (i == 1 && parameters[i] != null) {
							urlString.append("&sort=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}else if (i == 2 && parameters[i] != null) {
							urlString.append("&fields=").append(URLEncoder.encode(parameters[i].toString(), DEFUALT_ENCODER));
						}
					}
					if (urlString.length() > queryStart && urlString.charAt(queryStart) == '&') {
						urlString.setCharAt(queryStart, '?');
					}
				}
				else{
					// Each argument is appended as a path segment. A null argument throws
					// NullPointerException.
					for(int i = 0 ;i< parameters.length; i++){
						// Reached by any get* name and by find-style names whose argument count
						// matches no branch above. Example: get with ("x", 5) gives .../x/5,
						// because 5 is written as JSON and then encoded.
						Object param = parameters[i];
						urlString.append('/');
						if (param.getClass().isPrimitive() || param.getClass() == String.class) {
							urlString.append(URLEncoder.encode(param.toString(), DEFUALT_ENCODER));
						} else {
							urlString.append(URLEncoder.encode(objectMapper.writeValueAsString(param), DEFUALT_ENCODER));
						}
					}
				}
				
			}
		}
		else if("deleteById".equals(methodName) && parameters != null && parameters.length == 1){
			// Only a single argument takes this branch; other counts fall through to the params
			// body. The request stays POST with an empty body.
			Object param = parameters[0];
			if (param.getClass().isPrimitive() || param.getClass() == String.class) {
				urlString.append("?id=").append(URLEncoder.encode(param.toString(), DEFUALT_ENCODER));
			} else {
				urlString.append("?id=").append(URLEncoder.encode(objectMapper.writeValueAsString(param), DEFUALT_ENCODER));
			}
		}else{
			//RPC service方式
			paramsBuilder.append("params=[");
			if (parameters != null) {
				for (Object parameter : parameters) {
					String value = null;
					boolean isDynamicModel=false;
					// A null element in parameters throws NullPointerException here.
					Class<?> clazz=parameter.getClass();
					//值类型
					boolean b=true;
					if(clazz.isArray()){
						// Arrays of primitives and empty arrays are sent as JSON; otherwise the
						// first element decides how the array is written.
						b=false;
						// A primitive array such as int[] is not an Object[], so b stays false and
						// it is written as JSON.
						if(parameter instanceof Object[] && ((Object[])parameter).length>0){
							Object[] arrays=(Object[])parameter;
							isDynamicModel=IDynamicModel.class.isAssignableFrom(arrays[0].getClass());
							b=arrays[0].getClass().isPrimitive();
						}
					}else if(Collection.class.isAssignableFrom(clazz)){
						Collection<Object> collection=(Collection<Object>)parameter;
						Object obj=null;
						// Stops at the first non-null element, which alone decides the serializer
						// for the whole collection.
						for(Iterator<Object> it=collection.iterator();it.hasNext();){
							obj=it.next();
							if(obj!=null){
								break;
							}
						}
						// 集合为空或全为null时按值类型处理
						if(obj!=null){
							isDynamicModel=IDynamicModel.class.isAssignableFrom(obj.getClass());
							b = obj.getClass().isPrimitive();
						}
					}else{
						isDynamicModel=IDynamicModel.class.isAssignableFrom(clazz);
						b=clazz.isPrimitive();
					}
					//基础类型参数
					if (b  || parameter.getClass() == String.class) {
						value = parameter.toString();
					} else {
						// IDynamicModel values go through JSONUtil instead of the shared
						// ObjectMapper.
						if (isDynamicModel) {
							value = JSONUtil.toJsonString(parameter);
						} else {
							value = objectMapper.writeValueAsString(parameter);
						}
					}
					// A comma goes before every value except the first, found by the builder still
					// ending in '['.
					if (paramsBuilder.charAt(paramsBuilder.length() - 1) != '[') {
						paramsBuilder.append(",");
					}
					paramsBuilder.append(URLEncoder.encode(value, DEFUALT_ENCODER));
				}
			}
			paramsBuilder.append("]");
		}

		

		try {
			// Tries to build the JDK's internal HTTP connection class directly with the URL and a
			// null second argument. Only ClassNotFoundException falls back to URL.openConnection;
			// other failures propagate.
			Class<?> clazz = ClassLoader.getSystemClassLoader().loadClass("sun.net.www.protocol.http.HttpURLConnection");
			URL u = new URL(urlString.toString());
			Constructor<?> constructor = ReflectionUtils.findConstructor(clazz, u, null);
			urlConnection = (HttpURLConnection) BeanUtils.instantiateClass(constructor, u, null);
		} catch (ClassNotFoundException ex) {
			urlConnection = (HttpURLConnection) new URL(urlString.toString()).openConnection();
		}

		urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
		urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		// The same fixed token header is sent on every request.
		urlConnection.addRequestProperty("ecp_token", "ecp.mapp");
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);
		urlConnection.setRequestMethod(requestMethod);
		// Non-empty only in the params branch, so GET and deleteById requests send no body.
		byte[] bytes = paramsBuilder.toString().getBytes();

		if (bytes.length > 0) {
			// Must be set before getOutputStream, which otherwise throws ProtocolException.
			urlConnection.setDoOutput(true);

			urlConnection.getOutputStream().write(bytes);
			urlConnection.getOutputStream().flush();
			urlConnection.getOutputStream().close();
		}

		HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
		// Sends the request if it has not been sent yet, and blocks until the status line arrives.
		int statusCode = httpConn.getResponseCode();
		InputStream in;

		// Any status other than 200, including other 2xx codes, is read from the error stream.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			in = httpConn.getInputStream();
		} else {
			in = httpConn.getErrorStream();
		}

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[HTTP_BUFFER_SIZE];
		int count = 0;

		// The body is decoded once it is all read, so a multi-byte UTF-8 character split across two
		// reads stays whole. If getErrorStream returns null, this throws NullPointerException.
		while ((count = in.read(buffer)) > 0) {
			body.write(buffer, 0, count);
		}
		StringBuffer sb = new StringBuffer(body.toString("UTF-8"));

		in.close();

		// Only 200 returns normally; otherwise the decoded body becomes the exception message.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			return sb.toString();
		} else {
			throw new RuntimeException(sb.toString());
		}
	}
}
