package com.syrotro.ecp.service.mail;

/**
 * 功  能：电子邮件接口
 */
public interface IMailSender {
	/**
	 * 发送邮件
	 * @param to		收件人地址
	 * @param subject	邮件标题
	 * @param text		邮件正文
	 */
	void send(String to, String subject, String text);
	
	/**
	 * 发送邮件
	 * @param to		收件人地址
	 * @param subject	邮件标题
	 * @param text		邮件正文
	 * @param html		正文类型：true为HTML,false为普通文本
	 */
	void send(String to, String subject, String text, boolean html);
	
	/**
	 * 发送邮件
	 * @param to		收件人地址
	 * @param subject	邮件标题
	 * @param text		邮件正文
	 */
	void send(String[] to, String subject, String text);
	
	/**
	 * 发送邮件
	 * @param to		收件人地址
	 * @param subject	邮件标题
	 * @param text		邮件正文
	 * @param html		正文类型：true为HTML,false为普通文本
	 */
	void send(String[] to, String subject, String text, boolean html);
	
	/**
	 * 发送邮件
	 * @param ecpMail 邮件对象
	 */
	void send(EcpMail ecpMail);
	
	/**
	 * 发送邮件
	 * @param ecpMails 邮件对象批量发送邮件
	 */
	void send(EcpMail[] ecpMails);
}
