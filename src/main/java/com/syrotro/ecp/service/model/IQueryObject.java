package com.syrotro.ecp.service.model;

import java.io.Serializable;

/**
 * 功能描述：查询实体接口
 * 
 */
public interface IQueryObject extends Serializable {

}
