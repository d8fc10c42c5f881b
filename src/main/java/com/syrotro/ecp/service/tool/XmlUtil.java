/*
 * Static helpers for W3C DOM trees: node-type tests, reading and writing attributes and text,
 * serializing nodes to strings with the Xerces XMLSerializer, building and joining slash-separated
 * paths, copying node subtrees between XmlDoc instances, and converting between UTF-8 strings,
 * Base64 and printed stack traces. The attribute setters are layered, so setAttriuteText goes
 * through getAttribute and addAttribute and ends with the owner document creating the Attr. The
 * copyNode overloads walk a source subtree and find or create target nodes by name. An optional
 * ICopyXmlNodeAction can return bit flags that skip a node, its attributes or its whole subtree,
 * and an optional ICopyGetTargetNodeAction can choose each child's target node. Apart from
 * constants, the only static state is the logger.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.internal.crypto.BASE64Decoder;
import com.syrotro.ecp.service.internal.crypto.BASE64Encoder;
import com.syrotro.ecp.service.internal.xml.ICopyGetTargetNodeAction;
import com.syrotro.ecp.service.internal.xml.ICopyXmlNodeAction;
import com.syrotro.ecp.service.internal.xml.YgXmlNodeList;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.exception.ParamCheckException;
import com.syrotro.ecp.service.tool.exception.XMLException;
import com.syrotro.ecp.service.xml.XmlDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * This is a class for coding and decoding XML object.
 * 
 * 
 */

public class XmlUtil implements IEcpToolLogic {
	
	public static final int SERVER_JUNIT = 10;

	public static final int SERVER_TYPE = 10;

	public static final int SERVER_TOMCAT = 3;



	/**
	 * Encoding name.
	 */
	public static final String ENCODENAME = "UTF-8";
	
	/**
	 * Copy-action results are bit masks tested with &; CONTINUE sets no bit, so the node, its
	 * attributes, its value and its children are all copied.
	 */
	public static final int CONTINUE = 0;

	/**
	 * Bit 1 skips the node's attributes and value, but the children are still visited when deep is
	 * true.
	 */
	public static final int DONTCOPYCURRENTNODE = 1;

	/**
	 * Bit 2 returns tNode before anything is created, so neither the node nor any descendant is
	 * copied; it wins over the other bits.
	 */
	public static final int DONTCOPYCURRENTNODEANDSUBNODE = 2;
	
	/**
	 * Bit 4 copies the node value but not its attributes; it is only read when bit 1 is clear, so
	 * copyType 5 acts like 1.
	 */
	public static final int DONTCOPYCURRENTNODEATTRIBUTE = 4;

	/**
	 * Prefix that marks an attribute step in the paths built by getXPath and tested by isAttrPath.
	 */
	public static final String ATTRPREFIX = "@";
	// 每一个节点的分隔符
	public static final char XPATHSEP = '/';
	
	public static final String CONDITIONPREFIX = "[";
	
    /**
     * Captures the full printed stack trace, causes included as printStackTrace writes them, in an
     * in-memory stream and decodes it with the same UTF-8 charset; if that fails, the secondary
     * exception's message is returned, which may be null.
     */
    public static final String getExceptionAllMessage(final Throwable e) {

        try {

            final ByteArrayOutputStream bai = new ByteArrayOutputStream();
            // autoFlush is false, so the stream is flushed before the buffer is read.
            final PrintStream ps = new PrintStream(bai, false, "UTF-8");
            e.printStackTrace(ps);
            ps.flush();
            bai.flush();
            final String detailMessage = bai.toString("UTF-8");
            ps.close();
            bai.close();
            return detailMessage;
        } catch (final Exception e2) {
            return e2.getMessage();
        }
    }
    
