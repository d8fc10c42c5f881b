/*
 * Holds an answer map of string pairs and a key-name array behind plain getters and setters. The
 * constructor runs initAnswer, whose body is empty, so a new instance has an empty map and a null
 * keyName.
 */
package com.syrotro.ecp.service.internal.log.answer;

import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;

import java.util.HashMap;
import java.util.Map;

public class ErrorLogAnswer {
	private static final IEcpLog LOG = EcpLogFactory.getLog(ErrorLogAnswer.class);
	
	private final String answerSql="SELECT BASE.* FROM XTCJWT BASE";

	 
	public Map<String, String> getAnswer() {
		return answer;
	}

	public void setAnswer(Map<String, String> answer) {
		this.answer = answer;
	}

	public String[] getKeyName() {
		return keyName;
	}

	public void setKeyName(String[] keyName) {
		this.keyName = keyName;
	}

	Map<String, String> answer = new HashMap<String, String>();
 
	String[] keyName;

	public ErrorLogAnswer() {
		initAnswer();
	}

	public void initAnswer() {
	}
}
