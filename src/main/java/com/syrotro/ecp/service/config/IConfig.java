package com.syrotro.ecp.service.config;

import java.io.Serializable;

/**
 * 所有配置信息的基本接口
 *
 */
public interface IConfig extends Serializable {
}
