package com.syrotro.ecp.service.internal.xml;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XmlParse over the JDK's DOM parser; XmlDoc loads it by class name. Each call uses a new
 * DocumentBuilder, so one instance may be shared between threads.
 */
public class XmlParseImpl implements XmlParse {

	/**
	 * The factory keeps the JDK defaults: not namespace-aware and not validating.
	 */
	private static final DocumentBuilderFactory FACTORY = DocumentBuilderFactory.newInstance();

	private static DocumentBuilder newBuilder() throws Exception {
		// DocumentBuilderFactory is not guaranteed to be thread-safe, so creating builders is
		// serialized on it.
		synchronized (FACTORY) {
			return FACTORY.newDocumentBuilder();
		}
	}

	/**
	 * sXmlText is the XML text itself, not a file name or URI.
	 */
	public Document parse(String sXmlText) throws Exception {
		// The text is read as characters, so any encoding declaration inside it has no effect.
		return parse(new InputSource(new StringReader(sXmlText)));
	}

	public Document parse(InputSource source) throws Exception {
		return newBuilder().parse(source);
	}

	public Document parse(InputStream is) throws Exception {
		return newBuilder().parse(is);
	}

	public Document parse(File file) throws Exception {
		return newBuilder().parse(file);
	}
}
