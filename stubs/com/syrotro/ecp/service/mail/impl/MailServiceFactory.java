/*
 * Stand-in for the platform's mail bundle (com.syrotro.ecp.service.mail.impl.MailServiceFactory, loaded by name
 * from tool.MessageUtil when the Spring context has no IMailServiceFactory bean), which is not available:
 * IMailServiceFactory over JavaMail. A sender takes its settings as a MailboxConfig (protocol, host, port, auth,
 * user, password; the Properties form is read the same way) and hands every property to the JavaMail session.
 * The default sender reads the "mail.*" JVM system properties. The sender address follows JavaMail's own rule
 * (property mail.from, else mail.user at the local host).
 */
package com.syrotro.ecp.service.mail.impl;

import java.util.Properties;

import com.syrotro.ecp.service.mail.IMailSender;
import com.syrotro.ecp.service.mail.IMailServiceFactory;
import com.syrotro.ecp.service.mail.MailboxConfig;

public class MailServiceFactory implements IMailServiceFactory {

	@Override
	public IMailSender getMailSender() {
		Properties props = new Properties();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("mail.")) {
				props.setProperty(name, System.getProperty(name));
			}
		}
		return getMailSender(props);
	}

	@Override
	public IMailSender getMailSender(Properties properties) {
		return getMailSender(MailboxConfig.valueOf(properties));
	}

	@Override
	public IMailSender getMailSender(MailboxConfig mailboxConfig) {
		return new MailSender(mailboxConfig);
	}
}
