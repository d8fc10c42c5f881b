/*
 * Stand-in for the platform's mail bundle (com.syrotro.ecp.service.mail.impl), which is not available: the
 * IMailSender that MailServiceFactory gives, sending each EcpMail as one MIME message over JavaMail (to, cc, bcc,
 * reply-to, subject and text in the mail's encoding, text or HTML, files as attachments).
 */
package com.syrotro.ecp.service.mail.impl;

import java.io.File;
import java.io.IOException;

import javax.mail.Authenticator;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.mail.EcpMail;
import com.syrotro.ecp.service.mail.IMailSender;
import com.syrotro.ecp.service.mail.MailboxConfig;

public class MailSender implements IMailSender {

	private final Session session;

	public MailSender(final MailboxConfig config) {
		Authenticator auth = null;
		if (config.isAuth()) {
			auth = new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(config.getUser(), config.getPassword());
				}
			};
		}
		this.session = Session.getInstance(config.toProperties(), auth);
	}

	@Override
	public void send(String to, String subject, String text) {
		send(new String[] { to }, subject, text, false);
	}

	@Override
	public void send(String to, String subject, String text, boolean html) {
		send(new String[] { to }, subject, text, html);
	}

	@Override
	public void send(String[] to, String subject, String text) {
		send(to, subject, text, false);
	}

	@Override
	public void send(String[] to, String subject, String text, boolean html) {
		EcpMail mail = new EcpMail();
		mail.setTo(to);
		mail.setSubject(subject);
		mail.setText(text);
		mail.setHtml(html);
		send(mail);
	}

	@Override
	public void send(EcpMail[] ecpMails) {
		for (EcpMail mail : ecpMails) {
			send(mail);
		}
	}

	@Override
	public void send(EcpMail mail) {
		try {
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom();
			addRecipients(msg, RecipientType.TO, mail.getTo());
			addRecipients(msg, RecipientType.CC, mail.getCc());
			addRecipients(msg, RecipientType.BCC, mail.getBcc());
			if (mail.getReplyTo() != null) {
				msg.setReplyTo(InternetAddress.parse(mail.getReplyTo()));
			}
			msg.setSubject(mail.getSubject(), mail.getEncoding());
			String subtype = mail.isHtml() ? "html" : "plain";
			if (mail.getAttachment() == null || mail.getAttachment().isEmpty()) {
				msg.setText(mail.getText(), mail.getEncoding(), subtype);
			} else {
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				body.setText(mail.getText(), mail.getEncoding(), subtype);
				multipart.addBodyPart(body);
				for (File file : mail.getAttachment()) {
					MimeBodyPart part = new MimeBodyPart();
					part.attachFile(file);
					multipart.addBodyPart(part);
				}
				msg.setContent(multipart);
			}
			Transport.send(msg);
		} catch (MessagingException | IOException e) {
			throw new EcpRuntimeException("service.MailSend_FAILED", "邮件发送失败", e);
		}
	}

	private static void addRecipients(MimeMessage msg, RecipientType type, String[] addresses)
			throws MessagingException {
		if (addresses != null) {
			for (String address : addresses) {
				msg.addRecipients(type, InternetAddress.parse(address));
			}
		}
	}
}
