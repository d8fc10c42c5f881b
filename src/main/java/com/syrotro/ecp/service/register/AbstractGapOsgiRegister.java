/*
 * Listens for extension registry changes on one extension point and keeps subclass-held
 * configuration in step. Each added extension's configuration elements are turned into objects of
 * the configured type and passed to addConfiguration. Each removed extension's elements are
 * rebuilt the same way and passed to removeConfiguration. Subclasses own the storage, while this
 * class only builds objects and dispatches them. Applying deltas is serialized through one lock
 * shared by every instance.
 */
package com.syrotro.ecp.service.register;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;

import org.osgi.framework.BundleContext;

/**
 * 扩展点变更监听器基类：扩展增加或移除时同步对应的配置对象
 * 
 */
public abstract class AbstractGapOsgiRegister implements IRegistryChangeListener {

	private String extensionName;
	
	private Class configElementType;
	
	private BundleContext bundleContext;
	
	public AbstractGapOsgiRegister(BundleContext bundleContext, String newExtendName, Class newConfigElementType)
	{
		this.extensionName = newExtendName;
		this.configElementType = newConfigElementType;
		this.bundleContext = bundleContext;
	}
	
	/**
	 * Static, so changes reaching different register instances are still applied one at a time.
	 */
	private static final Object LOCK = new Object();
	
	@Override
    public void registryChanged(IRegistryChangeEvent event) {
		// Deltas are fetched outside the lock; only applying them is serialized.
		// extensionName is the extension point's full id; the part before its last '.' is the
		// namespace its deltas are filed under.
		int dot = this.extensionName.lastIndexOf('.');
		// extensionName must contain a '.'; with none, dot is -1 and substring(0, -1) throws.
		IExtensionDelta[] deltas = event.getExtensionDeltas(this.extensionName.substring(0, dot), this.extensionName.substring(dot + 1));
		synchronized(LOCK)
		{
			IExtensionDelta delta = null;
			for(int i=0;i<deltas.length;i++)
			{
				delta = deltas[i];
				// 1：扩展已增加
				if(delta.getKind() == 1)
				{
					IConfigurationElement[] eles = delta.getExtension().getConfigurationElements();
					for(int j=0;j<eles.length;j++)
					{
						Object object = ExtensionRegisterUtil.createObjectFromConfigElement(this.bundleContext,this.configElementType, eles[j]);
						if(object != null)
						{
							this.addConfiguration(object);
						}
					}
				}
				// 2：扩展已移除
				else if(delta.getKind() != 2)
				{
					continue;
				}
				else
				{
					IConfigurationElement[] eles = delta.getExtension().getConfigurationElements();
					for(int j=0;j<eles.length;j++)
					{
						// A freshly built object is passed here, not the one given to
						// addConfiguration, and it is null if building failed.
						this.removeConfiguration(ExtensionRegisterUtil.createObjectFromConfigElement(this.bundleContext,this.configElementType, eles[j]));
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @param object
	 */
	public abstract void addConfiguration(Object object);
	
	/**
	 * 
	 * @param object
	 */
	public abstract void removeConfiguration(Object object);
}
