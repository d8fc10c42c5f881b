package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cons.NumberConst;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.SoftLimitMRUCache;
import com.syrotro.ecp.service.internal.tool.HTTPServiceProxy;
import com.syrotro.ecp.service.tool.webservice.WebServiceUtil;

/**
 * MAPP服务工具类(仅供系统内部使用，请勿直接调用)
 */
public final class ServiceUtil implements IEcpToolLogic {
  /**
   * The cache is keyed by interface name and sized by NumberConst.KB_INTEGER. It holds bound
   * proxies or the NULL_OBJECT marker.
   */
  private static final SoftLimitMRUCache<String, Object> CACHE = new SoftLimitMRUCache<>(NumberConst.KB_INTEGER.intValue());
  private static final String WS_CALLER = "com.syrotro.ecp.service.ws.client.WSCaller";
  private static final String WS_SUFFIX = "?wsdl";

  /**
   * This sentinel records "no host found". A null cannot be cached this way, because containsKey
   * would not tell it apart from a missing entry.
   */
  private static final Object NULL_OBJECT = new Object();

  private ServiceUtil() {
    super();
  }

  /**
   * 获取远程HTTP服务
   *
   * @param interfaceName 接口名称
   * @param vipAddress    vip路由，如果为空等于接口名称
   * @return 远程服务或者null
   */
  public static Object getRemoteService(String interfaceName, String vipAddress) {
    // Only the interface name is the cache key, so a later call with a different vipAddress reuses
    // the first result.
    if (CACHE.containsKey(interfaceName)) {
      Object proxy = CACHE.get(interfaceName);
      // The marker is translated back to null for callers.
      return NULL_OBJECT.equals(proxy) ? null : proxy;
    }

    Object value = null;

    // Without a configured remote host nothing is looked up or cached, and null is returned. A
    // later call retries.
    if (RuntimeEnvUtil.INSTANCE.getRemoteServiceHost() != null) {
      try {
        // A null vipAddress routes by the interface name itself.
        String address = vipAddress == null ? interfaceName : vipAddress;
        String host = HTTPServiceProxy.getRemoteHost(address);
        if (host != null) {
          Class<?> cls = ClassUtil.getClass(interfaceName);
          HTTPServiceProxy proxy = new HTTPServiceProxy(host);
          value = (Object) proxy.bind(cls);
          CACHE.put(interfaceName, value);
        } else {
          // The negative lookup is cached, so later calls return null without asking again until
          // clearRemoteServiceCache runs.
          CACHE.put(interfaceName, NULL_OBJECT);
        }
      } catch (Exception e) {
        // Class loading and binding failures are wrapped under code E0208.0024 and are not cached.
        throw new EcpRuntimeException("E0208.0024",
            // e0208.0024=服务查找异常
            EcpI18nUtil.localizedString("E0208.0024", "服务查找异常"), e, new Object[0]);
      }
    }

    return value;
  }

  /**
   * 获取远程HTTP服务
   *
   * @param interfaceName 接口名称
   * @return 远程服务或者null
   */
  public static Object getRemoteService(String interfaceName) {
    return getRemoteService(interfaceName, null);
  }

  /**
   * 获取远程HTTP服务
   *
   * @param <T>            类型
   * @param interfaceClass 接口名称
   * @param vipAddress     vip路由，如果为空等于接口名称
   * @return 远程服务或者null
   */
  @SuppressWarnings("unchecked")
  public static <T> T getRemoteService(Class<T> interfaceClass, String vipAddress) {
    // Passing a null interfaceClass throws NullPointerException here.
    return (T) getRemoteService(interfaceClass.getName(), vipAddress);
  }

  /**
   * 获取远程HTTP服务
   *
   * @param <T>            类型
   * @param interfaceClass 接口名称
   * @return 远程服务或者null
   */
  @SuppressWarnings("unchecked")
  public static <T> T getRemoteService(Class<T> interfaceClass) {
    return (T) getRemoteService(interfaceClass.getName());
  }

  /**
   * 调用cxf webservice
   *
   * @param vipAddress vip路由
   * @param methodName 接口方法
   * @param parameters 参数
   * @return 调用结果
   */
  public static Object callCxfWebservice(String vipAddress, String methodName, Object parameters) {
    // This is null when no remote host is configured. The URL built below then starts with the
    // text "null".
    String host = getRemoteUrl(vipAddress);

    Class<?> cls = null;
    try {
      // If the WS caller class cannot be loaded, the method returns null and nothing is called.
      cls = ClassUtil.getClass(WS_CALLER);
    } catch (Throwable e) {
      return null;
    }

    String url = host + vipAddress + WS_SUFFIX;
    Object result = ClassUtil.callMethod(cls, "call", new Object[] { url, methodName, parameters });

    return result;
  }

  /**
   * 调用axis webservice
   *
   * @param vipAddress vip路由
   * @param methodName 接口方法
   * @param parameters 参数
   * @return 调用结果
   */
  public static Object callAxisWebservice(String vipAddress, String methodName, Object[] parameters) {
    String host = getRemoteUrl(vipAddress);

    String url = host + vipAddress + WS_SUFFIX;
    WebServiceUtil client = new WebServiceUtil();
    client.setUrl(url);

    Object result = client.callMethod(methodName, parameters);

    return result;
  }

  /**
   * HTTP GET调用
   *
   * @param vipAddress VIP地址
   * @return String result
   * @throws EcpRuntimeException 异常错误
   */
  public static Object doGet(String vipAddress) {
    // The charset comes from the application config and is used for both request and response.
    String encode = EcpService.getConfigService().getApplicationConfig().getCharset().name();
    return doGet(vipAddress, encode);
  }

  /**
   * HTTP GET调用
   *
   * @param vipAddress VIP地址
   * @param encode     编码
   * @return 调用结果
   * @throws EcpRuntimeException 异常错误
   */
  public static Object doGet(String vipAddress, String encode) {
    String host = getRemoteUrl(vipAddress);
    // The route is appended to the host as given, so it should start with "/".
    String url = host + vipAddress;

    return RestfulUtil.doGet(url, encode);
  }

  /**
   * HTTP POST调用
   *
   * @param vipAddress VIP地址
   * @param json       传参内容
   * @return 调用结果
   * @throws EcpRuntimeException 异常错误
   */
  public static Object doPost(String vipAddress, String json) {
    String encode = EcpService.getConfigService().getApplicationConfig().getCharset().name();
    return doPost(vipAddress, json, encode);
  }

  /**
   * HTTP POST调用
   *
   * @param vipAddress VIP地址
   * @param json       传参内容
   * @param encode     编码
   * @return 调用结果
   * @throws EcpRuntimeException 异常错误
   */
  public static Object doPost(String vipAddress, String json, String encode) {
    String host = getRemoteUrl(vipAddress);
    String url = host + vipAddress;

    return RestfulUtil.doPost(url, json, encode);
  }

  /**
   * 获取远程服务地址
   *
   * @param vipAddress 路由
   * @return 地址
   */
  private static String getRemoteUrl(String vipAddress) {
    // A missing remote host returns null here instead of throwing, while a configured host with no
    // match for the route throws.
    if (RuntimeEnvUtil.INSTANCE.getRemoteServiceHost() == null) {
      return null;
    }

    String host = HTTPServiceProxy.getRemoteHost(vipAddress);
    if (host == null) {
      throw new RuntimeException("host is not found");
    }

    return host;
  }

  /**
   * 清理服务缓存
   */
  public static void clearRemoteServiceCache() {
    // Clearing the cache drops both bound proxies and negative entries, so the next call looks
    // everything up again.
    CACHE.clear();
  }
}
