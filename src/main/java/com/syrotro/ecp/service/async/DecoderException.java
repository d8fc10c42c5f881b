/*
 * A checked exception that carries only a message string.
 */
package com.syrotro.ecp.service.async;

public class DecoderException extends Exception {

    public DecoderException(String pMessage) {
        super(pMessage);
    }

}
