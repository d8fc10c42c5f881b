/* Stand-in for the platform's cache bundle (not part of this library): the IRedisService that tool.RedisUtil
 * .getRedisService(servers[, user], pwd[, sentinel, threadCache]) creates by name through ClassUtil.createObject, which
 * looks the constructor up by the exact runtime types it passes (null as Object, booleans boxed). Servers as in
 * AbstractRedisService ("host:port", or "masterName@host:port,..." with sentinel). A user name (Redis 6 ACL) would need
 * the two-argument AUTH that Jedis 2.9.3 lacks, so there is no constructor for a non-null user and RedisUtil gives
 * null for one. threadCache is not used: every command goes to the server on a pooled connection. */
package com.syrotro.ecp.service.cache.impl.redis;

public class RedisServiceImpl extends AbstractRedisService {

	/** user is always null here (see above). */
	public RedisServiceImpl(String servers, Object user, String pwd, Boolean sentinel, Boolean threadCache) {
		super(pool(servers, pwd, sentinel.booleanValue(), DEFAULT_MAX_CONN));
	}

	/** Without a password. */
	public RedisServiceImpl(String servers, Object user, Object pwd, Boolean sentinel, Boolean threadCache) {
		super(pool(servers, null, sentinel.booleanValue(), DEFAULT_MAX_CONN));
	}
}
