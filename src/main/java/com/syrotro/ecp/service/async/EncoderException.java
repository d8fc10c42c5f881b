/*
 * A checked exception that carries only a message string.
 */
package com.syrotro.ecp.service.async;

public class EncoderException extends Exception {

    public EncoderException(String pMessage) {
        super(pMessage);
    }
}
