/*
 * Lists the operating system types that a node configuration reports.
 */
package com.syrotro.ecp.service.config;

/**
 * 应用服务器操作系统类型
 *
 */
public enum AppOperatorSystemType {
	Windows, Linux, Unix
}
