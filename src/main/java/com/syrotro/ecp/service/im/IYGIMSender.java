package com.syrotro.ecp.service.im;

import java.util.HashMap;

/**
 * 
 * <pre>
 * IM接口
 * </pre>
 *
 */
public interface IYGIMSender {

    /**
     * 
     * <pre>
     * 发送消息，发送的属性在YGIMMsg里定义。
     * </pre>
     * @param userId     用户ID
     * @param yGIMMsg    YGIMMsg对象
     * @return           成功或失败
     */
    public boolean send(String userId, YGIMMsg yGIMMsg);
    
    /**
     * 
     * <pre>
     * 发送消息，发送的属性在YGIMMsg里定义。
     * </pre>
     * 
     * @param yGIMMsg YGIMMsg对象
     * @return 成功或失败
     */
    public boolean send(YGIMMsg yGIMMsg);
    
    /**
     * 
     * <pre>
     * 发送消息，发送的属性在YGIMMsg里定义。
     * </pre>
     * @param userId     用户ID
     * @param properties 消息属性Map
     * @return           成功或失败
     */
    public boolean send(String userId, HashMap<String, String> properties);
    
    /**
     * 
     * <pre>
     * 发送消息，发送的属性在YGIMMsg里定义。
     * </pre>
     * 
     * @param properties 消息属性Map
     * @return 成功或失败
     */
    public boolean send(HashMap<String, String> properties);
}
