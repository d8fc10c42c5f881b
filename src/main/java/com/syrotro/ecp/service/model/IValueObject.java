package com.syrotro.ecp.service.model;

import java.io.Serializable;

/**
 * 功能描述：参与传输和展现的实体接口
 * 
 */
public interface IValueObject extends Serializable {

}
