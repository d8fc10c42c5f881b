package com.syrotro.ecp.service.register;

import org.eclipse.core.internal.registry.RegistryProperties;
import org.eclipse.core.internal.registry.osgi.Activator;
import org.eclipse.core.internal.registry.osgi.EquinoxRegistryStrategy;
import org.eclipse.core.internal.registry.osgi.OSGIUtils;
import org.eclipse.core.internal.registry.osgi.RegistryStrategyOSGI;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.osgi.service.datalocation.Location;

import java.io.File;

/**
 * Provides platform-specific factories for extension registries.
 */
public final class OSGIExtensionRegistryFactory {

	/**
	 * Identity-only keys: nothing is stored in them, and every caller must pass this same instance
	 * back to the registry.
	 */
	private static Object masterRegistryKey = new Object();
	private static Object userRegistryKey = new Object();

	/**
	 * Returns the unique key value for the platform's master registry.
	 * 
	 * @return the key to the master registry value.
	 */
	public static Object getMasterRegistryKey() {
		return masterRegistryKey;
	}

	/**
	 * Returns the unique key value for the platform's user registry.
	 * 
	 * @return the key to the user registry value.
	 */
	public static Object getUserRegistryKey() {
		return userRegistryKey;
	}

	
	public static IExtensionRegistry defaultRegistry = null; 

	
	/**
	 * Builds the registry on the first call and returns that same instance afterwards.
	 */
	public static synchronized IExtensionRegistry getRegistry(){
		if(defaultRegistry==null){
			defaultRegistry = init();
		}
		return defaultRegistry;
	}
	
	private static final String STORAGE_DIR = "org.eclipse.core.runtime";
	
	/**
	 * Creates the platform's extension registry.
	 */
	public static IExtensionRegistry init() {
		RegistryStrategy strategy = null;

		Location configuration = OSGIUtils.getDefault().getConfigurationLocation();
		// With no configuration location there is nowhere to keep a cache, so registry caching is
		// switched off and the strategy gets no storage. Outside OSGi (the registry bundle has no
		// context) the plain strategy is used, as the OSGi one listens to the bundle context.
		if (configuration == null){
			RegistryProperties.setProperty("eclipse.noRegistryCache", "true"); //$NON-NLS-1$		
			RegistryProperties.setProperty("eclipse.noLazyRegistryCacheLoading", "true"); //$NON-NLS-1$
			strategy = Activator.getContext() == null ? new RegistryStrategy(null, null) : new RegistryStrategyOSGI(null, null, masterRegistryKey);
		} else {
			// The cache directory is the configuration location path plus
			// "/org.eclipse.core.runtime".
			File locationDir = new File(configuration.getURL().getPath() + '/' + STORAGE_DIR);
			boolean isLocationReadOnly = configuration.isReadOnly();
			File[] storage;
			boolean[] readOnly;
			Location parent = configuration.getParentLocation();
			if (parent != null) {
					// The storage and readOnly arrays are parallel: index 0 is the configuration
					// directory with its own read-only flag, and index 1 is the parent, always
					// read-only.
					File parentDir = new File(parent.getURL().getFile() + '/' + STORAGE_DIR);
					storage = new File[] {locationDir, parentDir};
					readOnly = new boolean[] {isLocationReadOnly, true};
			} else {
				storage = new File[] {locationDir};
				readOnly = new boolean[] {isLocationReadOnly};
			}
			strategy = new EquinoxRegistryStrategy(storage, readOnly, masterRegistryKey);
		}
		// The master key is given to both the strategy and the registry so contributions made with
		// it are accepted.
		return RegistryFactory.createRegistry(strategy, masterRegistryKey, userRegistryKey);
	}

}
