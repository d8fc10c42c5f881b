package com.syrotro.ecp.service.mail;

import java.util.Properties;

/**
 * 功  能：邮件服务工厂接口
 */
public interface IMailServiceFactory {
	/**
	 * 获得默认的配置的邮件服务。
	 * @return 
	 *    该方法返回的邮件服务对应的数据源是ECP配置中的默认数据源。
	 */
	IMailSender getMailSender();
	
	/**
	 * 通过指定{@link Properties}实例来构造{@link IMailSender}邮件服务对象
     *
	 * @param properties
	 *    邮件服务属性，属性参考以下例子
	 * 		mail.transport.protocol = smtp
	 *      mail.smtp.host = localhost
	 *
	 * @return 
	 *    按指定属性构造的邮件服务。
	 */
	IMailSender getMailSender(Properties properties);
	
	/**
	 * 通过指定邮件发送配置构造及邮件服务对象。
	 *
	 * @param mailboxConfig
	 *    变更邮箱配置，通过{@link MailboxConfig#valueOf(Properties)}方法获得
	 * @return
	 *    按指定配置构造的邮件服务。
	 */
	IMailSender getMailSender(MailboxConfig mailboxConfig);
}
