/*
 * Callback type that returns a target Node for a source node and target parent.
 */
package com.syrotro.ecp.service.internal.xml;

import com.syrotro.ecp.service.xml.XmlDoc;

import org.w3c.dom.Node;

public interface ICopyGetTargetNodeAction {
	public Node getTargetNode(XmlDoc sourceXml,Node sourceNode,XmlDoc targetXml,Node parentNode);
}
