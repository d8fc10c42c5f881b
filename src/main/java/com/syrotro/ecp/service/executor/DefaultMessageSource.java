/*
 * Gets the message text for an error code from the Spring ApplicationContext in
 * ApplicationContextHolder, using the current locale from LocaleContextHolder. Without a context,
 * it formats defaultMessage with MessageFormat instead, so "File {0} missing" with args {"a.txt"}
 * becomes "File a.txt missing".
 */
package com.syrotro.ecp.service.executor;

import java.text.MessageFormat;

import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 按错误代码取消息：有Spring容器时(ApplicationContextHolder)由容器的MessageSource解析，
 * 否则用参数格式化默认消息
 */
public class DefaultMessageSource {

	public static final DefaultMessageSource INSTANCE = new DefaultMessageSource();

	private DefaultMessageSource() {

	}

	public String getMessage(String code, Object[] args, String defaultMessage) {
		ApplicationContext applicationContext = ApplicationContextHolder
				.getApplicationContext();
		if (applicationContext != null) {
			return applicationContext.getMessage(code, args, defaultMessage,
					LocaleContextHolder.getLocale());
		}
		// When there are no args, no formatting is done, so quotes and braces in the default text
		// are left as they are.
		if (defaultMessage == null || args == null || args.length == 0) {
			return defaultMessage;
		}
		try {
			return MessageFormat.format(defaultMessage, args);
		} catch (IllegalArgumentException e) {
			// 不是消息格式的文本(如含不成对的花括号)，原样返回
			return defaultMessage;
		}
	}
}
