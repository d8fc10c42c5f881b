/*
 * Reaches the Redis client factory only through reflection, so this package needs no compile-time
 * link to the cache bundle. The constructor loads the factory class by name and keeps its static
 * INSTANCE; each connection method then calls the same-named method on that object and casts the
 * result to the Jedis type. genKey builds cache keys prefixed with the application ID taken from
 * the configuration service.
 */
package com.syrotro.ecp.service.executor.log;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.ClassUtil;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.ShardedJedis;

/**
 * Redis客户端服务
 */
public final class RedisClient {
    
    /**
     * 日志
     */
    private static final IEcpLog LOG = EcpLogFactory.getLog(RedisClient.class);
    

    /**
     * Redis的客户端服务(为了消除Bundle的依赖关系)
     */
    private static final String REDIS_CLIENT_FACTORY = "com.syrotro.ecp.service.cache.impl.redis.RedisClientFactory";

    private Object client = null;

    static final RedisClient INSTANCE = new RedisClient();

    /**
     * If the factory class is absent, the error is logged and client stays null; no exception
     * leaves the constructor.
     */
    private RedisClient() {
        Class<?> cls = null;
        try {
            cls = ClassUtil.getClass(REDIS_CLIENT_FACTORY);
            // 安全获取静态属性
            client = ClassUtil.getStaticAttribute(cls, "INSTANCE", false);
        }catch (ClassNotFoundException e) {
            // 类没有找到
            LOG.error("类[" + REDIS_CLIENT_FACTORY + "]没有找到!");
        }
    }

    /**
     * 是否是分布式环境
     */
    protected boolean isSharedConnection() {
        return (Boolean) ClassUtil.callMethod(client,"isSharedConnection", new Object[0]);
    }

    /**
     * 获取一个Redis连接
     * @return
     */
    protected Jedis getConnection() {
        return (Jedis) ClassUtil.callMethod(client, "getConnection", new Object[0]);
    }

    /**
     * 获取一个分布式Redis连接
     * @return
     */
    protected ShardedJedis getSharedConnection() {
        return (ShardedJedis) ClassUtil.callMethod(client,
                "getSharedConnection", new Object[0]);
    }

    /**
     * 返回一个分布式连接
     * @param sharedJedis
     */
    protected void returnShareConnection(ShardedJedis sharedJedis) {
        ClassUtil.callMethod(client, "returnShareConnection",new Object[]{sharedJedis});
    }

    /**
     * 返回一个redis连接
     * @param jedis
     */
    protected void returnConnection(Jedis jedis) {
        ClassUtil.callMethod(client, "returnConnection",new Object[]{jedis});
    }

    /**
     * 根据缓存的名称和主键来获取一个Key
     * 默认格式:应用ID + # + 缓存名称 + # + 主键
     * @param cacheName
     * @param key
     * @return
     */
    protected String genKey(String cacheName, String key) {
        // Both parts are required; a null in either throws before any key is built.
        if (cacheName == null || key == null) {
            throw new RuntimeException("缓存主键不能为空!");
        }
        // For example appId app1, cacheName monitor and key 42 give app1#monitor#42.
        return getDomainId() + "#" + cacheName + "#" + key;
    }
    
    /**
     * Read from configuration on each call, so keys follow the currently configured application
     * ID.
     */
    protected String getDomainId() {
        return EcpService.getConfigService().getApplicationConfig().getAppId();
    }
}
