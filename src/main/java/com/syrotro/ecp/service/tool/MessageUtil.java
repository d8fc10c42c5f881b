/*
 * Static entry point for messaging, mail, SMS, JNDI settings and MQ reachability checks, keeping
 * each backing service in a static field that is filled on first use and then reused. Message
 * sends go through getMessageFactory, which takes the factory bean from the Spring context. The
 * overloads that take a handler first start one receive service for each new queue or topic name
 * and record the name in one of two sets, then pass the message to the plain send, which only logs
 * failures. Mail, SMS, JNDI and enterprise-community services come from a Spring bean or from
 * reflective construction of a fixed class name. isMQConnected trusts the transport listener first
 * and, in deployment mode, probes each configured broker address with a socket.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.framework.spring.SpringContextHolder;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.executor.ConcurrentHashSet;
import com.syrotro.ecp.service.im.IYGIMSender;
import com.syrotro.ecp.service.jms.DefMessageServiceConfig;
import com.syrotro.ecp.service.jms.DefReceiveServiceConfig;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.mail.IMailSender;
import com.syrotro.ecp.service.mail.IMailServiceFactory;
import com.syrotro.ecp.service.mail.MailboxConfig;
import com.syrotro.ecp.service.message.ActiveMQTransportListener;
import com.syrotro.ecp.service.message.IJndiResourceFactory;
import com.syrotro.ecp.service.message.IMessage;
import com.syrotro.ecp.service.message.IMessageHandler;
import com.syrotro.ecp.service.message.IMessageService;
import com.syrotro.ecp.service.message.IMessageServiceFactory;
import com.syrotro.ecp.service.message.IReceiveService;
import com.syrotro.ecp.service.message.MessageServiceConfig;
import com.syrotro.ecp.service.message.ReceiveServiceConfig;
import com.syrotro.ecp.service.sms.ISmsSender;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;
import java.util.Set;

/**
 * 消息服务工具类,取得对应的jms模板和消息服务工厂
 */
public final class MessageUtil implements IEcpToolLogic{
	
	/** 日志对象. **/
	private final static IEcpLog LOG = EcpLogFactory.getLog(MessageUtil.class);
	
    /**
     * Topic names whose receive service send has already started. They are read and written only
     * inside send's synchronized block, and a name is added only after service.start() returned
     * without an exception.
     */
    private static Set<String> topicCache = new ConcurrentHashSet<>();
    
    /**
     * Queue names, tracked apart from topics, so the same name can get one listener as a topic and
     * another as a queue.
     */
    private static Set<String> queueCache = new ConcurrentHashSet<>();
    
	/**
	 * Filled by the first getJndiResourceFactory call and reused afterwards; volatile so other
	 * threads see the published instance.
	 */
	private static volatile IJndiResourceFactory  jndiResourceFactory = null;
	
	/** 企业社区发送类  **/
	private static volatile IYGIMSender ygimSender = null;
	
	/**
	 * Set in getMailServiceFactory from the Spring bean when one exists, otherwise from the
	 * reflective default class.
	 */
	private static volatile IMailServiceFactory  mailServiceFactory = null;
	
	/**
	 * Cached Spring bean behind every message-service and receive-service lookup in this class.
	 */
	private static volatile IMessageServiceFactory messageFactory = null;
	
	/**SMS服务接口对象**/
	private static volatile ISmsSender smsSender = null;
	
	/**
	 * Private constructor; every member is static.
	 */
	private MessageUtil(){};
	
	/**
	 * 获取指定配置的消息服务
	 * @param config				定义消息服务获取model</br>
	 * queueName：队列名称</br>
	 * isTopic：是否是主题（true：主体； false：队列）
	 * @return						消息服务对象
	 */
	public static IMessageService getMessageService(final MessageServiceConfig config) {
		try {
			// Any Throwable from the bean lookup or the factory is wrapped in a new
			// EcpRuntimeException keyed MessageService_NOT_FOUND, including one already thrown by
			// getMessageFactory, so callers see a single error type.
			return MessageUtil.getMessageFactory().getMessageService(config);
		} catch (Throwable e) {
			throw new EcpRuntimeException("service.MessageService_NOT_FOUND", EcpI18nUtil.localizedString("service.MessageService_NOT_FOUND", "获取消息服务失败"), e);
		}
	}
	
	/**
     * 加入对象到指定的队列消息中.发送点对点消息（自动启动队列的监听器，如果之前不存在）
     *
     * @param <V> 数据类型
     * @param queueName 队列名称
     * @param metaData 元数据
     * @param handler 消息处理类（必须是public）
     */
    public static <V extends IMessage> void sendQueueMessage(
        final String queueName,
        final V metaData,
        final Class<? extends IMessageHandler> handler) {
        // false selects queue mode in the shared send.
        send(queueName, metaData, false, handler);
    }

