/*
 * Declares four ways to parse XML into a DOM Document: from a string, InputSource, stream or file,
 * each able to throw any Exception.
 */
package com.syrotro.ecp.service.internal.xml;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 解析XML
 *
 */
public interface XmlParse {
	public Document parse(String sXmlText) throws Exception;

	public Document parse(InputSource source) throws Exception;

	public Document parse(InputStream is) throws Exception;

	public Document parse(File file) throws Exception;
}
