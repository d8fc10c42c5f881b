package com.syrotro.ecp.service.model;

import java.io.Serializable;

/**
 * 功能描述：数据持久化实体接口
 * 
 */
public interface IPersistObject extends Serializable {

}
