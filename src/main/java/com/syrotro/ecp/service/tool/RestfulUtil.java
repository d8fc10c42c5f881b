/*
 * Sends blocking HTTP GET and JSON POST requests with Apache HttpClient and returns the response
 * body as a string decoded with the given charset. Each call creates its own client, applies a
 * 2-second connect timeout and a 360-second socket timeout, and closes the response and the client
 * in finally. Any failure is printed and yields null instead of an exception.
 */
package com.syrotro.ecp.service.tool;

import java.io.IOException;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 跨服务执行操作用restful 实现
 * 
 */
public final class RestfulUtil implements IEcpToolLogic {

	/**
	 * 请求json类型
	 */
	private static final String CONTENT_TYPE_JSON = "application/json";
	/**
	 * 请求超时
	 */
	private static final int TIME_OUT = 2000;
	/**
	 * 套接字超时
	 */
	private static final int SOCKET_OUT = 360000;

	/**
	 * 执行get 方法.
	 * 
	 * @param url
	 *            地址
	 * @param encode
	 *            编码格式
	 * @return
	 */
	public static String doGet(String url, String encode) {
		// The status code is never checked, so an error response's body is returned like a success
		// body; null means the request or the read threw.
		String result = null;
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		try {
			// 创建httpclient对象
			httpclient = HttpClients.createDefault();
			// 创建http get请求
			HttpGet httpGet = new HttpGet(url);
			// Connect timeout 2000 ms; socket timeout 360000 ms, which is six minutes of waiting
			// between data packets.
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(SOCKET_OUT).setConnectTimeout(TIME_OUT)
					.build();
			httpGet.setConfig(requestConfig);
			// 执行请求操作，并拿到结果（同步阻塞）
			response = httpclient.execute(httpGet);
			// A response with no entity makes toString throw, and the catch below turns that into
			// a null result.
			result = EntityUtils.toString(response.getEntity(), encode);

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// The response is closed before the client, each in its own try, so a failure closing
			// one still closes the other.
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (httpclient != null) {
					httpclient.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 执行post 语句
	 * 
	 * @param url
	 *            地址
	 * @param json
	 *            json字符串
	 * @param encode
	 *            编码格式
	 * @return
	 */
	public static String doPost(String url, String json, String encode) {
		// Same timeouts, status handling and null-on-failure rules as doGet.
		String result = null;
		CloseableHttpClient httpclient = null;
		CloseableHttpResponse response = null;
		try {
			HttpPost post = new HttpPost(url);
			// 设置ContentType(注:如果只是传普通参数的话,ContentType不一定非要用application/json)
			RequestConfig requestConfig = RequestConfig.custom()
					.setSocketTimeout(SOCKET_OUT).setConnectTimeout(TIME_OUT)
					.build();
			post.setConfig(requestConfig);
			// The body text is converted to bytes in the encode charset, which also sets the
			// Content-Encoding header and decodes the reply.
			final StringEntity entity = new StringEntity(json, encode);
			entity.setContentType(CONTENT_TYPE_JSON);
			entity.setContentEncoding(encode);
			post.setEntity(entity);
			// The client is created only after the entity, so an unsupported charset fails before
			// any client exists and finally finds only nulls.
			httpclient = HttpClients.createDefault();
			response = httpclient.execute(post);
			result = EntityUtils.toString(response.getEntity(), encode);
			// Runs after the body has been read, to make sure the entity stream is drained before
			// the response is closed.
			EntityUtils.consume(response.getEntity());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (response != null) {
					response.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (httpclient != null) {
					httpclient.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}
}
