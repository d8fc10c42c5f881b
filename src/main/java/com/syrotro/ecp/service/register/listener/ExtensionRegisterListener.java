/*
 * Registers each plugin.xml found under META-INF/config on the classpath as a contribution to the
 * shared extension registry when the web application starts. contextInitialized resolves all
 * matching resources with Spring's pattern resolver, numbers them from zero and passes each URL to
 * addBundle, which opens it and adds it to the registry from
 * OSGIExtensionRegistryFactory.getRegistry(). Shutdown does nothing.
 */
package com.syrotro.ecp.service.register.listener;

import com.syrotro.ecp.service.register.OSGIExtensionRegistryFactory;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.spi.RegistryContributor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * 
 * 此插件用来注册很多扩展点
 */
public class ExtensionRegisterListener implements ServletContextListener {
	private  void addBundle(String id, URL pluginManifest) {
		IContributor contributor;
		// The contributor id is the caller's sequence number and its name is the manifest path,
		// with no host.
		contributor = new RegistryContributor(id, pluginManifest.getPath(), null, null);
		InputStream is;
		try {
			is = new BufferedInputStream(pluginManifest.openStream());
		} catch (IOException e) {
			is = null;
		}
		// A manifest that cannot be opened is skipped without any log entry.
		if (is == null)
			return;
		// The contribution is marked persistent and passes the same master key the registry was
		// created with.
		OSGIExtensionRegistryFactory.getRegistry().addContribution(is, contributor, true, pluginManifest.getPath(), null, OSGIExtensionRegistryFactory.getMasterRegistryKey());
	}

	
	private static final String OSGI_PLUGIN = "classpath*:/META-INF/config/plugin.xml";
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		PathMatchingResourcePatternResolver resourseResolver = new PathMatchingResourcePatternResolver();
		Resource[] plugin=null;
		try {
			plugin = resourseResolver.getResources(OSGI_PLUGIN);
			int i=0;
			for(Resource res:plugin){
				// Ids follow resolution order, so two manifests get "0" and "1".
				addBundle((i++)+"",res.getURL());
			}
		} catch (IOException e) {
			// The loop is inside the try, so one failing resource stops registration of the rest.
			e.printStackTrace();
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
	}
}
