/*
 * A fixed message-client configuration built from one destination name and a publish/subscribe
 * flag. The same destination is used for both requests and responses.
 */
package com.syrotro.ecp.service.jms;

import com.syrotro.ecp.service.message.MessageServiceConfig;

/**
 * 
 *<p>Description: [默认消息客户端服务配置]</p>
 *
 */
public class DefMessageServiceConfig extends MessageServiceConfig {

    @Override
    public boolean isPubSubDomain() {
        return isPubSubDomain;
    }

    /** The is pub sub domain. */
    private boolean isPubSubDomain;

    /** The request destination. */
    String requestDestination;

    /**
     * ECP的消息客户端服务.
     * 
     * @param requestDestination
     *            请求地址
     * @param isPubSubDomain
     *            是否为发布订阅模式
     */
    public DefMessageServiceConfig(String requestDestination, boolean isPubSubDomain) {
        super();
        this.requestDestination = requestDestination;
        this.isPubSubDomain = isPubSubDomain;
    }

    @Override
    public String getRequestDestination() {
        return requestDestination;
    }

    @Override
    public String getResponseDestination() {
        // This returns the request destination, so replies go to the same destination that the
        // requests use.
        return requestDestination;
    }

    /**
     * The value 1 matches the JMS DeliveryMode.NON_PERSISTENT constant.
     */
    @Override
    public int getDeliveryMode() {
        // 非持久化投递
        return 1;
    }
}