    /**
     * 加入对象到指定的主题消息中（发布订阅）
     *
     * @param <V> 数据类型
     * @param topicName 主题名称
     * @param metaData 消息数据
     * @param handler 消息处理类（必须是public）
     */
    public static <V extends IMessage> void sendTopicMessage(
        final String topicName,
        final V metaData,
        final Class<? extends IMessageHandler> handler) {
        // true selects topic mode in the shared send.
        send(topicName, metaData, true, handler);
    }
    
	/**
	 * Makes sure a listener exists for the name, then sends. Example: the first
	 * sendQueueMessage("orders", m, H.class) finds "orders" missing from queueCache, builds a
	 * receive config with handler H, starts it, records "orders" and sends. A later call with
	 * another handler finds "orders" present and only sends, so H stays the listener.
	 */
	private static <V extends IMessage> void send(
		final String name,
		final V metaData,
		final boolean isTopic,
		final Class<? extends IMessageHandler> handler) {
		try {
			// The contains check and the later add run under one lock, so two threads sending to a
			// new name at once start only one receive service.
			synchronized (MessageUtil.class) {
				boolean flag = (isTopic ? (topicCache.contains(name)) : (queueCache.contains(name)));
			
				if(!flag){
					ReceiveServiceConfig config = new DefReceiveServiceConfig(name, isTopic, handler);
					IReceiveService service = MessageUtil.getMessageFactory().getReceiveService(config);
					// If start throws, the name is not recorded and the exception is rethrown as
					// MessageService_NOT_FOUND, so the next call tries again to start a listener.
					service.start();
					if(isTopic){
						topicCache.add(name);
					}else{
						queueCache.add(name);
					}
				}
			}
			// The send runs after the lock is released, so only the listener check is serialized.
			// Failures of the send itself are logged by the three-argument send and do not reach
			// this catch.
			if(isTopic){
				MessageUtil.sendTopicMessage(name, metaData);
			}else{
				MessageUtil.sendQueueMessage(name, metaData);
			}
		} catch (Exception e) {
			// Only Exception subclasses from listener setup are wrapped here; an Error propagates
			// unchanged.
			throw new EcpRuntimeException("service.MessageService_NOT_FOUND", EcpI18nUtil.localizedString("service.MessageService_NOT_FOUND", "获取消息服务失败"), e);
		}
	}
	
	/**
     * 加入对象到指定的队列消息中.发送点对点消息（要指定接收端）
     *
     * @param <V> 数据类型
     * @param queueName 队列名称
     * @param metaData 元数据
     */
    public static <V extends IMessage> void sendQueueMessage(
        final String queueName,
        final V metaData) {
        // No listener is started on this path, so a receiver for the queue must already exist.
        send(queueName, metaData, false);
    }

    /**
     * 加入对象到指定的主题消息中（发布订阅）
     *
     * @param <V> 数据类型
     * @param topicName 主题名称
     * @param metaData 消息数据
     */
    public static <V extends IMessage> void sendTopicMessage(
        final String topicName,
        final V metaData) {
        // Topic counterpart of the queue overload above; it also starts no listener.
        send(topicName, metaData, true);
    }
    
	private static <V extends IMessage> void send(
		final String name,
		final V metaData,
		final boolean isTopic) {
		try {
			// The config carries only the name and the topic flag; handlers play no part in
			// sending.
			MessageServiceConfig config = new DefMessageServiceConfig(name, isTopic);
			// getMessageService wraps lookup failures in EcpRuntimeException, which the catch
			// below also takes.
			MessageUtil.getMessageService(config).send(metaData);
		} catch (Exception e) {
			// 消息发送失败只记录错误日志
            if (LOG.isErrorEnabled()) {
            	// The failure is logged and swallowed, so the caller gets no sign that the message
            	// was not sent.
            	LOG.error(e);
            }
		}
	}
	
	/**
	 * 获取指定配置的消息异步侦听服务
	 * @param config				定义消息服务获取model
	 * @return						消息服务对象
	 */
	public static IReceiveService getReceiveService(final ReceiveServiceConfig config) {
		try {
			// The returned service is not started here; send calls start() itself before recording
			// the name. Failures are wrapped as ReceiveService_NOT_FOUND.
			return MessageUtil.getMessageFactory().getReceiveService(config);
		} catch (Throwable e) {
			throw new EcpRuntimeException("service.ReceiveService_NOT_FOUND", EcpI18nUtil.localizedString("service.ReceiveService_NOT_FOUND", "获取消息异步侦听服务失败"), e);
		}
	}
	

