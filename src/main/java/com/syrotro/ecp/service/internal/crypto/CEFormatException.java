/*
 * Checked IOException subtype that only carries a caller-supplied message.
 */
package com.syrotro.ecp.service.internal.crypto;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException(String s) {
	super(s);
    }
}
