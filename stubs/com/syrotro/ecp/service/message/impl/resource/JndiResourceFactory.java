/*
 * Stand-in for the platform's message bundle (com.syrotro.ecp.service.message.impl.resource.JndiResourceFactory,
 * loaded by name from tool.MessageUtil), which is not available: JNDI settings and JMS connection factories for
 * ActiveMQ. The broker URL of a message queue name comes from the library's three-level settings, as
 * MessageUtil.getMessageUrl() reads it for the default name "ActiveMQ": group "Message.<name>", key
 * java.naming.provider.url, system parameter ECPMSG_<NAME>_PROVIDER_URL. An empty name means the default.
 * Connections from getConnectionFactory report to message.ActiveMQTransportListener, which keeps the broker-alive flag.
 */
package com.syrotro.ecp.service.message.impl.resource;

import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

import com.syrotro.ecp.service.message.ActiveMQTransportListener;
import com.syrotro.ecp.service.message.IJndiResourceFactory;
import com.syrotro.ecp.service.tool.XtcsUtil;

public class JndiResourceFactory implements IJndiResourceFactory {

	@Override
	public Properties getJndiTemplateEnv() {
		return getJndiTemplateEnv(DEFAULT_MQ_NAME);
	}

	@Override
	public Properties getJndiTemplateEnv(String jndiName) {
		Properties env = new Properties();
		env.setProperty(Context.INITIAL_CONTEXT_FACTORY, ActiveMQInitialContextFactory.class.getName());
		env.setProperty(Context.PROVIDER_URL, providerUrl(jndiName));
		return env;
	}

	@Override
	public ConnectionFactory getConnectionFactory(String jndiName) {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(providerUrl(jndiName));
		factory.setTransportListener(ActiveMQTransportListener.INSTANCE);
		return factory;
	}

	private static String providerUrl(String jndiName) {
		String name = (jndiName == null || jndiName.isEmpty()) ? DEFAULT_MQ_NAME : jndiName;
		return XtcsUtil.readConfigValueThreePhase("Message." + name, Context.PROVIDER_URL,
				"ECPMSG_" + name.toUpperCase() + "_PROVIDER_URL", null);
	}
}