	/**
	 * 获取当前使用的邮件发送器
	 * @return
	 */
	public static IMailSender getMailSender() {
		// No wrapping is done here; a missing mail factory surfaces as the EcpRuntimeException
		// thrown by getMailServiceFactory.
		return MessageUtil.getMailServiceFactory().getMailSender();
	}
	
	/**
	 * 获取当前使用的邮件
	 * @param props
	 * @return
	 */
	public static IMailSender getMailSender(final Properties props) {
		return MessageUtil.getMailServiceFactory().getMailSender(props);
	}
	
	/**
	 * 获取指定的邮件配置的邮件发送器
	 * @param mailboxConfig
	 * @return
	 */
	public static IMailSender getMailSender(final MailboxConfig mailboxConfig) {
		return MessageUtil.getMailServiceFactory().getMailSender(mailboxConfig);
	}
	
	public static ISmsSender getSmsSender(){
		// Built once by reflection through the no-arg constructor. Any failure, such as a missing
		// class, a constructor error or a failed cast, becomes SmsServiceFactory_NOT_FOUND and
		// leaves the field null, so the next call retries.
		if (MessageUtil.smsSender == null) {
            try {
            	String clsName = "com.syrotro.ecp.component.sms.SmsYGSender";
            	MessageUtil.smsSender = (ISmsSender) Class.forName(clsName).newInstance();
            } catch (Throwable e) {
                throw new EcpRuntimeException("service.SmsServiceFactory_NOT_FOUND", EcpI18nUtil.localizedString("service.SmsServiceFactory_NOT_FOUND", "短信服务没有找到"), e);
            }
        }

        return MessageUtil.smsSender;
	}
	
	private static IMessageServiceFactory getMessageFactory()	{
		// The bean id is the interface's full name. Any lookup failure, including one from
		// obtaining the application context, becomes MessageServiceFactory_NOT_FOUND, and nothing
		// is cached, so the next call retries.
		if (MessageUtil.messageFactory == null) {
            try {
            	String id = "com.syrotro.ecp.service.message.IMessageServiceFactory";
            	MessageUtil.messageFactory = (IMessageServiceFactory) SpringContextHolder.INSTANCE.getApplicationContext().getBean(id);
            } catch (Throwable e) {
                throw new EcpRuntimeException("service.MessageServiceFactory_NOT_FOUND", EcpI18nUtil.localizedString("service.MessageServiceFactory_NOT_FOUND", "消息工厂类没有找到"), e);
            }
        }

        return MessageUtil.messageFactory;
	}
	
	private static IMailServiceFactory getMailServiceFactory() {
		// A registered Spring bean takes precedence over the reflective default. An exception from
		// the context itself is not caught here.
		if (MessageUtil.mailServiceFactory == null) {
			// No such bean gives null, so the reflective fallback below runs.
			MessageUtil.mailServiceFactory = SpringContextHolder.INSTANCE.getApplicationContext().getBeanProvider(IMailServiceFactory.class).getIfAvailable();
        }
		
		// Reached only when no bean was found. Construction failures become
		// MailServiceFactory_NOT_FOUND and leave the field null.
		if(MessageUtil.mailServiceFactory == null) {
			try {
				String clsName = "com.syrotro.ecp.service.mail.impl.MailServiceFactory";
				MessageUtil.mailServiceFactory = (IMailServiceFactory) Class.forName(clsName).newInstance();
            } catch (Throwable e) {
                throw new EcpRuntimeException("service.MailServiceFactory_NOT_FOUND", EcpI18nUtil.localizedString("service.MailServiceFactory_NOT_FOUND", "邮件服务工厂类没有找到"), e);
            }
		}

        return MessageUtil.mailServiceFactory;
	}
	
	/**
	 * 获取jndi服务器的上下文.参数
	 * @return
	 */
	public static Properties getJndiTemplateEnv() {
		// If the factory cannot be loaded, getJndiResourceFactory throws before this null check is
		// reached.
		IJndiResourceFactory jndiFactoryService = MessageUtil.getJndiResourceFactory();
		if(null != jndiFactoryService){
			return jndiFactoryService.getJndiTemplateEnv();
		}
		return null;
	}
	
	/**
	 * 获取jndi服务器的上下文.参数
	 * @return
	 */
	public static Properties getJndiTemplateEnv(final String mqName) {
		// The name is passed through so the factory can return the environment for that particular
		// broker.
		IJndiResourceFactory jndiFactoryService = MessageUtil.getJndiResourceFactory();
		if(null != jndiFactoryService){
			return jndiFactoryService.getJndiTemplateEnv(mqName);
		}
		return null;
	}
	
