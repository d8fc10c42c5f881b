/*
 * The categories of ECP calls that are passed to the IEcpInvokeLog start and end overloads.
 */
package com.syrotro.ecp.service.log;

/**
 * 
 *<p>Description: [ ECP调用类型]</p>
 *
 */
public enum EcpInvokeTypeEnum {
    
    SQL,
    
    MQ,

    CACHE,
    
    EXTEND_POINT,
    
    WORKFLOW,
    
    OTHER
    
    
}
