/*
 * Names two script kinds: a Java class or JavaScript.
 */
package com.syrotro.ecp.service.cons;

public enum ScriptType {
	/**
	 * Java类
	 */
	JAVA,
	/**
	 * JavaScript
	 */
	JAVASCRIPT
}
