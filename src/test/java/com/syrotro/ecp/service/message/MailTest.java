/*
 * Sends five messages over SMTP to a GreenMail server that uses a free loopback port, through
 * three ways of getting a sender: a MailboxConfig with login, a Properties object, and JVM system
 * properties. GreenMail keeps one message per recipient, so the two-recipient mail fills slots 0
 * and 1, the To plus CC mail fills 2 and 3, and the last mail fills 4. clean removes the system
 * properties after each test.
 */
package com.syrotro.ecp.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.syrotro.ecp.service.mail.EcpMail;
import com.syrotro.ecp.service.mail.MailboxConfig;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.MessageUtil;

/** Mail by SMTP to a GreenMail server on loopback; the host's context has no mail factory bean. */
public class MailTest {

	private static GreenMail smtp;
	private static GenericApplicationContext ctx;

	@BeforeClass
	public static void start() {
		// Port 0 with dynamicPort lets GreenMail pick a free port; the test reads the real port
		// back from the server.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		// The account that the config's login (user "ecp", password "secret") signs in to.
		smtp.setUser("ecp@test.local", "ecp", "secret");
		ctx = TestHost.context(null);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
		smtp.stop();
	}

	@After
	public void clean() {
		for (String key : new String[] { "mail.smtp.host", "mail.smtp.port", "mail.from" }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void sendsTextAndHtmlToOneOrMany() throws Exception {
		int port = smtp.getSmtp().getPort();
		MailboxConfig config = new MailboxConfig();
		config.setHost("127.0.0.1");
		config.setPort(port);
		config.setAuth(true);
		config.setUser("ecp");
		config.setPassword("secret");
		config.toProperties().setProperty("mail.from", "ecp@test.local");
		// The true flag sends the body as HTML; the test expects the From address at 560 to come
		// from the "mail.from" set just above.
		MessageUtil.getMailSender(config).send(new String[] { "a@test.local", "b@test.local" }, "通知", "<b>你好</b>", true);

		Properties props = new Properties();
		props.setProperty("mail.smtp.host", "127.0.0.1");
		props.setProperty("mail.smtp.port", String.valueOf(port));
		props.setProperty("mail.from", "ecp@test.local");
		EcpMail mail = new EcpMail();
		mail.setTo(new String[] { "c@test.local" });
		mail.setCc(new String[] { "d@test.local" });
		mail.setSubject("plain");
		mail.setText("text body");
		// One To and one CC address give two stored messages, at index 2 and 3.
		MessageUtil.getMailSender(props).send(mail);

		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(port));
		System.setProperty("mail.from", "ops@test.local");
		// The no-argument sender takes host, port and From from the JVM system properties set just
		// above.
		MessageUtil.getMailSender().send("e@test.local", "default", "from the JVM settings");

		// Waits up to ten seconds for all five stored messages, counted 2 + 2 + 1.
		assertTrue(smtp.waitForIncomingEmail(10000, 5));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals(5, got.length);
		assertEquals("通知", got[0].getSubject());
		assertTrue(got[0].getContentType().startsWith("text/html"));
		assertEquals("<b>你好</b>", got[0].getContent());
		assertEquals("ecp@test.local", got[0].getFrom()[0].toString());
		// Both recipients stay in the header, even though each one gets a stored copy of its own.
		assertEquals(2, got[0].getAllRecipients().length);
		assertEquals("plain", got[2].getSubject());
		assertTrue(got[2].getContentType().startsWith("text/plain"));
		assertEquals("d@test.local", got[2].getRecipients(javax.mail.Message.RecipientType.CC)[0].toString());
		assertEquals("ops@test.local", got[4].getFrom()[0].toString());
		assertEquals("from the JVM settings", got[4].getContent());
	}
}
