package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.logic.IEcpLogic;

/**
 * 工具类的标记接口。
 */
public interface IEcpToolLogic extends IEcpLogic {
}
