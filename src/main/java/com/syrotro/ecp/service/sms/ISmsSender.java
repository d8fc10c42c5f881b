package com.syrotro.ecp.service.sms;

/**
 * 短信发送外部实现接口
 * 
 */
public interface ISmsSender {
    /**
     * @param message
     *            短信内容
     * @param phoneNumber
     *            手机号码
     * @return 发送是否成功
     */
    boolean send(String message, String phoneNumber);

    /**
     * @param message
     *            短信内容
     * @param phoneNumber
     *            手机号码
     * @return 发送是否成功
     */
    boolean send(String[] message, String phoneNumber);

    /**
     * @param smsVO
     *            短信内容VO
     * @return 发送是否成功
     */
    boolean send(EcpSms smsVO);

    /**
     * @param smsVOS
     *            短信内容VO集合
     * @return 发送是否成功
     */
    boolean send(EcpSms[] smsVOS);
}
