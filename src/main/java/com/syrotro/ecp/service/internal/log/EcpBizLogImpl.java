/*
 * Formats business-method start, end and free-form messages with the EcpBizLogResConst templates
 * and passes them to the wrapped IEcpLog's start, end and info methods. Parameters and results are
 * written as JSON through JSONUtil. isBizLogEnabled is true when a system property is set or when
 * the controller of a memory log accessor, shared by all instances, is enabled.
 */
package com.syrotro.ecp.service.internal.log;

import com.syrotro.ecp.service.internal.log.memlog2.MemoryLogAccessor;
import com.syrotro.ecp.service.log.IEcpBizLog;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.JSONUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class EcpBizLogImpl implements IEcpBizLog {
	// 内存日志
	private static MemoryLogAccessor memoryLogAccessor;
	private IEcpLog ecpLog;
	private String logCls;

	/**
	 * Leaves ecpLog null, so the biz methods need an instance built with the two-argument
	 * constructor.
	 */
	public EcpBizLogImpl() {

	}

	public EcpBizLogImpl(final IEcpLog log, final String clsName) {
		this.ecpLog = log;
		this.logCls = clsName;
	}

	@Override
	public void bizStart(final String newBizName, final String[] newParamNames, final Object... newArgs) {
		String message = null;
		String clName = EcpBizLogResConst.NO_CLASSNAME;
		if (logCls != null) {
			clName = ClassUtil.getClassSimpleName(logCls);
		}
		// Names are paired with args by position. A name with no arg gets the NO_LOG text, surplus
		// args are dropped, and a repeated name keeps its last value. For example, names
		// {"id","qty"} with args {7} map id to 7 and qty to NO_LOG.
		if (newParamNames != null) {
			Map<String, Object> infoMap = new HashMap<String, Object>();
			for (int i = 0; i < newParamNames.length; i++) {
				if (newArgs != null && i < newArgs.length) {
					infoMap.put(newParamNames[i], newArgs[i]);
				} else {
					infoMap.put(newParamNames[i], EcpBizLogResConst.NO_LOG);
				}
			}
			message = MessageFormat.format(EcpBizLogResConst.START_TEMPLATE, clName, newBizName, JSONUtil.toJsonString(infoMap));
		} else {
			message = MessageFormat.format(EcpBizLogResConst.START_TEMPLATE, clName, newBizName, EcpBizLogResConst.NO_LOG);
		}
		ecpLog.start(message);

	}

	@Override
	public void bizEnd(final String newBizName, final Object newResult) {
		String clName = EcpBizLogResConst.NO_CLASSNAME;
		if (logCls != null) {
			clName = ClassUtil.getClassSimpleName(logCls);
		}
		StringBuilder builder = new StringBuilder();
		String message1 = MessageFormat.format(EcpBizLogResConst.END_TEMPLATE1, clName, newBizName);

		builder.append(message1);
		// Requires ecpLog to be an EcpLogImpl; any other IEcpLog makes this cast throw
		// ClassCastException.
		String message2 = MessageFormat.format(EcpBizLogResConst.END_TEMPLATE2, ((EcpLogImpl) ecpLog).getEndTime());
		builder.append(message2);

		// 如果newResult为空，显示[r]void or null[/r]
		if (newResult != null) {
			String message3 = MessageFormat.format(EcpBizLogResConst.END_TEMPLATE3, JSONUtil.toJsonString(newResult));
			builder.append(message3);
		} else {
			String message3 = MessageFormat.format(EcpBizLogResConst.END_TEMPLATE3, EcpBizLogResConst.NO_VOIDORNULL);
			builder.append(message3);
		}
		ecpLog.end(builder.toString());

	}

	@Override
	public void bizLog(final String newMessage, final Object... newArgs) {
		String message = newMessage;
		if (newArgs != null && newArgs.length > 0) {
			// The JSON of the whole args array is appended directly after the text, with no
			// separator.
			message += JSONUtil.toJsonString(newArgs);
		}
		// The message is passed as an argument, not as the pattern, so braces or quotes inside it
		// are not interpreted by MessageFormat.
		ecpLog.info(MessageFormat.format(EcpBizLogResConst.NORMAL_TEMPLATE, message));
	}

	public MemoryLogAccessor getMemoryLogAccessor() {
		return this.memoryLogAccessor;
	}

	public void setMemoryLogAccessor(final MemoryLogAccessor newMemoryLogAccessor) {
		memoryLogAccessor = newMemoryLogAccessor;
	}

	@Override
	public boolean isBizLogEnabled() {
		// Either switch alone enables business logging; the property value is compared ignoring
		// case.
		return "true".equalsIgnoreCase(System.getProperty("bizlogenabled")) || (memoryLogAccessor != null && memoryLogAccessor.getControler().isEnabled());
	}

}
