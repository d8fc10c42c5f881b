/*
 * Stand-in for the platform's SMS component (com.syrotro.ecp.component.sms.SmsYGSender, loaded by name from
 * tool.MessageUtil.getSmsSender()), which is not available, nor is an SMS gateway: it sends nothing, it logs
 * each message with its phone number and reports it accepted.
 */
package com.syrotro.ecp.component.sms;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.sms.EcpSms;
import com.syrotro.ecp.service.sms.ISmsSender;

public class SmsYGSender implements ISmsSender {

	private static final IEcpLog LOG = EcpLogFactory.getLog(SmsYGSender.class);

	@Override
	public boolean send(String message, String phoneNumber) {
		LOG.info("SMS to " + phoneNumber + ": " + message);
		return true;
	}

	@Override
	public boolean send(String[] message, String phoneNumber) {
		for (String text : message) {
			send(text, phoneNumber);
		}
		return true;
	}

	@Override
	public boolean send(EcpSms smsVO) {
		return send(smsVO.getText(), smsVO.getPhoneNumber());
	}

	@Override
	public boolean send(EcpSms[] smsVOS) {
		for (EcpSms sms : smsVOS) {
			send(sms);
		}
		return true;
	}
}