    /**
     * Base64-encodes the UTF-8 bytes of inStr; UTF-8 is a charset every Java platform must
     * support, so the checked exception is only rethrown unchecked.
     */
    public static String encodeString(final String inStr) {

        final BASE64Encoder encoder = new BASE64Encoder();
        try {
            	return encoder.encode(inStr.getBytes("UTF-8"));
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses encodeString by decoding the Base64 text to bytes and reading them as UTF-8;
     * decoder failures propagate as IOException.
     */
    public static String decodeString(final String inStr) throws IOException {

        final BASE64Decoder decoder = new BASE64Decoder();

        final byte[] data = decoder.decodeBuffer(inStr);
        return new String(data, "UTF-8");
    }
	/**
	 * Shared logger for serialization failures, warnings about attribute misuse, and debug traces
	 * of copy actions.
	 */
	private static IEcpLog log =EcpLogFactory.getLog(XmlUtil.class);	

	
    /**
     * 序列化Node.
     * 
     * @param node
     *            要序列化的节点
     * @param indenting
     *            是否缩进
     * @param encoding
     *            编码方式
     * @param preserveSpace
     *            是否保留空格。
     * @return xml
     */
    private static String exportXml(final Node node, final boolean indenting,
        final String encoding, final boolean preserveSpace) {
    	
        // null in, null out; attribute and text nodes are rendered by hand below because the
        // serializer path casts to Element.
        if (node == null) {
            return null;
        }
        // An attribute id="7" is rendered as <id>7</id>, in element form rather than attribute
        // syntax.
        if(isAttributeNode(node)){
        	String name = node.getNodeName();
        	return new StringBuffer("<").append(name).append(">").append(node.getNodeValue()).append(
        			"</").append(name).append(">").toString();
        }
        // A text node returns its raw value, not serialized markup.
        if(isTextNode(node)){
        	return node.getNodeValue();
        }
        final StringBuffer buffer = new StringBuffer();
        // The format is built from the node's owner document, and encoding, indenting and
        // preserveSpace only take effect on this serializer path.
        final OutputFormat format = new OutputFormat(node.getOwnerDocument());
        format.setEncoding(encoding);
        format.setIndenting(indenting);
        format.setPreserveSpace(preserveSpace);
        final StringWriter stringOut = new StringWriter();
        final XMLSerializer serial = new XMLSerializer(stringOut, format);
        try {
            serial.asDOMSerializer();
            // Any other node type, such as a Document or a comment, fails this cast inside the try
            // and is reported as XMLException E0208.0022.
            serial.serialize((Element) node);
        } catch (Exception e) {
        	if(log.isErrorEnabled()){
                log.error("序列化XML失败",e);        		
        	}
            // The error is logged with its stack first, and the cause is kept on the localized
            // exception.
            throw new XMLException("E0208.0022", EcpI18nUtil.localizedString("E0208.0022", "序列化XML失败:"),
                e);
        }
        buffer.append(stringOut.toString());
        return buffer.toString();

    }

    /**
     * 判断是否TextNode类型.
     * 
     * @param n
     *            判断的节点
     * 
     * @return 是否textnode
     */
    public static final boolean isTextNode(final Node n) {

        if (n == null) {
            return false;
        }
        // CDATA sections have their own node type, so they are not counted as text here or in the
        // getters that rely on this check.
        final short nodeType = n.getNodeType();
        return (nodeType == Node.TEXT_NODE);
    }

    /**
     * 判断是否CommentNode类型.
     * 
     * @param n
     *            判断的节点
     * 
     * @return 是否CommentNode
     */
    public static final boolean isCommentNode(final Node n) {

        if (n == null) {
            return false;
        }
        final short nodeType = n.getNodeType();
        return (nodeType == Node.COMMENT_NODE);
    }
    /**
     * 判断是否ElementNode类型.
     * 
     * @param n
     *            判断的节点
     * 
     * @return 是否ElementNode
     */
    public static final boolean isElementNode(final Node n) {

        // Used by addAttribute to reject a non-element owner before the Element cast.
        if (n == null) {
            return false;
        }

        final short nodeType = n.getNodeType();
        return (nodeType == Node.ELEMENT_NODE);
    }

    /**
     * 判断是否AttributeNode类型.
     * 
     * @param n
     *            判断的节点
     * 
     * @return 是否AttributeNode
     */
    public static final boolean isAttributeNode(final Node n) {

        // Selects the special attribute branches in exportXml, getAttribute, getNodeValue,
        // getNodeText, setNodeText, setAttriuteText and getXPath.
        if (n == null) {
            return false;
        }

        final short nodeType = n.getNodeType();
        return (nodeType == Node.ATTRIBUTE_NODE);
    }
    
    /**
     * 根据nodeValue创建一个textNode
     * 
     * @param node
     *            textNodes属于的DOM节点
     * @param textValue
     *            节点的值
     * @return text节点
     */
    private static final Text createTextNode(final Node node, final String textValue) {

        // 设置的时候要重新建立一ChildNode,getChild属性只判断,NODETYPE_TEXT_NODE类型.
        final Node temp = node;
        // The text node is created by node's owner document so that it can be appended to node; a
        // Document node has no owner document.
        return temp.getOwnerDocument().createTextNode(textValue);
    }
    
    /**
     * 输出XML报文,preserveSpace为true。
     * 
     * @param node  节点
     * @param indenting 是否格式化
     * @param encoding   编码方式
     * @return XML字符串
     */
    public static String getXml(final Node node, final boolean indenting, final String encoding) {

        // Same as the four-argument form with preserveSpace fixed to true.
        return exportXml(node, indenting, encoding, true);
    }


    
    /**
     * 输出XML报文.
     * 输出时将使用 preserveSpace
     * @param node
     *            要格式化的DOM
     * @param indenting
     *            是否格式化
     * @param encoding
     *            编码方式
     * @param preserveSpace
     *            指定生成文档的体积大小，重点考虑是否使用空格，tab等。
     *            
     * @return XML字符串
     */
    public static String getXml(final Node node, final boolean indenting, final String encoding,
        boolean preserveSpace) {

        // Public entry to exportXml with every formatting option exposed.
        return exportXml(node, indenting, encoding, preserveSpace);
    }
    
    /**
     * 为子节点添加属性.<br>
     * 
     * @param parentNode
     *            子节点
     * @param attrNode
     *            属性节点
     * @return 属性节点
     */
    public static final Node addAttribute(final Node parentNode, final Node attrNode) {

        // A null attribute is a no-op that returns null, and it is checked before the parent, so a
        // null parent with a null attribute does not throw.
        if (attrNode == null) {
            return null;
        }
        if (parentNode == null) {
            throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026", "要设置属性的节点不能为空"));
        }
        Node tmpNode = null;
        tmpNode = parentNode;
        // The type checks use the same error code, E0208.0026, as the null check; only an Element
        // can own an Attr through setAttributeNode.
        if (!isElementNode(tmpNode) || !isAttributeNode(attrNode)) {
            throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026",
                "加入属性节点失败，传入的参数类型不匹配，必须一个ElementNode和一个AttributeNode"));
        }
        // The DOM returns the Attr that this call replaced, or null when none of that name
        // existed, not the added node; an Attr from another document or one already attached
        // elsewhere makes the DOM throw.
        return ((Element) parentNode).setAttributeNode((Attr) attrNode);
    }
    
