package com.syrotro.ecp.service.message;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.syrotro.ecp.service.sms.EcpSms;
import com.syrotro.ecp.service.sms.ISmsSender;
import com.syrotro.ecp.service.tool.MessageUtil;

/** The SMS sender the library loads by name (no gateway here: the stand-in logs what it accepts). */
public class SmsTest {

	@Test
	public void senderIsLoadedOnceAndAcceptsMessages() {
		ISmsSender sender = MessageUtil.getSmsSender();
		assertSame(sender, MessageUtil.getSmsSender());
		assertTrue(sender.send("验证码 1234", "13800000000"));
		assertTrue(sender.send(new EcpSms[] { new EcpSms("13800000001", "a"), new EcpSms("13800000002", "b") }));
	}
}
