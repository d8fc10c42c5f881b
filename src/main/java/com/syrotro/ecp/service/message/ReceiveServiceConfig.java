package com.syrotro.ecp.service.message;

/**
 * 监听方的Message配置类
 *
 */
public class ReceiveServiceConfig {
	/**
	 * Indicates client acknowledgement of a message which will cause session
	 * transacted state to be set to false.
	 *<br>case1: 表示客户端消息的确认将导致该会话transacted被设置为false.
	 *<br>case2:当消息实际移动的Destination到队列/或发送到看客户端本身.
	 */
	public static final int AUTO_ACKNOWLEDGE = 1;

	/**
	 * Indicates that the client will acknowledge the message which will cause
	 * session transacted state to be set to true.
	 */
	public static final int CLIENT_ACKNOWLEDGE = 2;
	/**
	 * Every field here is a plain value holder; nothing validates the values, so consumers must
	 * handle null destinations and out-of-range numbers.
	 */
	private String id;
	
	/**
	 * Defaults to "ActiveMQ" when no provider name is set.
	 */
	private String mqName = "ActiveMQ";
	
   /** 定义一种消息模式，使用 Topic.Pub/Sub = true ，使用Queue，Queue/Sub = false； */
	private boolean pubSubDomain = false;
	/** * listener能够接请求消息的name */
	private String requestDestination;
	/** listener能够接响应消息的name */
	private String responseDestination;
	
	/**
	 * 任何定制的接收(receiving)或处理(processing) Message 事件的类.
	 * 实现 <code>com.syrotro.ecp.service.message.IMessageHandler</code>
	 */	
	private Class<? extends IMessageHandler> messageHandler;
	
	/**
	 * 消息转换器的类名称
	 */	
	private String messageConverterName = "org.springframework.jms.support.converter.SimpleMessageConverter";
	
	/** 接收超时时间 * */
	private static final long DEFAULT_RECEIVE_TIMEOUT = 1000; // 默认接收超时时间1秒

	/**
	 * The default is 1000 ms, so a receive waits one second rather than blocking indefinitely as
	 * the sender config does.
	 */
	private long receiveTimeout = DEFAULT_RECEIVE_TIMEOUT;

	/** 一次要运行的consumers的数目 * */
	private int concurrency = 1;

	/** 响应模式 * */
	private int acknowledge = AUTO_ACKNOWLEDGE;
	
	/** 事务模式 * */
	private boolean transacted = false;	
	/**
	 * JMS客户端ID及消息订阅对象使用到JmsTemplate的会设置此ID使JmsTemplate具有唯一性.
	 */
	private String clientId;
	
	/**
	 * JMS消息订阅对象的唯一ID（标示Message）.
	 */
	private String durableSubscriptionName;
	
	
	/** 
	 * 主题订阅消息模式：是否持久化.Topic 订阅消息又分为持久和非持久订阅，持久订阅支持离线消息，而非持久订阅不支持离线消息，就这么简单。
	 * 所谓离线消息，就是订阅者在接收某话题消息的时候，突然下线或宕机或链接失败了，那么这个消息还可以被再次接收吗？
	 * 答案：在持久话模式下的主题订阅模式下是可以的。而ptp模式和非持久模式下是永远都收不到消息的。
	 */
	private boolean subscriptionDurable = false;
    


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMqName() {
		return mqName;
	}

	public void setMqName(String mqName) {
		this.mqName = mqName;
	}

	/**
	 * @return the pubSubDomain
	 */
	public boolean isPubSubDomain() {
		return pubSubDomain;
	}

	/**
	 * @param pubSubDomain
	 *            the pubSubDomain to set
	 */
	public void setPubSubDomain(boolean pubSubDomain) {
		this.pubSubDomain = pubSubDomain;
	}

	/**
	 * @return the requestDestination
	 */
	public String getRequestDestination() {
		return requestDestination;
	}

