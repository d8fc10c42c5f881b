package com.syrotro.ecp.service.dataaccess;

import org.hibernate.StatelessSession;

/**
 * 为执行由StatelessSession实现的回调动作提供回调接口的实现
 */
public interface IStatelessSessionCallback {
    
    /**
     * 由一个不带session的会话执行
     * @param session
     * @return 调用hibernate接口的结果
     */
     Object doInStatelessSession(StatelessSession session);
}
