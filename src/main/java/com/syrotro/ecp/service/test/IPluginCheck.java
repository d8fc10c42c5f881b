/*
 * Reports the current plugin's information and the OSGi services it depends on.
 */
package com.syrotro.ecp.service.test;

import java.util.List;

public interface IPluginCheck {
    /**
     * 取当前插件信息
     */
    public PluginInfo getPluginInfo();

    /**
     * 取当前插件OSGi服务依赖信息
     */
    public List<PluginService> getPluginService();
}
