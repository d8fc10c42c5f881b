/*
 * Reads and writes mailbox settings as string entries of one Properties object. The host, port and
 * auth keys are built from the current protocol, so the protocol must be set before host, port or
 * auth. Otherwise those values land under another protocol's key. For example, after
 * setProtocol("IMAP"), setHost writes "mail.imap.host", while with no protocol set it writes
 * "mail.smtp.host".
 */
package com.syrotro.ecp.service.mail;

import java.util.Properties;

/**
 * 功  能：邮箱配置构建类。
 */
public final class MailboxConfig {
	
	public enum Protocol{
		/**
		 * 简单邮件传输协议
		 */
		SMTP,
		
		/**
		 * 邮局协议
		 */
		POP3,
		
		/**
		 * 因特网邮件存取协议
		 */
		IMAP
	}
	
	/**
	 * 默认的邮件协议为SMTP协议
	 */
	public static final String DEFAULT_PROTOCOL = Protocol.SMTP.toString();
	
	/**
	 * 默认SMTP服务器端口
	 */
	public static final int DEFAULT_SMTP_PORT = 25;
	
	/**
	 * 默认SMTP不需要被认证
	 */
	public static final boolean DEFAULT_SMTP_AUTH = false;
	
	/**
	 * 邮件发送使用的协议key
	 */
	public static final String MAIL_TRANSPORT_PROTOCOL = "mail.transport.protocol";
	
	/**
	 * 邮件账户的用户名
	 */
	public static final String MAIL_USER = "mail.user";
	
	/**
	 * 邮件账户的密码
	 */
	public static final String MAIL_PASSWORD = "mail.password";
	
	/**
	 * 存放邮箱配置信息。
	 */
	private Properties properties;
	
	/**
	 * Starts from an empty Properties, so every getter returns its default or null.
	 */
	public MailboxConfig(){
		properties = new Properties();
	}
	
	/**
	 * Rejects null with IllegalArgumentException. It keeps the given instance rather than a copy,
	 * so setters change the caller's Properties too.
	 */
	public MailboxConfig(Properties newproperties) {
		if(null == newproperties){
			throw new IllegalArgumentException("Construct MailboxConfig object fail: properties is null.");
		}
		this.properties = newproperties;
	}

	/**
	 * Goes through parse to the constructor, so null input throws IllegalArgumentException.
	 */
	public static MailboxConfig valueOf(Properties properties){
		return parse(properties);
	}
	
	public static MailboxConfig parse(Properties properties){
		return new MailboxConfig(properties);
	}
	
	/**
	 * Returns the live backing instance, not a snapshot.
	 */
	public Properties toProperties(){
		return properties;
	}
	
	/**
	 * 获取邮箱配置协议。</br>
	 * 如果没有配置使用默认{@link #DEFAULT_PROTOCOL}。
	 */
	public String getProtocol(){
		// With no entry this is "SMTP", the enum constant's name.
		return properties.getProperty(MAIL_TRANSPORT_PROTOCOL, DEFAULT_PROTOCOL);
	}
	
	/**
	 * 设置邮件发送使用的协议
	 */
	public void setProtocol(String protocol){
		// Properties rejects null values, so setProtocol(null) throws NullPointerException.
		properties.put(MAIL_TRANSPORT_PROTOCOL, protocol);
	}
	
	/**
	 * 获取邮箱配置服务器地址。</br>
	 * 其中根据邮箱协议{@link #getProtocol()}构造不同的服务器配置Key。
	 */
	public String getHost(){
		return properties.getProperty(this.getPropKeyHost());
	}
	
	public void setHost(String host){
		properties.put(this.getPropKeyHost(), host);
	}
	
	/**
	 * 获取邮件服务器的端口配置。
	 */
	public int getPort(){
		// Falls back to 25 for whichever protocol is active, not only SMTP. A non-numeric stored
		// value throws NumberFormatException.
		return Integer.parseInt(properties.getProperty(this.getPropKeyPort(),String.valueOf(DEFAULT_SMTP_PORT)));
	}
	
	public void setPort(int port){
		properties.put(this.getPropKeyPort(),String.valueOf(port));
	}
	
	/**
	 * 获取邮箱用户名
	 */
	public String getUser(){
		return properties.getProperty(MAIL_USER);
	}
	
	public void setUser(String user){
		properties.put(MAIL_USER,user);
	}
	
	/**
	 * 获取邮箱密码
	 */
	public String getPassword(){
		return properties.getProperty(MAIL_PASSWORD);
	}
	
	public void setPassword(String password){
		properties.put(MAIL_PASSWORD,password);
	}
	
	/**
	 * 获取邮箱是否认证配置。</br>
	 * 如果没有配置，使用{@link #DEFAULT_SMTP_AUTH}
	 * @return 如果配置"true"则返回true，否则返回false。
	 */
	public boolean isAuth(){
		String isAuth = properties.getProperty(this.getPropKeyAuth(), String.valueOf(DEFAULT_SMTP_AUTH));
		// Only "true" in any letter case counts; values such as "yes" or "1" give false.
		return "true".equalsIgnoreCase(isAuth);
	}
	
	public void setAuth(boolean auth){
		properties.put(this.getPropKeyAuth(), String.valueOf(auth));
	}
	
	/**
	 * 通过邮件协议构造邮箱配置服务器地址Key
	 */
	public String getPropKeyHost(){
		// The protocol is lower-cased, so "SMTP" yields "mail.smtp.host".
		return "mail.".concat(this.getProtocol().toLowerCase()).concat(".host");
	}
	
	/**
	 * 通过邮件协议构造邮箱配置服务器配置端口
	 */
	public String getPropKeyPort(){
		return "mail.".concat(this.getProtocol().toLowerCase()).concat(".port");
	}
	
	/**
	 * 通过邮件协议构造邮箱配置验证配置Key
	 */
	public String getPropKeyAuth(){
		return "mail.".concat(this.getProtocol().toLowerCase()).concat(".auth");
	}
	
}
