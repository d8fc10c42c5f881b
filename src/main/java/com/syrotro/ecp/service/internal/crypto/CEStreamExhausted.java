/*
 * Checked IOException subtype adding no message, fields or constructors.
 */
package com.syrotro.ecp.service.internal.crypto;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
	
}
