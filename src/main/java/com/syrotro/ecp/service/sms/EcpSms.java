/*
 * Mutable pair of a phone number and message text, the value object that ISmsSender accepts singly
 * or as an array in its send overloads.
 */
package com.syrotro.ecp.service.sms;

public class EcpSms {
    /**
     * Leaves both fields null until the setters run.
     */
    public EcpSms() {

    }

    public EcpSms(String newphoneNumber, String newtext) {
        this.phoneNumber = newphoneNumber;
        this.text = newtext;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String newphoneNumber) {
        this.phoneNumber = newphoneNumber;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String newtext) {
        this.text = newtext;
    }

    private String phoneNumber;

    private String text;
}
