/* Stand-in for the platform's cache bundle (not part of this library): the IGeneralRedisService that tool.RedisUtil
 * .getGeneralRedisService() creates by name, on the server of the system property ecp.redis.servers (see
 * AbstractRedisService, which holds the commands). No cluster mode: getJedisCluster gives null. */
package com.syrotro.ecp.service.cache.impl.redis;

import com.syrotro.ecp.service.cache.IGeneralRedisService;

import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;

public class GeneralRedisServiceImpl extends AbstractRedisService implements IGeneralRedisService {

	public GeneralRedisServiceImpl() {
		super(configuredPool());
	}

	public JedisPool getJedisPool() {
		return getPool() instanceof JedisPool ? (JedisPool) getPool() : null;
	}

	public JedisCluster getJedisCluster() {
		return null;
	}
}
