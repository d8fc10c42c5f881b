/*
 * A NodeList backed by an ArrayList that keeps only nodes XmlUtil.isElementNode accepts, filled
 * through addItem or addAll.
 */
package com.syrotro.ecp.service.internal.xml;

import com.syrotro.ecp.service.tool.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 自定义 XML-NodeList
 *
 */
public class YgXmlNodeList implements NodeList {
	private List list = new ArrayList();

	public int getLength() {
		return list.size();
	}

	public Node item(int index) {
		// An out-of-range index throws IndexOutOfBoundsException from the list instead of
		// returning null.
		return (Node)list.get(index);
	}

	public void addItem(Node node) {
		if(XmlUtil.isElementNode(node)){
			list.add(node);
		}
	}

	public void clear() {
		list.clear();
	}
	
	public void addAll(NodeList xmlList) {
		// Applies the same element test as addItem and keeps the source order.
		for (int i = 0; i < xmlList.getLength(); i++) {
			Node node = (Node) xmlList.item(i);
			if(XmlUtil.isElementNode(node)){
				list.add(node);
			}
		}
	}
}
