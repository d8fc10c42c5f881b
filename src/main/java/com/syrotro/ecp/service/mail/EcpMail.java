/*
 * Mutable holder for one outgoing mail: reply address, to/cc/bcc address arrays, subject, body
 * text, encoding, an HTML flag and attached files. The encoding starts as UTF-8 and the HTML flag
 * as false. The arrays and the list are stored and returned as the same references, without
 * copies.
 */
package com.syrotro.ecp.service.mail;

import java.io.File;
import java.util.List;

/**
 * 功  能：邮件对象
 */
public class EcpMail {
	
	/**
	 * 回复地址
	 */
	private String replyTo;
	
	/**
	 * 收件人地址
	 */
	private String[] to;
	
	/**
	 * 抄送人地址
	 */
	private String[] cc;
	
	/**
	 * 密送人地址
	 */
	private String[] bcc;
	
	/**
	 * 邮件标题
	 */
	private String subject;
	
	/**
	 * 邮件信息正文
	 */
    private String text;  
   
    /** 
     * 发送邮件的编码 
     */  
	private String encoding = "UTF-8";
	
	/** 
	 * 是否发送Html内容，默认为false 
	 */  
	private boolean html = false;
    
    /** 
     * 邮件附件 
     */  
	private List<File> attachment;


   	public String getReplyTo() {
   	    return this.replyTo;
   	}
   	public void setReplyTo(String newreplyTo) {
   	    this.replyTo = newreplyTo;
   	}

   	public String[] getTo() {
   	    return this.to;
   	}
   	/**
   	 * Keeps the caller's array itself, so later edits to that array change this mail's recipients.
   	 */
   	public void setTo(String[] newto) {
   	    this.to = newto;
   	}

   	public String[] getCc() {
   	    return this.cc;
   	}
   	public void setCc(String[] newcc) {
   	    this.cc = newcc;
   	}

   	public String[] getBcc() {
   	    return this.bcc;
   	}
   	public void setBcc(String[] newbcc) {
   	    this.bcc = newbcc;
   	}

   	public String getSubject() {
   	    return this.subject;
   	}
   	public void setSubject(String newsubject) {
   	    this.subject = newsubject;
   	}

   	public String getText() {
   	    return this.text;
   	}
   	public void setText(String newtext) {
   	    this.text = newtext;
   	}

   	public String getEncoding() {
   	    return this.encoding;
   	}
   	/**
   	 * No check is made here: any string, including null, replaces the UTF-8 default.
   	 */
   	public void setEncoding(String newencoding) {
   	    this.encoding = newencoding;
   	}

   	public boolean isHtml() {
   	    return this.html;
   	}
   	/**
   	 * true marks the text as HTML, and false (the default) as plain text.
   	 */
   	public void setHtml(boolean newhtml) {
   	    this.html = newhtml;
   	}

	public List<File> getAttachment() {
		return this.attachment;
	}
	/**
	 * Stores the given list reference as is, and null is accepted.
	 */
	public void setAttachment(List<File> newattachment) {
		this.attachment = newattachment;
	}
}