	/**
	 * @param requestDestination
	 *            the requestDestination to set
	 */
	public void setRequestDestination(String requestDestination) {
		this.requestDestination = requestDestination;
	}

	/**
	 * @return the responseDestination
	 */
	public String getResponseDestination() {
		return responseDestination;
	}

	/**
	 * @param responseDestination
	 *            the responseDestination to set
	 */
	public void setResponseDestination(String responseDestination) {
		this.responseDestination = responseDestination;
	}

	/**
	 * @return the messageHandler
	 */
	public Class<? extends IMessageHandler> getMessageHandler() {
		return messageHandler;
	}

	/**
	 * 接收端处理类
	 *
	 * @param newmessageHandlerName
	 */
	public void setMessageHandler(
			Class<? extends IMessageHandler> newmessageHandlerName) {
		// Stores the handler class, not an instance; null leaves the listener without a handler.
		this.messageHandler = newmessageHandlerName;
	}

	/**
	 * @return the messageConverterName
	 */
	public String getMessageConverterName() {
		return messageConverterName;
	}

	/**
	 * @param messageConverterName
	 *            the messageConverterName to set
	 */
	public void setMessageConverterName(String messageConverterName) {
		// Fully qualified class name; it defaults to the Spring SimpleMessageConverter, so any
		// replacement must be a loadable class name.
		this.messageConverterName = messageConverterName;
	}

	/**
	 * @return the receiveTimeout
	 */
	public long getReceiveTimeout() {
		return receiveTimeout;
	}

	/**
	 * @param receiveTimeout
	 *            the receiveTimeout to set
	 */
	public void setReceiveTimeout(long receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}

	/**
	 * @return the concurrency
	 */
	public int getConcurrency() {
		return concurrency;
	}

	/**
	 * @param concurrency
	 *            the concurrency to set
	 */
	public void setConcurrency(int concurrency) {
		// Number of consumers run at once; it defaults to 1, and zero or negative values are
		// stored unchecked.
		this.concurrency = concurrency;
	}

	/**
	 * @return the acknowledge
	 */
	public int getAcknowledge() {
		return acknowledge;
	}

	/**
	 * @param acknowledge
	 *            the acknowledge to set
	 */
	public void setAcknowledge(int acknowledge) {
		// Expected to be AUTO_ACKNOWLEDGE (1) or CLIENT_ACKNOWLEDGE (2); the default is
		// AUTO_ACKNOWLEDGE.
		this.acknowledge = acknowledge;
	}

	/**
	 * @return the transacted
	 */
	public boolean isTransacted() {
		return transacted;
	}

	/**
	 * @param transacted
	 *            the transacted to set
	 */
	public void setTransacted(boolean transacted) {
		this.transacted = transacted;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		// Used together with durableSubscriptionName when subscriptionDurable is true on a topic.
		this.clientId = clientId;
	}

	public String getDurableSubscriptionName() {
		return durableSubscriptionName;
	}

	public void setDurableSubscriptionName(String durableSubscriptionName) {
		this.durableSubscriptionName = durableSubscriptionName;
	}

	/**
     * 所谓持久订阅，就是指订阅者（无论是否在线）都能收到某话题的消息。对于一个 持久Topic 订阅者来说，
     * 它会在 Broker 注册保存。（而非持久热TOPIC 需要订阅者在线，一旦订阅者宕机或链接错误，那么它就真的错误过了一些数据）
     * <p>
     */
    public boolean isSubscriptionDurable()
    {
        return this.subscriptionDurable;
    }

    /**
     * @see <b>isSubscriptionDurable()</b><br>
     * @param subscriptionDurable
     *            <tt>true</tt> used in <tt>Pub Sub</tt> domain to set its durability to be
     *            durable; <br>
     *            otherwise <tt>false</tt>,set to <tt>false</tt> as default.
     */
    public void setSubscriptionDurable(boolean subscriptionDurable)
    {
        // This only takes effect with pubSubDomain true; on a queue the flag has no meaning.
        this.subscriptionDurable = subscriptionDurable;
    }
}
