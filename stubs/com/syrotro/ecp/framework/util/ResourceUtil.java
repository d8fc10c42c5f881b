/*
 * Stand-in for the platform's framework module (com.syrotro.ecp.framework), which is not available:
 * finds resources by a Spring location pattern (e.g. "classpath*:/META-INF/x/*.json") through
 * Spring's PathMatchingResourcePatternResolver.
 */
package com.syrotro.ecp.framework.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public final class ResourceUtil {

	private ResourceUtil() {
	}

	/**
	 * @return the URLs of every matching resource, an empty list when none matches
	 */
	public static List<URL> findResources(String pattern) throws IOException {
		Resource[] resources = new PathMatchingResourcePatternResolver().getResources(pattern);
		List<URL> urls = new ArrayList<URL>(resources.length);
		for (Resource resource : resources) {
			if (resource.exists()) {
				urls.add(resource.getURL());
			}
		}
		return urls;
	}
}
