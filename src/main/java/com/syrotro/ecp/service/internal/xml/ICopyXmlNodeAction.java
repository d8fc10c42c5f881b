/*
 * Callback type called with source and target documents and nodes, returning an int.
 */
package com.syrotro.ecp.service.internal.xml;

import com.syrotro.ecp.service.xml.XmlDoc;

import org.w3c.dom.Node;

public interface ICopyXmlNodeAction {
	public int beforeCopyNode(XmlDoc sourceXml,Node sourceNode,Node parentNode,XmlDoc targetXml,Node targetNode);
}
