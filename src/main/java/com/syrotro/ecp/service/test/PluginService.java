package com.syrotro.ecp.service.test;

/**
 * 插件OSGi服务依赖信息 (listed by IPluginCheck.getPluginService; no members are used).
 */
public class PluginService {
}
