package com.syrotro.ecp.service.test;

/**
 * 插件信息 (returned by IPluginCheck.getPluginInfo; no members are used).
 */
public class PluginInfo {
}