	private static IJndiResourceFactory getJndiResourceFactory()	{
		if (MessageUtil.jndiResourceFactory == null) {
            try {
            	String clsName = "com.syrotro.ecp.service.message.impl.resource.JndiResourceFactory";
            	// Built once by reflection; failures become JndiResourceFactory_NOT_FOUND and are
            	// retried on the next call.
            	MessageUtil.jndiResourceFactory = (IJndiResourceFactory) Class.forName(clsName).newInstance();
            } catch (Throwable e) {
                throw new EcpRuntimeException("service.JndiResourceFactory_NOT_FOUND", EcpI18nUtil.localizedString("service.JndiResourceFactory_NOT_FOUND", "JNDI资源工厂类没有找到"), e);
            }
        }

        return MessageUtil.jndiResourceFactory;
	}
	
	/**
	 * 获取消息地址
	 * @return 消息地址
	 */
	public static String getMessageUrl() {
	    // The final null argument means no built-in URL; isMQConnected treats a null or empty
	    // result as no broker configured.
	    return XtcsUtil.readConfigValueThreePhase("Message.ActiveMQ", "java.naming.provider.url", "ECPMSG_ACTIVEMQ_PROVIDER_URL", null);
	}
	
	/**
     * 判断MQ服务是否正常提供服务
     * @return true：可连通；false：不可连通
     */
    public static boolean isMQConnected() {
        // A live transport means connected, with no probe. Outside deployment mode a dead listener
        // means false, without opening any sockets.
        if (ActiveMQTransportListener.INSTANCE.isAlive()) {
            return true;
        } else if (!RuntimeEnvUtil.INSTANCE.isDeployment()) {
            return false;
        }
        
        String url = getMessageUrl();
        if (StringUtil.isEmptyString(url)) {
            return false;
        } else {
            return isMQConnected(url);
        }
    }
    
    /**
     * 判断MQ服务是否正常提供服务
     * @param address MQService地址，支持格式如下：<br>
     *                1.failover:(tcp://ip:port,tcp://ip:port,...)<br>
     *                2.tcp://ip:port<br>
     * @return true：可连通；false：不可连通
     */
    public static boolean isMQConnected(final String address) {
        boolean flag = false;
        
        if (address.startsWith("failover")) {
            int start = address.indexOf("(");
            int end = address.indexOf(")");
            String[] urls = address.substring(start, end).split(",");

            for (String url : urls) {
                String[] s = url.split(":");
                String ip = s[1].substring(2);
                int port = Integer.parseInt(s[2]);
                // The result is true if any listed broker is reachable; once a probe succeeds, the
                // || short-circuit skips the remaining probes.
                flag = flag || checkConnect(ip, port);
            }
        } else {
            String[] s = address.split(":");
            String ip = s[1].substring(2);
            int port = Integer.parseInt(s[2]);
            flag = checkConnect(ip, port);
        }
        
        // Logged once, after all probes have failed.
        if (!flag && LOG.isErrorEnabled()) {
            LOG.error("******************配置的MQ消息服务器地址无法访问[" + address + "]*****************");
        }
        return flag;
    }
    
    /**
     * 检测指定IP地址和端口是否连通
     *
     * @param ip IP地址
     * @param port 端口号
     * @return true：连通；false：不连通
     */
    public static boolean checkConnect(
        final String ip,
        final int port) {
        Socket socket = null;

        try {
            // The constructor connects immediately, and no timeout is set here, so the call blocks
            // until the connect succeeds or fails. The socket is used only as a probe and is
            // closed in finally.
            socket = new Socket(ip, port);
            return true;
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("检测指定IP地址和端口是否连通失败,指定的服务器地址无法访问[" + ip + ":" + port + "]");
            }

            return false;
        } finally {
            if (socket != null) {
                try {
                    // A close failure is only logged; the result has already been decided.
                    socket.close();
                } catch (IOException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("服务器socked连接关闭异常 ");
                    }
                }
            }
        }
    }
	
	/**
	 * 获取当前使用的企业社区发送器
	 * @return
	 */
	public static IYGIMSender getYGIMSender() {
		// Built once by reflection through the no-arg constructor; failures become
		// IYGIMSender_NOT_FOUND and are retried on the next call.
		if (MessageUtil.ygimSender == null) {
            try {
            	String clsName = "com.syrotro.ecp.service.ygim.IYGIMSender";
            	MessageUtil.ygimSender = (IYGIMSender) Class.forName(clsName).newInstance();
            } catch (Throwable e) {
                throw new EcpRuntimeException("service.IYGIMSender_NOT_FOUND", EcpI18nUtil.localizedString("service.IYGIMSender_NOT_FOUND", "企业社区服务没有找到"), e);
            }
        }

        return MessageUtil.ygimSender;
	}

}