    /**
     * 为子节点添加属性.<br>
     * 
     * @param parentNode
     *            父节点
     * @param attrName
     *            属性名称
     * @param attrValue
     *            属性值
     * @return 属性节点
     */
    public static final Node addAttribute(final Node parentNode, final String attrName,
        final String attrValue) {

        // The null check is repeated here because getOwnerDocument is called before the delegated
        // check could run.
        if (parentNode == null) {
            throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026", "要设置属性的节点不能为空"));
        }
        // Creating the Attr from parentNode's own document satisfies setAttributeNode's
        // same-document rule; an existing attribute with the same name is replaced.
        final Attr atr = parentNode.getOwnerDocument().createAttribute(attrName);
        atr.setNodeValue(attrValue);

        // Passes on the replaced Attr, which is null for a new name; a non-element parent is only
        // rejected there, after the Attr has been created.
        return addAttribute(parentNode, atr);
    }
    
    /**
     * 返回此节点的Attribute属性节点.<br>
     * 
     * @param node
     *            Node
     * @param attrName
     *            属性名称
     * @return Attr
     */
    public static final Attr getAttribute(final Node node, final String attrName) {

        // An attribute node has no attributes of its own, so this logs and returns null instead of
        // failing.
        if (isAttributeNode(node)) { // when attribute Node
            if(log.isWarnEnabled()){
                log.warn("当前节点为属性节点，再对此节点属性操作无效");        		
        	}
            return null;
        } else { // when element or other node
            // Only element nodes carry an attribute map in DOM; for other nodes getAttributes()
            // returns null, so node should be an Element.
            return (Attr) node.getAttributes().getNamedItem(attrName);
        }
    }

    /**
     * 获得节点对应此attrName对应的属性节点的属性值.<br>
     * 
     * <br>
     * 
     * @param node
     *            Node
     * @param attrName
     *            属性名称
     * @return 对应此attrName属性名称的属性节点的属性值,若没有找到，返回 null
     */
    public static final String getAttributeText(final Node node, final String attrName) {

        // null when the attribute is missing or node is itself an attribute; an attribute that is
        // present but empty gives "".
        final Attr attr = getAttribute(node, attrName);
        return ((attr == null) ? null : attr.getNodeValue());
    }
    
    /**
     * 返回 此节点的 attrName对应的AttributeNode的属性值(String形式).
     * 
     * @param node
     *            Node
     * @param attrName
     *            属性名称
     * @return 字符串，如果为null,返回 ""
     */
    public static final String getAttributeTextAsString(final Node node, final String attrName) {

        // Turns the missing case into "", so callers cannot tell a missing attribute from an empty
        // one.
        final String str = getAttributeText(node, attrName);
        return (str == null) ? "" : str;
    }

    /**
     * Missing or empty values give 0; anything else must parse as a decimal int, so " 5" or "1.0"
     * throws NumberFormatException.
     */
    public static final int getAttributeTextAsInt(Node node, String attrName) {
        String str = getAttributeText(node, attrName);
        return (str == null || str.equals("")) ? 0 : Integer.parseInt(str);
    }
    
