/*
 * Maps a language identifier to a new evaluator: "text/java" gives BshEvaluator, "text/javascript"
 * gives JavaScriptEvaluator, null gives null, and any other value throws.
 */
package com.syrotro.ecp.service.script;

public final class ScriptManager {

	private ScriptManager(){
		
	}
	
	public static ScriptEvaluator getScriptEvaluator(String language){
		if(language == null) return null;
		if(language.equals(ScriptEvaluator.JAVA_LANGUAGE_SCRIPT)){
			return new BshEvaluator();
		}else if(language.equals(ScriptEvaluator.JAVA_SCRIPT)){
			return new JavaScriptEvaluator();
		}
		throw new RuntimeException("不支持的脚本语言："+language);
	}
}
