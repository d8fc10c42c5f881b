package com.syrotro.ecp.service.script;

import java.util.Map;

/**
 * Language-neutral script evaluation, chosen by the MIME-style identifiers below.
 */
public interface ScriptEvaluator {
	
	/**
	 * @param condition 条件
	 * @param context 上下文
	 * @return 值
	 * @notice 条件返回只能是true/false, 通常
	 * 		如果可以解析出true, 返回true;
	 * 		否则 false
	 */
	public boolean evaluateCondition(String condition, Map<String, Object> context);
	
	/**
	 * @param expr 表达式
	 * @param context 上下文
	 * @param resultClass 返回值类型
	 * @return 值
	 */
	public Object evaluateExpression(String expr, Map<String, Object> context, Class<?> resultClass);
	
	/**
	 * 
	 * @param script 表达式
	 * @param context 上下文
	 * @return 值
	 */
	public Object execute(String script, Map<String, Object> context);
	
	/**
	 * 释放连接
	 */
	public void release();
	
	/**
	 * java语言脚本标识
	 */
	public static final String JAVA_LANGUAGE_SCRIPT = "text/java";
	
	/**
	 * javascript脚本标识
	 */
	public static final String JAVA_SCRIPT = "text/javascript";

}
