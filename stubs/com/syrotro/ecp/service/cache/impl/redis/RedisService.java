/* Stand-in for the platform's cache bundle (not part of this library): the IRedisService that tool.RedisUtil
 * .getRedisService() creates by name when OSGi/Spring has none, also fit to be registered as the host's IRedisService
 * bean (the monitor log looks one up). Server from the system property ecp.redis.servers ("host:port"), password from
 * ecp.redis.password; without the property it is disabled. The commands are those of AbstractRedisService. */
package com.syrotro.ecp.service.cache.impl.redis;

public class RedisService extends AbstractRedisService {

	public RedisService() {
		super(configuredPool());
	}
}
