/*
 * Caches service results per service code and method name, keyed by a string built from the call
 * parameters. before() looks up the key and, on a hit, puts the cached value into the message
 * content and returns false so the invocation can be skipped. after() stores a non-null result
 * when the key is absent, or replaces the content with the cached value when one exists. Both
 * return true and do nothing when either name is empty, and otherwise they depend on EcpService
 * returning a cache for that pair.
 */
package com.syrotro.ecp.service.executor.cache;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.cache.ICache;
import com.syrotro.ecp.service.executor.ServiceMessage;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.StringUtil;

/**
 * 方法缓存拦截类
 */
public class MethodCacheInvoker {

    private static final IEcpLog LOG = EcpLogFactory.getLog(MethodCacheInvoker.class);

    /**
     * 方法调用之前执行
     */
    public boolean before(ServiceMessage message) {
    	String serviceCode = message.getServiceCode();
        String serviceName = message.getServiceName();
        if (StringUtil.isNotEmptyString(serviceCode) && StringUtil.isNotEmptyString(serviceName)) {
        	if(LOG.isInfoEnabled()){
	            LOG.info("方法缓存拦截开始,前置拦截服务名称【"+message.getServiceCode()+"】,方法名称【"+message.getServiceName()+"】");
	        }
        	//获取缓存
        	ICache<Object, Object> cache = EcpService.getCacheService(serviceCode, serviceName);
            String key = genCacheKeyString(message.getParameters());
            // containsKey and get are separate calls, so an entry evicted between them would yield
            // a null content.
            if(cache.containsKey(key)){
            	if(LOG.isInfoEnabled()){
            		LOG.info("缓存里有值,方法缓存拦截成功,直接返回缓存数据.前置拦截服务名称【"+message.getServiceCode()+"】,方法名称【"+message.getServiceName()+"】");
    	        }
            	message.setContent(cache.get(key));
            	return false;//缓存中已有值,跳过方法调用
            }
        }
        return true;
    }

    public boolean after(ServiceMessage message) {
    	String serviceCode = message.getServiceCode();
        String serviceName = message.getServiceName();
        if (StringUtil.isNotEmptyString(serviceCode) && StringUtil.isNotEmptyString(serviceName)) {
        	if(LOG.isInfoEnabled()){
	            LOG.info("方法缓存拦截结束,后置拦截服务名称【"+message.getServiceCode()+"】,方法名称【"+message.getServiceName()+"】");
	        }
        	//获取缓存
        	ICache<Object, Object> cache = EcpService.getCacheService(serviceCode, serviceName);
            
            //获取缓存key
            String key = genCacheKeyString(message.getParameters());
            if(!cache.containsKey(key)){
            	if(LOG.isInfoEnabled()){
	        		LOG.info("缓存里没有值,将结果数据写入缓存.后置拦截服务名称【"+message.getServiceCode()+"】,方法名称【"+message.getServiceName()+"】");
	        	}
            	// Null results are never stored, so a method that returns null is invoked again on
            	// every call.
            	if(message.getContent() != null){
                	cache.put(key, message.getContent());
                }
	        	return true;
            }else{
            	if(LOG.isInfoEnabled()){
	        		LOG.info("缓存里有值,方法缓存拦截成功,直接返回缓存数据.后置拦截服务名称【"+message.getServiceCode()+"】,方法名称【"+message.getServiceName()+"】");
	        	}
            	// When an entry already exists, the cached value overwrites the freshly computed
            	// content, which is then discarded.
            	message.setContent(cache.get(key));
            	return false;//缓存中已有值,跳过方法调用
            }
        }
        return true;
    }
    
    /**
     * Parameters {1, null, "a"} give "1##a#", an empty array gives "" and a null array gives
     * "NULL". A null element and an empty string produce the same segment.
     */
    private String genCacheKeyString(Object[] params){
    	if(params != null){
    		StringBuilder sb = new StringBuilder("");
    		for(Object o : params){
    			sb.append(o == null ? "":o).append("#");
    		}
    		return sb.toString();
    	}  
    	return "NULL";
    }

}
