/*
 * Declares a public class with no fields or methods.
 */
package com.syrotro.ecp.service.internal.i18n;

public class I18nResourceManager {
	
 
}