    /**
     * 返回 此节点的 attrName对应的AttributeNode的属性值(Boolean形式).<br>
     * 
     * false,只要 值 (不区分大小写) 为false 或者值为 数字 0 或者空值 返回false<br>
     * 其余返回 true
     * 
     * @param node
     *            Node
     * @param attrName
     *            属性名称
     * @return boolean
     */
    public static final boolean getAttributeTextAsBoolean(final Node node, final String attrName) {

        // Checked in order: a missing attribute is false, then TRUE or FALSE in any letter case,
        // then integers, and last any other text.
        final String str = getAttributeText(node, attrName);
        if (str == null) {
            return false;
        } else {
            if (str.equalsIgnoreCase("TRUE")) {
                return true;
            } else if (str.equalsIgnoreCase("FALSE")) {
                return false;
            }
            // Integers are true when nonzero, so "-1" is true and "0" is false; "" fails to parse
            // and falls through.
            try {
                final int i = Integer.parseInt(str);
                return (i != 0 ? true : false); // 含有整数的其它数据
            }// 不是数值
            catch (final Exception ex) {
                // Text that is not a number is true when not blank, so "yes" is true while "" and
                // "  " are false.
                if (str.trim().length() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    /**
     * delete xml heade from xmlstring
     * 
     * @param text
     *            the xmlString
     * @return String
     */
    public static final String deleteXmlHeader(final String text) {

        // null stays null, and text with no "?>" after position 0 comes back unchanged.
        if (text != null) {
            // Uses the first "?>", which ends a leading declaration such as <?xml version="1.0"?>.
            final int iPos = text.indexOf("?>");
            if (iPos > 0) {
                final int iLength = text.length();
                // Keeps everything after "?>"; "<?xml version="1.0"?>\n<a/>" leaves "\n<a/>" at
                // this point.
                String result = text.substring(iPos + 2, iLength);
                final int ipos2 = result.indexOf('<');
                // Anything before the first '<' is then dropped, so the example becomes "<a/>".
                if (ipos2 != 0) {
                    result = result.substring(ipos2, result.length());
                    return result;
                }
                return result;
            }
            return text;
        }
        return null;
    }
    /**
     * 去除DTD头
     * 
     * @param text
     *            the xmlString
     * @return String
     */
    public static final String deleteDTDHeader(final String text) {
        if (text != null) {
            // Strips only when the text begins with "<!", so "<!DOCTYPE a><a/>" becomes "<a/>"; a
            // leading comment also starts with "<!" and is cut at its first '>'. Run
            // deleteXmlHeader first when a declaration comes before the DOCTYPE, since leading
            // text prevents the match.
            if (text.startsWith("<!")) {
                final int index = text.indexOf(">");
                return text.substring(index + 1);
            }
            return text;
        }
        return null;
    }
    /**
     * 返回xml节点中的纯文本值. <br>
     * 
     * <p>
     * <ul>
     * <li>当传递参数为AttributeNode属性节点时，返回此属性简单值</li>
     * <li>当传递参数为ElementNode型，并只有一个TextNode节点时，返回TextNode节点值</li>
     * <li>当有多个子节点,那么就返回null;</li>
     * <li>当唯一的子节点不是TextNode,那么就返回null;</li>
     * <li>当有0个节点时，返回""</li>
     * </ul>
     * <br>
     * 
     * @param node
     *            Node
     * @return TextNode 值
     */
    public static final String getNodeValue(final Node node) {

        // A null node gives null, which is also how the ambiguous cases below are reported.
        if (node == null) {
            return null;
        }

        if (isAttributeNode(node)) {
            return node.getNodeValue(); // return AttributeNoe
        }

        final NodeList list = node.getChildNodes();
        final int len = list.getLength();
        // Mixed or multi-child content such as <a>x<b/></a> returns null; whitespace text between
        // child elements also counts as children.
        if (len > 1) {
            return null;
        }
        // An empty element such as <a/> gives "" rather than null.
        if (len < 1) {
            return "";
        }
        final Node cn = list.item(0);
        // A single child that is an element, comment or CDATA section gives null.
        if (isTextNode(cn)) {
            return cn.getNodeValue();
        }
        return null;
    }
    /**
     * 返回xml节点中的纯文本值.<br>
     * <ul>
     * <li>当传递参数为attributeNode属性节点或TextNode时，返回此节点值</li>
     * <li>当传递参数为ElementNode型，并只有一个TextNode节点时，返回TextNode节点值</li>
     * <li>其它情况，返回""</li>
     * </ul>
     * 
     * @param node
     *            Node
     * @return TextNode 值
     */
    public static final String getNodeText(final Node node) {

        if (node == null) {
            return null;
        }

        // Unlike getNodeValue, text nodes return their own value and every case that is not single
        // text returns "" instead of null, so only a null node yields null.
        if (isAttributeNode(node)) { // 1处理属性
            return node.getNodeValue(); // return AttributeNoe
        }
        if (isTextNode(node)) {
            return node.getNodeValue();
        }

        final NodeList list = node.getChildNodes();
        final int iLength = list.getLength();
        // <a>x<b/></a> and <a/> both give "" here.
        if (iLength != 1) {
            return "";
        }
        final Node tmpNode = list.item(0);
        if (isTextNode(tmpNode)) {
            return tmpNode.getNodeValue();
        }
        return "";
    }

    /**
     * 设置节点的属性.<br>
     * 
     * @param node
     *            节点
     * @param attrName
     *            属性名称
     * @param attrText
     *            属性值
     * @return 属性节点
     */
    public static final Attr setAttriuteText(final Node node, final String attrName, final String attrText) {

        // Attribute nodes are refused with a warning and null, just as in getAttribute.
        if (isAttributeNode(node)) { // when attribute Node
            if(log.isWarnEnabled()){
                log.warn("当前节点为属性节点，再对此节点属性操作无效");        		
        	}
            return null;
        } else { // when element or other node
            // Looking the attribute up first decides between updating it in place and creating it.
            Attr atr = getAttribute(node, attrName);
            if (atr == null) {
                // addAttribute returns the replaced Attr, which is null for a new name, so the new
                // node is looked up again before it is returned.
                addAttribute(node, attrName, attrText);
                return getAttribute(node, attrName);
            } else {
                // Updating the existing Attr keeps the same object, so callers that hold a
                // reference to it see the new value.
                atr.setValue(attrText);
                return atr;
            }
        }
    }

    /**
     * 设置节点的纯文本值.<br>
     * ATTRIBUT节点直接修改属性值;其余节点删除其下子节点后添加一个新的TEXT节点 如果textValue为null,那么只删除子节点.
     * 
     * @param node
     *            修改的节点
     * @param nodeText
     *            替换文本
     * @return 修改后节点
     */
    public static final Node setNodeText(final Node node, final String nodeText) {

        // Unlike the getters, this treats a null node as an error.
        if (node == null) {
            throw new ParamCheckException("E0208.0026", EcpI18nUtil.localizedString("E0208.0026", "要设置值的节点为空"));
        }
        // 处理属性
        if (isAttributeNode(node)) { // 2AttributeNode
            node.setNodeValue(nodeText);
            return node;
        }

        // 删除子节点，NodeList随删除实时变化，故倒序处理
        final NodeList list = node.getChildNodes();
        // The NodeList is live and shrinks with each removal, so it is walked from the end; with 3
        // children, items 2, 1 and 0 are removed in turn.
        final int size = list.getLength();
        for (int i = size - 1; i >= 0; i--) {
            if (list.item(i) != null)
                node.removeChild(list.item(i));
        }
        // null only clears the children, while "" appends an empty text node that getNodeValue
        // then reads back as "".
        if (nodeText != null) {
            node.appendChild(XmlUtil.createTextNode(node, nodeText));
        }
        return node;
    }
    
    /**
     * 将指定字符串转换成Base64宿主字符串,使用 UTF-8 .
     * 
     * @param str
     *            字符串
     * @return Base64字符串
     */
    public static final String toBase64String(final String str) {

        // Alias of encodeString.
        return encodeString(str);
    }
    
    /**
     * 将使用BASE64编码的字符串使用UTF-8转化为字符串
     * 
     * @param base64Str
     *            Base64字符串
     * @return 解码后的字符串
     * @throws IOException
     */
    public static final String fromBase64String(final String base64Str) throws IOException {

        // Alias of decodeString.
        return decodeString(base64Str);
    }
    
    /**
     * 设置判断路径是不是Attribute的的路径.
     * 
     * @param xpath
     *            String
     * @return boolean <br>
     *         true表示是属性
     */
    public static final boolean isAttrPath(String xpath) {
        // Only a leading "@" counts, so "@id" is an attribute path while "a/@id" is not.
        return (xpath != null && xpath.startsWith(ATTRPREFIX));
    }   
	
    /**
     * 复制节点,包括子节点.<br>
     * 
     * @param xml
     *            目标XML
     * @param parent
     *            目标节点父节点
     * @param tNode
     *            复制的目标节点
     * @param sxml
     *            源XML
     * @param sNode
     *            需要复制的节点
     * @return 目标节点
     */
	public static final Node copyNode(final XmlDoc xml, final Node parent,
			final Node tNode, final XmlDoc sxml, final Node sNode) {
		// Deep copy with no action: attributes, value and every non-text descendant.
		return copyNode(xml, parent, tNode, sxml, sNode, true);
	}
	
    /**
     * 复制节点.<br>
     * deep为true表示要复制子节点
     * 
     * @param xml
     *            目标XML
     * @param parent
     *            目标节点父节点
     * @param tNode
     *            复制的目标节点
     * @param sxml
     *            源XML
     * @param sNode
     *            需要复制的节点
     * @param deep
     *            是否复制子节点
     * @return 目标节点
     */
    public static final Node copyNode(final XmlDoc xml, Node parent, Node tNode,
        final XmlDoc sxml, final Node sNode, final boolean deep) {

        // 如果目标节点不存在，那么就创建
        if (tNode == null) {
            // Asks the target XmlDoc for a node named like sNode under parent; the child loop
            // passes the result of a name lookup, so a null there leads here as well.
            tNode = xml.getNodeCanNew(parent, sNode.getNodeName());
        }

        // 属性
        final NamedNodeMap sMap = sNode.getAttributes();
        // Attributes are merged, not replaced: target attributes that the source lacks are kept,
        // and attributes with the same name are overwritten through setAttriuteText.
        int len = sMap.getLength();

        Node atrNode;
        for (int i = 0; i < len; i++) {
            atrNode = sMap.item(i);
            XmlUtil.setAttriuteText(tNode, atrNode.getNodeName(), atrNode.getNodeValue()); // 属性
        }

        // 该节点的nodeValue
        tNode.setNodeValue(sNode.getNodeValue());

        // 不需要遍历复制，直接返回
        if (!deep) {
            // A shallow copy stops after the attributes and the value.
            return tNode;
        }

        // 遍历子节点
        final NodeList childList = sNode.getChildNodes();
        len = childList.getLength();
        Node childNode;
        for (int i = 0; i < len; i++) {
            childNode = childList.item(i);
            if (XmlUtil.isTextNode(childNode)) {
                // Text is copied only when it is the only child, as in <a>hi</a>; text mixed with
                // elements, including indentation whitespace, is skipped.
                if (len == 1) {
                    // setNodeText removes every existing target child before it writes this text.
                    setNodeText(tNode, childNode.getNodeValue());
                }
            } else {
                // The child's target is matched by name alone through xml.getNode, so the choice
                // among several target siblings with the same name rests with XmlDoc.
                copyNode(xml, tNode, xml.getNode(tNode, childNode.getNodeName()), sxml, childNode);
            }
        }
        return tNode;
    }
    
    
    /**
     * 复制节点.<br>
     * deep为true表示要复制子节点
     * 新方法中增加了一个ICopyXmlNodeAction的参数。
     * 
     * @param xml
     *            目标XML
     * @param parent
     *            目标节点父节点
     * @param tNode
     *            复制的目标节点
     * @param sxml
     *            源XML
     * @param sNode
     *            需要复制的节点
     * @param deep
     *            是否复制子节点
     * @return 目标节点
     */
    public static final Node copyNode(final XmlDoc xml, Node parent, Node tNode,
        final XmlDoc sxml, final Node sNode, final boolean deep, final ICopyXmlNodeAction action) {

        // beforeCopyNode is used for action 
    	int copyType = CONTINUE;
    	// Without an action, copyType stays CONTINUE and this acts like the overload above.
    	if (action != null) {
	        copyType = action.beforeCopyNode(sxml, sNode, parent, xml, tNode);
    	}
        // Checked before the target is created, so a skipped node creates nothing, and a null
        // tNode comes back as null.
        if ((copyType & DONTCOPYCURRENTNODEANDSUBNODE) == DONTCOPYCURRENTNODEANDSUBNODE) {
        	//do nothing this node and its sub nodes
        	if (log.isDebugEnabled()) {
        		log.debug("当前节点及其子节点都不复制Y，直接返回目标节点");
        	}
            return tNode;
        }
        // 如果目标节点不存在，那么就创建
        if (tNode == null) {
            tNode = xml.getNodeCanNew(parent, sNode.getNodeName());
        }
        
        // 该节点的nodeValue
        if ((copyType & DONTCOPYCURRENTNODE) == DONTCOPYCURRENTNODE) {
        	//do nothing
        	if (log.isDebugEnabled()) {
        		log.debug("当前节点不COPY，继续处理其子节点");
        	}
        } else {
        	// The attribute bit is only read when the node itself is being copied.
        	if ((copyType & DONTCOPYCURRENTNODEATTRIBUTE) == DONTCOPYCURRENTNODEATTRIBUTE) {
        		if (log.isDebugEnabled()) {
            		log.debug("当前节点的属性不复制");
            	}
        	} else {
	            // 属性
	            final NamedNodeMap sMap = sNode.getAttributes();
	            int len = sMap.getLength();
	
	            Node atrNode;
	            for (int i = 0; i < len; i++) {
	                atrNode = sMap.item(i);
	                XmlUtil.setAttriuteText(tNode, atrNode.getNodeName(), atrNode.getNodeValue()); // 属性
	            }
        	}
            // The value is copied even when the attributes are skipped.
            tNode.setNodeValue(sNode.getNodeValue());
        }
        // 不需要遍历复制，直接返回
        if (!deep) {
            return tNode;
        }

        // 遍历子节点
        final NodeList childList = sNode.getChildNodes();
        // The children are visited whatever bits 1 and 4 said about this node.
        int len = childList.getLength();
        Node childNode;
        for (int i = 0; i < len; i++) {
            childNode = childList.item(i);
            if (XmlUtil.isTextNode(childNode)) {
                // A lone text child is written by setNodeText without any further call to action,
                // even when bit 1 was set for this node.
                if (len == 1) {
                    setNodeText(tNode, childNode.getNodeValue());
                }
            } else {
                Node vtNode = xml.getNode(tNode, childNode.getNodeName());
                // Children use this same overload, so action is consulted for every descendant.
                copyNode(xml, tNode, vtNode, sxml, childNode, deep, action);
            }
        }
        return tNode;
    }
    
    /**
     * 复制节点,这个方法的目的在于使用经过处理的子节点和目标节点作为参数了，而不是作为其父节点了。
     * 可以减少一些判断和中间转换过程。
     * deep为true表示要复制子节点
     * 新方法中增加了一个ICopyGetTargetNodeAction的参数。
     * @param xml
     * @param parent
     * @param tNode
     * @param sxml
     * @param sNode
     * @param deep
     * @param action
     * @param targetAction
     * @return
     */
    public static final Node copyNode(final XmlDoc xml, Node parent, Node tNode,
        final XmlDoc sxml, final Node sNode, final boolean deep, final ICopyXmlNodeAction action,
        final ICopyGetTargetNodeAction targetAction) {

        // beforeCopyNode is used for action 
    	int copyType = CONTINUE;
    	if (action != null) {
	        copyType = action.beforeCopyNode(sxml, sNode, parent, xml, tNode);
    	}
        // Same flag handling as the overload above; a skipped subtree also never reaches
        // targetAction.
        if ((copyType & DONTCOPYCURRENTNODEANDSUBNODE) == DONTCOPYCURRENTNODEANDSUBNODE) {
        	//do nothing this node and its sub nodes
        	if (log.isDebugEnabled()) {
        		log.debug("当前节点及其子节点都不复制Y，直接返回目标节点");
        	}
            return tNode;
        }
        // 如果目标节点不存在，那么就创建
        if (tNode == null) {
            tNode = xml.getNodeCanNew(parent, sNode.getNodeName());
        }
        
        // 该节点的nodeValue
        if ((copyType & DONTCOPYCURRENTNODE) == DONTCOPYCURRENTNODE) {
        	//do nothing
        	if (log.isDebugEnabled()) {
        		log.debug("当前节点不COPY，继续处理其子节点");
        	}
        } else {
        	if ((copyType & DONTCOPYCURRENTNODEATTRIBUTE) == DONTCOPYCURRENTNODEATTRIBUTE) {
        		if (log.isDebugEnabled()) {
            		log.debug("当前节点的属性不复制");
            	}
        	} else {
	            // 属性
	            final NamedNodeMap sMap = sNode.getAttributes();
	            int len = sMap.getLength();
	
	            Node atrNode;
	            for (int i = 0; i < len; i++) {
	                atrNode = sMap.item(i);
	                XmlUtil.setAttriuteText(tNode, atrNode.getNodeName(), atrNode.getNodeValue()); // 属性
	            }
        	}
            // The value is copied even when the attribute bit is set.
            tNode.setNodeValue(sNode.getNodeValue());
        }
        // 不需要遍历复制，直接返回
        if (!deep) {
            return tNode;
        }

        // 遍历子节点
        final NodeList childList = sNode.getChildNodes();
        int len = childList.getLength();
        Node childNode;
        for (int i = 0; i < len; i++) {
            childNode = childList.item(i);
            if (XmlUtil.isTextNode(childNode)) {
                // Lone text is copied without either callback being asked.
                if (len == 1) {
                    setNodeText(tNode, childNode.getNodeValue());
                }
            } else {
                Node vtNode = null;
                // targetAction, when given, picks each child's target instead of the name lookup;
                // a null result makes the recursive call create the node by name under tNode.
                if (targetAction != null) {
                	vtNode = targetAction.getTargetNode(sxml, childNode, xml, tNode);
                } else {
                	vtNode = xml.getNode(tNode, childNode.getNodeName());
                }
                // Both callbacks are passed down, so they apply to every non-text descendant.
                copyNode(xml, tNode, vtNode, sxml, childNode, deep, action, targetAction);
            }
        }
        return tNode;
    }

    
    /**
     * Every child of node is handed to a YgXmlNodeList through addAll; any dropping of text nodes
     * is left to that list.
     */
    public static NodeList getNoTextChildNodes(Node node) {
    	YgXmlNodeList list = new YgXmlNodeList();
    	list.addAll(node.getChildNodes());
    	return list;
    }
    
    
    
    /**
     * 返回嵌套的XML节点名称串拼字符串.<br>
     * 以&quot;/&quot;分割，如果是属性以&quot;@&quot;开头.
     * 
     * @param node
     *            需要返回路径的节点
     * @return 路径
     */
    public static final String getXPath(final Node node) {

        // Names are collected from the node upward and then written root first, each preceded by
        // '/'.
        final StringBuffer buffer = new StringBuffer();
        final ArrayList<String> nodelist = new ArrayList<String>();
        // In DOM an Attr has no parent node, so the path of an attribute is just "/@name".
        if (isAttributeNode(node)) {
            nodelist.add(ATTRPREFIX + node.getNodeName());
        } else {
            nodelist.add(node.getNodeName());
        }
        // 这里的parentnode保证了document和root节点至少存在两层后，才会继续
        Node pnode = node.getParentNode();
        // The walk stops at the node whose parent is null, the Document, so its name is left out;
        // for c in <a><b><c/></b></a> the list is [c, b, a] and the result is "/a/b/c".
        while (pnode != null && pnode.getParentNode() != null) {
            nodelist.add(pnode.getNodeName());
            pnode = pnode.getParentNode();
        }
        final int length = nodelist.size();
        for (int i = length - 1; i >= 0; i--) {
            buffer.append(XPATHSEP);
            buffer.append(nodelist.get(i));
        }
        return buffer.toString();
    }
    
    /**
     * 返回嵌套的XML节点名称串拼字符串.<br>
     * 以&quot;/&quot;分割，如果是属性以&quot;@&quot;开头.
     * 
     * @param node
     *            需要返回路径的节点
     * @param parentLevel
     *            父节点层级
     * @return 路径
     * 如果大于节点深度返回从根节点开始的路径
     * 如果是负数，那么去掉最后若干个层级再进行处理。
     * 如果是0，那么返回当前节点的xpath。
     * 
     */
    public static final String getXPath(final Node node, final int parentLevel) {
        // Uses '/' as the separator.
        return getXPath(node, parentLevel, XPATHSEP);
    }

    /**
     * 返回嵌套的XML节点名称串拼字符串.<br>
     * 以sep分割，如果是属性以&quot;@&quot;开头.
     * 
     * @param node
     *            需要返回路径的节点
     * @param parentLevel
     *            父节点层级
     * @param sep
     *            分隔符
     * @return 路径
     * 如果大于节点深度返回从根节点开始的路径
     * 如果是负数，那么去掉最后若干个层级再进行处理。
     * 如果是0，那么返回当前节点的xpath。
     * 
     */
    public static final String getXPath(final Node node, final int parentLevel,char sep) {
        final StringBuffer buffer = new StringBuffer();
        final ArrayList<String> nodelist = new ArrayList<String>();
        if (isAttributeNode(node)) {
            nodelist.add(ATTRPREFIX + node.getNodeName());
        } else {
            nodelist.add(node.getNodeName());
        }
        // 这里的parentnode保证了document和root节点至少存在两层后，才会继续
        Node pnode = node.getParentNode();
        // With a positive parentLevel the walk stops after that many ancestors; for c in
        // <a><b><c/></b></a>, level 1 gives "b/c" and level 2 gives "a/b/c", both without a
        // leading separator.
        int count = 0;
        boolean allPath = true;
        while (pnode != null && pnode.getParentNode() != null) {
            nodelist.add(pnode.getNodeName());
            pnode = pnode.getParentNode();
            count ++;
            // Level 0, or a level deeper than the tree such as 3 above, lets the walk finish and
            // gives the full "/a/b/c".
            if (count >= parentLevel && parentLevel > 0) {
            	if (pnode != null) {
            		allPath = false;
            	} else {
            		allPath = true;
            	}
            	break;
            }
        }
        int length = nodelist.size();
        // A negative level drops entries from the root end: -1 gives "b/c", and a level of -3 or
        // lower leaves length at 0 or below and returns "".
        if (parentLevel < 0) {
        	allPath = false;
        	length = length + parentLevel;
        }
        for (int i = length - 1; i >= 0; i--) {
        	// When allPath is false, the first name written gets no separator, which makes the
        	// result relative.
        	if (!allPath && i == length - 1) {
        		buffer.append(nodelist.get(i));
        	} else {
        		buffer.append(sep);
                buffer.append(nodelist.get(i));        		
        	}
        }
        return buffer.toString();
    }
    
    /**
     * 组点XPath.为下面的方法调用而建,保证格式的一致.<br>
     * 
     * 注意：<br>
     * 不处理curRootTag大小写问题. <br>
     * 目前按照XPATH组装
     * 
     * @param parentXpath
     *            父节点XPATH
     * @param childXpath
     *            子节点XPATH
     * @param curRootTag
     *            当前业务XML的RootTag
     * @return 设置后完整的XPATH
     */
    public static final String comboXpath(final String parentXpath, final String childXpath,
        final String curRootTag) {

        // An empty side returns the other side unchanged; when both are empty, childXpath (null or
        // "") is returned.
        if (parentXpath == null || parentXpath.length() < 1) {
            return childXpath;
        }
        if (childXpath == null || childXpath.length() < 1) {
            return parentXpath;
        }

        // A child ending in '/' is returned as is, so parentXpath is ignored for "a/".
        final char lastch = childXpath.charAt(childXpath.length() - 1);
        if (lastch == '/') {
            return childXpath;
        }

        // Only childXpath is upper-cased, so curRootTag must be passed in upper case to match;
        // with "ROOT", "/root/x" is treated as absolute and returned unchanged.
        if (childXpath.toUpperCase().startsWith(new StringBuffer().append('/').append(curRootTag).toString())) {
            return childXpath;
        }

        // 按照Xpath模式进行拼串
        if (childXpath.startsWith(String.valueOf(XPATHSEP))) {
            // A child that starts with '/' is appended directly, so "/a" and "/b" give "/a/b".
            return new StringBuffer().append(parentXpath).append(childXpath).toString();
        }
        // Otherwise a separator is inserted, so "/a" and "b" also give "/a/b".
        return new StringBuffer().append(parentXpath).append(XPATHSEP).append(childXpath)
            .toString();
    }
}
