/*
 * Holds the MessageFormat patterns and placeholder texts for business logs. EcpBizLogImpl.bizEnd
 * appends the three END parts into one bizLog element. In START_TEMPLATE and END_TEMPLATE1, {1}
 * appears twice, so the business name is written twice.
 */
package com.syrotro.ecp.service.internal.log;

/**
 * 业务日志资源常量类
 * 
 */
public final class EcpBizLogResConst {
	private EcpBizLogResConst() {
		// 无需构造
	}

	/** 业务日志开始日志模板 */
	public static final String START_TEMPLATE = "<bizLog cl=\"{0}.{1}\">{1} start,parameters:[ps]{2}[/ps]</bizLog>";
	/** 普通日志模板 */
	public static final String NORMAL_TEMPLATE = "<bizLog>{0}</bizLog>";
	/** 业务日志结束日志模板 */
	public static final String END_TEMPLATE1 = "<bizLog cl=\"{0}.{1}\">{1} end. ";
	/** 业务日志结束日志模板 */
	public static final String END_TEMPLATE2 = "used time: [t]{0}[/t] ,";
	/** 业务日志结束日志模板 */
	public static final String END_TEMPLATE3 = "result:[r]{0}[/r]</bizLog>";
	/** 记录日志时没有传入相应的参数 */
	public static final String NO_LOG = "日志记录时没有传入相应的参数";
	/** 没有类名 */
	public static final String NO_CLASSNAME = "NoClassName";
	/** 没有返回值 */
	public static final String NO_VOIDORNULL = "void or null";

}
