package com.syrotro.ecp.service.logic;

/**
 * 功  能：ECP的逻辑接口。
 */
public interface IEcpLogic {

}
