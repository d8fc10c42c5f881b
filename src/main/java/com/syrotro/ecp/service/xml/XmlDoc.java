/*
 * Wraps a DOM Document so callers can load XML from strings, streams, files or Base64 text, find
 * and edit nodes by XPath, and write the result back out as text or to a file. Every load passes
 * through initRootNode, which records the root element and its tag, empties the path cache and,
 * when indexing is on, rebuilds it. Lookups first strip a leading absolute root segment from the
 * path. When caching is on, they then check XmlCache, fall back to XPathAPI unless
 * onlyQueryInCache is set, and cache what they find. Editing methods drop and re-add cache entries
 * for the subtrees they touch, and each XPath call runs with the thread context class loader set
 * to this class's loader and then restored.
 */
package com.syrotro.ecp.service.xml;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.config.AppServerType;
import com.syrotro.ecp.service.exception.EcpRuntimeException;
import com.syrotro.ecp.service.internal.crypto.BASE64Decoder;
import com.syrotro.ecp.service.internal.crypto.BASE64Encoder;
import com.syrotro.ecp.service.internal.xml.StringList;
import com.syrotro.ecp.service.internal.xml.XmlParse;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.EcpI18nUtil;
import com.syrotro.ecp.service.tool.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * 
 * The Root class of xml doc
 */
public class XmlDoc {

    /**
     * Static so the static helpers logWarn and logError can share it with instance methods.
     */
    private static IEcpLog log = EcpLogFactory.getLog(XmlDoc.class);

    /**
     * XML declaration that reset puts in front of the empty root element before parsing.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    /**
     * The MessageFormat pattern uses {0} twice, so rootTag "xmldata" yields "<xmldata></xmldata>".
     */
    private static final String ROOT_TAG_PARAM = "<{0}></{0}>";

    /**
     * Loaded with Class.forName and instantiated again on every parse, so the class must implement
     * XmlParse and have a public no-argument constructor.
     */
    private String xmlParseImplClass = "com.syrotro.ecp.service.internal.xml.XmlParseImpl";

    /**
     * 节点分割符
     */
    public static final char XPATHSEP = '/';

    /**
     * 节点条件起始符
     */
    public static final String CONDITIONPREFIX = "[";

    /**
     * 属性起始符
     */
    public static final String ATTRPREFIX = "@";

    /**
     * Paths starting with this are passed to XPath unchanged by prepareProcessXpath, so no root
     * segment is stripped from them.
     */
    private static final String REROOTPATH = "//";

    /**
     * Assigned by the two-argument constructor before loading and by the setter; nothing in this
     * class uses it beyond returning it.
     */
    private String namespaceUri;

    /**
     * The document element, set by initRootNode. Methods that take an optional parent use it when
     * the parent is null.
     */
    private Node rootNode;

    protected Document xmlDoc;

    /**
     * Root name used by reset; initRootNode overwrites it with the loaded document's root name, so
     * it tracks the last load.
     */
    private String rootTag = "xmldata";

    /**
     * Passed to OutputFormat in both exportXml and saveToFile; saveToFile(String, boolean) swaps
     * it temporarily.
     */
    private boolean indenting = false;

    /**
     * Read once per instance from the application charset; used both as the serializer's declared
     * encoding and to turn the text into bytes in saveToFile.
     */
    private String encoding = EcpService.getConfigService().getApplicationConfig().getCharset().name();

    /**
     * When true, lookups consult xmlCache first and add, delete, replace and child-replace
     * operations keep it updated. setUsedIndex is the path that also builds the index.
     */
    private boolean cacheNode = false;

    /**
     * Only has effect together with cacheNode; then getNode splits the path at the first "[" so
     * the plain prefix comes from the cache and only the conditional tail is run through XPath.
     */
    private boolean xpathUsedCondition = false;
    
    /**
     * When true, a cache miss is returned as null without running XPath at all, so with caching
     * off every getNode yields null.
     */
    private boolean onlyQueryInCache = false;
    
    /**
     * Created first in every constructor because the loading path calls initRootNode, which clears
     * it.
     */
    private XmlCache xmlCache;

    /**
     * When set, replaces "/" + rootTag as the prefix that prepareProcessXpath tests with
     * startsWith.
     */
    private String rootTagPrefix;
    
    public XmlCache getXmlCache() {
		return xmlCache;
	}

	/**
	 * Applied only to the serializer in exportXml; saveToFile does not set it.
	 */
	private boolean preserveSpace = true;

    /**
     * The method loadFromXml description
     * 
     * @param is
     *            设置完初始数据
     * 
     * @throws EcpRuntimeException
     * 
     */
    public void loadFromXml(InputSource is) {
        // A parse failure leaves the current document untouched because xmlDoc is only assigned
        // after parsing returns. Any failure in parsing or in rebuilding the root and index is
        // rethrown unchecked with code "service.100003".
        try {
            xmlDoc = this.parserDocument(is);
            this.initRootNode();
        } catch (Exception e) {
            throw new EcpRuntimeException("service.100003",
                e);
        }
    }

    /**
     * Same as the InputSource variant, including the unchecked wrapping of any failure.
     */
    public void loadFromXml(InputStream istream) {
        try {
            xmlDoc = this.parserDocument(istream);
            this.initRootNode();
        } catch (Exception e) {
            throw new EcpRuntimeException("service.100003",
                e);
        }
    }

    /**
     * Not wrapped in try/catch. For a Document without a document element, initRootNode throws a
     * NullPointerException when it reads the root name.
     */
    public void setDocument(Document doc) {
        xmlDoc = doc;
        initRootNode();
    }

    /**
     * Starts with the default document: an empty "xmldata" root.
     */
    public XmlDoc() {
        xmlCache = new XmlCache(this);
        reset();
    }

    /**
     * Passing true skips reset, leaving xmlDoc and rootNode null until a load or setDocument.
     * setNodeChildXml and setNodeXml use this to avoid parsing a default root they would discard.
     */
    public XmlDoc(boolean notLoadDefault) {
        xmlCache = new XmlCache(this);
        if (!notLoadDefault) {
            reset();
        }
    }

    /**
     * A value starting with "<" is parsed as a whole XML text; anything else is taken as the root
     * tag name of a new empty document.
     */
    public XmlDoc(String rootTag) {
        xmlCache = new XmlCache(this);
        if ((rootTag != null) && rootTag.startsWith("<")) {
            this.loadFromXml(rootTag);
        } else {
            this.rootTag = rootTag;
            reset();
        }
    }

    /**
     * The namespace is stored before loading, but the loading path does not read it.
     */
    public XmlDoc(String rootTag, String namespaceUri) {
        xmlCache = new XmlCache(this);
        this.namespaceUri = namespaceUri;
        if ((rootTag != null) && rootTag.startsWith("<")) {
            this.loadFromXml(rootTag);
        } else {
            this.rootTag = rootTag;
            reset();
        }
    }

    /**
     * Keeps the caller's Document itself, so later edits through this object change that Document.
     */
    public XmlDoc(Document document) {
        xmlCache = new XmlCache(this);
        xmlDoc = document;
        initRootNode();
    }

    /**
     * The method reset description
     * 
     * 初始化文档
     */
    public void reset() {
        // For rootTag "order" the parsed text is the declaration followed by "<order></order>",
        // which then goes through the normal loading path and its wrapping of failures.
        String str = XML + MessageFormat.format(ROOT_TAG_PARAM, new String[] { rootTag });
        InputSource is = new InputSource(new StringReader(str));
        this.loadFromXml(is);
    }

    /**
     * The method loadFromXml description
     * 
     * 设置初始化xml
     * 
     * @param strXml
     * 
     */
    public void loadFromXml(String strXml) {
        // Read through a StringReader, so the characters are already decoded and the encoding
        // named in any declaration does not affect how the text is read.
        InputSource is = new InputSource(new StringReader(strXml));
        this.loadFromXml(is);
    }

    /**
     * The method loadFromBase64Xml description
     * 
     * 从base64编码xml载入
     * 
     * @param encodeXml
     * 
     * @throws Exception
     * 
     */
    public void loadFromBase64Xml(String encodeXml) throws Exception {
        // The decoded bytes are always read as UTF-8, whatever the encoding field says.
        BASE64Decoder decoder = new BASE64Decoder();
        String xml = new String(decoder.decodeBuffer(encodeXml), "UTF-8");
        this.loadFromXml(xml);
    }

    /**
     * The method loadFromFile description
     * 
     * 根据文件名导入xml
     * 
     * @param strFileName
     * 
     * @throws Exception
     * 
     */
    public void loadFromFile(String strFileName) throws Exception {
        // Unlike the stream and string loaders, failures here are not wrapped and propagate as
        // checked exceptions.
        XmlParse parser = (XmlParse) Class.forName(xmlParseImplClass).newInstance();
        xmlDoc = parser.parse(new File(strFileName));
        this.initRootNode();
    }

    /**
     * The method createNode description 创建新节点
     * 
     * @param nodeName
     * 
     * @return
     * 
     */
    public Node createNode(String nodeName) {
        // For an attribute path the first character is dropped, so "@id" creates an unattached
        // attribute named "id".
        if (XmlUtil.isAttrPath(nodeName)) {
            return this.createAttribute(nodeName.substring(1));
        }
        // The element is appended to the document element at once. addNode later appends it to its
        // real parent, and DOM appendChild moves it from the root to there.
        Element node = xmlDoc.createElement(nodeName);
        xmlDoc.getDocumentElement().appendChild(node);
        return node;
    }

    /**
     * The method createAttribute description 创建新属性
     * 
     * @param attrName
     *            属性名
     * 
     * @return
     * 
     */
    public Node createAttribute(String attrName) {
        // Created by the document but not attached to any element; addNode attaches it through
        // XmlUtil.addAttribute.
        Attr attr = xmlDoc.createAttribute(attrName);
        return attr;
    }

    /**
     * The method getXml description 输出为XML
     * 
     * @return
     * 
     */
    public String getXml() {
        // Serializes from the root element without removing the XML header, unlike getXml(Node),
        // which deletes it.
        return exportXml(xmlDoc.getDocumentElement());
    }

    /**
     * The method getXml description
     * 
     * @param node
     * 
     * @return
     * 
     */
    public String getXml(Node node) {
        // Text nodes return their raw value with no escaping or header handling.
        if (XmlUtil.isTextNode(node)) {
            return node.getNodeValue();
        }
        return XmlUtil.deleteXmlHeader(exportXml(node));
    }

    private String exportXml(Node node) {
        // Attributes are rendered as an element of the same name, so id="7" becomes "<id>7</id>".
        // The value is inserted as it stands.
        if (XmlUtil.isAttributeNode(node)) {
            String name = node.getNodeName();
            return new StringBuffer().append("<").append(name).append(">").append(node.getNodeValue()).append("</").append(name).append(">").toString();
        } else if (XmlUtil.isTextNode(node)) {
            return node.getNodeValue();
        }
        StringBuffer buffer = new StringBuffer();
        // The format is built from the whole document, but only the given node is serialized. The
        // cast means any node that is not an Element fails, and that ClassCastException is wrapped
        // below with the rest.
        OutputFormat format = new OutputFormat(xmlDoc);
        format.setEncoding(encoding);
        format.setIndenting(indenting);
        format.setPreserveSpace(preserveSpace);
        StringWriter stringOut = new StringWriter();
        XMLSerializer serial = new XMLSerializer(stringOut, format);
        try {
            serial.asDOMSerializer();
            serial.serialize((Element) node);
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("序列化XML失败", e);
            }
            throw new EcpRuntimeException("service.XmlUtil_SERIALIZE_FAIL",EcpI18nUtil.localizedString("service.XmlUtil_SERIALIZE_FAIL","序列化XML失败:"), e,new Object[]{});
        }
        buffer.append(stringOut.toString());
        return buffer.toString();
    }

    /**
     * The method getBase64Xml description 输出为base64编码的xml
     * 
     * @return
     * 
     * @throws Exception
     * 
     */
    public String getBase64Xml() throws Exception {
        // Base64 is taken over the UTF-8 bytes of the serialized text, even if the encoding field
        // names another charset.
        String result = getXml();
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(result.getBytes("UTF-8"));
    }

    /**
     * The method getBase64Xml description
     * 
     * @param node
     * 
     * @return
     * 
     * @throws Exception
     * 
     */
    public String getBase64Xml(Node node) throws Exception {
        String result = getXml(node);
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(result.getBytes("UTF-8"));
    }

    /**
     * The method saveToFile description
     * 
     * 根据参数选择是否格式化后再输出文档
     * 
     * @param strFileName
     * 
     * @throws Exception
     * 
     */
    public void saveToFile(String strFileName, boolean indent) throws Exception {
        // The indenting flag is swapped only for this call; the finally restores it even when
        // writing fails.
        boolean oldindent = indenting;
        indenting = indent;
        try {
            this.saveToFile(strFileName);
        } finally {
            indenting = oldindent;
        }
    }

    /**
     * The method saveToFile description 保存文档到文件
     * 
     * @param strFileName
     * 
     * @throws Exception
     * 
     */
    public void saveToFile(String strFileName) throws Exception {
        // Missing parent directories are created before the stream is opened, so a nested path
        // such as "out/a/b.xml" can be written to a fresh tree.
        File file = new File(strFileName);
        File pFile = file.getParentFile();
        if ((pFile != null) && !pFile.exists()) {
            pFile.mkdirs();
        }
        // The whole document is serialized into a string first and then encoded with the encoding
        // field, so the bytes match the declared encoding.
        FileOutputStream out = new FileOutputStream(strFileName);
        OutputFormat format = new OutputFormat(xmlDoc);
        format.setEncoding(encoding);
        format.setIndenting(indenting);
        StringWriter stringOut = new StringWriter();
        XMLSerializer serial = new XMLSerializer(stringOut, format);
        serial.asDOMSerializer();
        // Serializes the Document node itself rather than an element, so the declaration is part
        // of the file. preserveSpace is not applied here.
        serial.serialize(xmlDoc);
        out.write(stringOut.toString().getBytes(encoding));
        out.flush();
        out.close();
    }

    /**
     * The method insertBefore description refNode之前追加子节点
     * 
     * @param newChild
     *            新节点
     * @param refChild
     *            旧节点
     * 
     * @return
     * 
     */
    public Node insertBefore(Node newChild, Node refChild) {
        // Inserts into the Document node, so refChild must be a direct child of the document, such
        // as the root element; DOM rejects any deeper node.
        return xmlDoc.insertBefore(newChild, refChild);
    }

    /**
     * The method addNode description 添加子节点
     * 
     * @param nodeName
     *            节点名
     * 
     * @return
     * 
     */
    public Node addNode(String nodeName) {
        // With a null parent and value, the element is created empty under the root element.
        return addNode(nodeName, null);
    }

    /**
     * The method addNode description 添加子节点值
     * 
     * @param nodeName
     *            节点名
     * @param nodeValue
     *            节点值
     * 
     * @return
     * 
     */
    public Node addNode(String nodeName, String nodeValue) {
        // A null parent sends the new node to the root element.
        return addNode(null, nodeName, nodeValue);
    }

    /**
     * The method addNode description 添加子节点
     * 
     * @param parentNode
     *            父节点
     * @param aNode
     *            要添加的新子节点
     * 
     * @return
     * 
     */
    public Node addNode(Node parentNode, Node aNode) {
        // Attribute nodes are attached through XmlUtil.addAttribute, to the root element when no
        // parent is given, and are never put in the cache.
        if (aNode == null) {
            return null;
        }
        if (XmlUtil.isAttributeNode(aNode)) {
            if (parentNode == null) {
                return XmlUtil.addAttribute(rootNode, aNode);
            } else {
                return XmlUtil.addAttribute(parentNode, aNode);
            }
        }
        Node result = null;
        // appendChild moves aNode if it already has a parent, which is the case for nodes made by
        // createNode.
        if (parentNode == null) {
            result = rootNode.appendChild(aNode);
        } else {
            result = parentNode.appendChild(aNode);
        }
        // The appended node and all its element descendants are indexed by their own paths.
        if (this.cacheNode) {
            xmlCache.addNodeToCache(result);
        }
        return result;
    }

    /**
     * The method addNode description 添加子节点值
     * 
     * @param parentNode
     *            父节点
     * @param nodeName
     *            节点名称
     * @param nodeValue
     *            节点值
     * 
     * @return
     * 
     */
    public Node addNode(Node parentNode, String nodeName, String nodeValue) {
        // The text child is attached before the node goes under its parent, so it is cached
        // together with the node.
        Node tmpNode = createNode(nodeName);
        if (nodeValue != null) {
            Text tmpText = xmlDoc.createTextNode(nodeValue);
            tmpNode.appendChild(tmpText);
        }
        return addNode(parentNode, tmpNode);
    }

    /**
     * The method deleteNode description 移除子节点
     * 
     * @param node
     *            要删除的节点
     * 
     * @return
     * 
     */
    public Node deleteNode(Node node) {
        // Removes from the root element, so the node must be a direct child of the root; otherwise
        // DOM throws. Cache entries are dropped while the node is still attached.
        if (node == null) {
            return null;
        }
        if (cacheNode) {
            xmlCache.deleteNodeFromCache(node);
        }
        return rootNode.removeChild(node);
    }

    /**
     * The method deleteNode description 移除子节点
     * 
     * @param parentNode
     *            父节点
     * @param node
     *            要删除的子节点
     * 
     * @return
     * 
     */
    public Node deleteNode(Node parentNode, Node node) {
        // A null parent falls back to removal from the root element.
        if (parentNode == null) {
            return deleteNode(node);
        }
        if (node == null) {
            return null;
        }
        if (cacheNode) {
            xmlCache.deleteNodeFromCache(node);
        }
        return parentNode.removeChild(node);
    }

    /**
     * The method deleteNode description 移除子节点
     * 
     * @param xPathString
     *            要删除的子节点的XPATH
     * 
     * @return
     * 
     * @throws Exception
     * 
     */
    public Node deleteNode(Node parentNode, String xPathString) throws Exception {
        // If the path finds nothing, tmpNode is null and the null check in deleteNode(Node, Node)
        // returns null without removing anything.
        Node tmpNode = getNode(parentNode, xPathString);
        return deleteNode(parentNode, tmpNode);
    }

    /**
     * The method parserDocument description
     * 
     * @param istream
     * 
     * @return
     * 
     * @throws Exception
     * 
     */
    private Document parserDocument(InputStream istream) throws Exception {
        // A new parser instance is made by reflection for each parse, so a changed
        // xmlParseImplClass takes effect on the next load.
        XmlParse parser = (XmlParse) Class.forName(xmlParseImplClass).newInstance();
        return parser.parse(istream);
    }

    /**
     * The method parserDocument description
     * 
     * @param is
     * 
     * @return
     * 
     * @throws Exception
     * 
     */
    private Document parserDocument(InputSource is) throws Exception {
        XmlParse parser = (XmlParse) Class.forName(xmlParseImplClass).newInstance();
        return parser.parse(is);
    }

    private final String[] splitXPath(String xpath, int pos) {
        String str1 = xpath.substring(0, pos);
        int xpos = str1.lastIndexOf('/');
        if (xpos > 0) {
            str1 = str1.substring(0, xpos);
            String str2 = xpath.substring(xpos + 1);
            return new String[] { str1, str2 };
        } else {
            return new String[] { null, str1 };
        }
    }

    /**
     * The method getNode description 查找节点
     * 
     * @param xPathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: node1/node2/@attr1
     * 
     * @return
     * 
     */
    public Node getNode(String xPathStr) {
        // Order: normalize the path; if caching is on, try the split conditional lookup and then
        // the full-path cache; unless cache-only, run XPath; cache any hit. XPath errors become
        // null, while other failures are wrapped.
        String xPathString = xPathStr;
        try {
            xPathString = prepareProcessXpath(xPathString);
            Node result = null;
            if (cacheNode) {
                if (xpathUsedCondition) {
                    // pos > 0 excludes paths that begin with "[", which have no prefix to look up
                    // in the cache.
                    int pos = xPathString.indexOf(CONDITIONPREFIX);
                    if (pos > 0) {// 第一个字符不应当为[,xpath起始
                        String[] splitStrs = this.splitXPath(xPathString, pos);
                        if (splitStrs[0] != null) {
                            // The cached prefix may be null. XPathAPI then throws, which is logged
                            // below, and the lookup goes on to the full-path cache and XPath.
                            Node tempNode = (Node) xmlCache.getCachedNode(rootNode, splitStrs[0]);
                            ClassLoader origCL = null;
                            try {
                                // XPathAPI resolves its classes through the thread context class
                                // loader, so this class's loader is set for the call and the
                                // earlier one is restored in finally.
                                origCL = this.changeCL(getClass().getClassLoader());
                                return XPathAPI.selectSingleNode(tempNode, splitStrs[1]);
                            } catch (Exception ex) {
                                if (log.isErrorEnabled()) {
                                    log.error("使用XPATH查找节点出错", ex);
                                }
                            }finally{
                            	if(origCL!=null){
                            		this.changeCL(origCL);
                            	}
                            }
                        }
                    }
                }
                // Returns null for keys listed as duplicates, which forces the XPath lookup below.
                result = (Node) xmlCache.getCachedNode(rootNode, xPathString);
                if (result != null) {
                    return result;
                }
            }
            // In cache-only mode a miss skips XPath and returns null.
            if(!this.onlyQueryInCache){
                ClassLoader origCL = null;
                try {                	
                	origCL = this.changeCL(getClass().getClassLoader());
                    result = XPathAPI.selectSingleNode(rootNode, xPathString);
                } catch (Exception te) {
                    // A NullPointerException from XPath is taken to mean the node is missing: it
                    // is logged with the document and null is returned. Other XPath errors also
                    // yield null, so none of them reach the caller.
                    if (te instanceof NullPointerException) {
                        if (log.isWarnEnabled()) {
                            log.warn("空指针错误，可能是节点不存在，返回null");
                        }
                        logWarn(rootNode, xPathString);
                        return null;
                    }
                    if (log.isErrorEnabled()) {
                        log.error("使用XPATH查找节点出错", te);
                    }
                    return null;
                }finally{
                	if(origCL!=null){
                		this.changeCL(origCL);
                	}
                }
            }
            // Only nodes found by XPath reach here; they and their element descendants are added
            // so the next lookup of the same path hits the cache.
            if (cacheNode && (result != null)) {
                xmlCache.addNodeToCache(result);
            }
            return result;
        } catch (Exception e) {
        	e.printStackTrace();
            // Failures outside the XPath block, such as in path normalization or cache access, are
            // logged with the path and rethrown as an unchecked exception.
            String path = this.logError(null, xPathString);
            throw new EcpRuntimeException("service.XmlDoc_GETNODE_FAIL",
                EcpI18nUtil.localizedString("service.XmlDoc_GETNODE_FAIL", "取节点出错(Xpath:" + path + "):"),e, new Object[] {});
        }
    }

    /**
     * The method getAttribute description
     * 
     * @param node
     * 
     * @param attrName
     * 
     * @return
     * 
     */
    public Attr getAttribute(Node node, String attrName) {
        // The node must be an element; for other node types DOM getAttributes returns null and
        // this line throws.
        return (Attr) node.getAttributes().getNamedItem(attrName);
    }

    /**
     * The method getAttributeText description
     * 
     * @param node
     * 
     * @param attrName
     * 
     * @return
     * 
     */
    public String getAttributeText(Node node, String attrName) {
        // Null when the attribute is absent, so callers can tell absent from empty.
        Attr attr = this.getAttribute(node, attrName);
        return (attr == null) ? null : attr.getNodeValue();
    }

    /**
     * 如果Xpath以'/'开头，剪切掉根节点以及根节点前的'/'
     * 
     * @param xpath
     * @return
     */
    private String prepareProcessXpath(String xpath) {
        // Only a single leading "/" is rewritten. With rootTag "data", "/data/item/name" becomes
        // "item/name" and "/other/x" becomes "other/x". "/data" with no further slash stays
        // unchanged because indexOf returns -1 and substring(0) keeps the whole string.
        if ((xpath != null) && xpath.startsWith(String.valueOf(XmlDoc.XPATHSEP)) && !xpath.startsWith(XmlDoc.REROOTPATH)) {
        	String rootPrefix = null;
        	if(this.rootTagPrefix!=null){
        		rootPrefix = this.rootTagPrefix;
        	}else{
            rootPrefix = new StringBuffer().append(XmlDoc.XPATHSEP).append(rootTag).toString();
        	}
        	// Both comparisons test the same server type, so these hints are logged only when it
        	// is Junit.
        	if ((EcpService.getConfigService().getNodeConfig().getServerType() == AppServerType.Junit || EcpService.getConfigService().getNodeConfig().getServerType() == AppServerType.Junit)
                   && log.isInfoEnabled()) {
                log.info("当前XPATH使用了绝对路径：" + xpath + " 当前根节点为：" + rootPrefix + " 建议使用相对路径以提高性能");
            }
            if (!xpath.startsWith(rootPrefix)) {
                if ((EcpService.getConfigService().getNodeConfig().getServerType() == AppServerType.Junit || EcpService.getConfigService().getNodeConfig().getServerType() == AppServerType.Junit)
                   && log.isWarnEnabled()) {
                    log.warn("使用了绝对路径但根节点和当前文档的根节点不匹配[XPath:" + xpath + " 当前根节点：" + rootTag + "]");
                }
                xpath = xpath.substring(1);
            } else {
                xpath = xpath.substring(xpath.indexOf(XmlDoc.XPATHSEP, 1) + 1);
            }
        }
        return xpath;
    }

    /**
     * 不存在节点时创建
     * 
     * @param xpath
     * @return
     */
    public Node getNodeCanNew(String xpath) {
        // Normalized here so that createNewNode, which splits on "/", receives a path relative to
        // the root.
        xpath = prepareProcessXpath(xpath);
        Node result = null;
        try {
            // Any Throwable from the lookup, including the wrapped runtime exception, is treated
            // as "not found" and leads to creation.
            result = this.getNode(xpath);
        } catch (Throwable e) {
            if (log.isWarnEnabled()) {
                log.warn("取现有节点失败，将创建新节点", e);
            }
            result = null;
        }
        if (result == null) {
            // Missing steps are built under the root element.
            result = createNewNode(getRootNode(), xpath);
        }
        return result;

    }

    /**
     * 不存在节点时创建
     * 
     * @param parentNode
     * @param xpath
     * @return
     */
    public Node getNodeCanNew(Node parentNode, String xpath) {
        // A null parent works: getNode then searches from the root, and createNewNode attaches
        // under the root through addNode.
        Node result = null;
        try {
            result = this.getNode(parentNode, xpath);
        } catch (Throwable e) {
            if (log.isWarnEnabled()) {
                log.warn("取现有节点失败，将创建新节点", e);
            }
            result = null;
        }
        if (result == null) {
            result = createNewNode(parentNode, xpath);
        }
        return result;

    }

    /**
     * 创建节点
     * 
     * @param parentNode
     * @param xpath
     * @return
     */
    private Node createNewNode(Node parentNode, String xpath) {
        // Walks each "/" segment, reusing the child found by getNode or creating it, and skips
        // blank segments. For "a/b/@id" under the root it finds or creates a, then b under a, then
        // attribute id on b, and returns the attribute. A segment such as "item[2]" is not a valid
        // element name, so createElement throws and the wrapped exception below reports the path.
        StringList list = new StringList();
        list.setText(xpath, '/');
        int count = list.getCount();
        Node newnode = null, pNode = parentNode;
        String name = null;
        try {
            for (int i = 0; i < count; i++) {
                name = list.getString(i);
                if ((name == null) || (name.trim().length() == 0)) {
                    continue;
                }
                newnode = this.getNode(pNode, name);
                if (newnode == null) {
                    newnode = createNode(name);
                    if (XmlUtil.isAttributeNode(newnode)) {
                        // The attribute's return value is ignored, so newnode stays the created
                        // attribute, which becomes the result.
                        addNode(pNode, newnode);
                    } else {
                        newnode = addNode(pNode, newnode);
                    }
                }
                pNode = newnode;
            }
            return newnode;
        } catch (Exception e) {
            String path = this.logError(parentNode, xpath);
            throw new EcpRuntimeException("service.XmlDoc_CREATENODE_FAIL",
                EcpI18nUtil.localizedString("service.XmlDoc_CREATENODE_FAIL", "创建新节点出错(XPATH：" + path + ")" + e.getMessage()), e,new Object[] {  });
        }
    }

    /**
     * The method getNodeList description 取节点列表
     * 
     * @param xPathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: node1/node2/@attr1
     * 
     * @return
     * 
     */
    public NodeList getNodeList(String xPathStr) {
   	 // Unlike getNode, this uses no cache, and XPath errors are rethrown as a runtime exception
   	 // with the full message chain rather than returned as null.
   	 ClassLoader origCL = null;
        try {
            xPathStr = prepareProcessXpath(xPathStr);
            origCL = this.changeCL(getClass().getClassLoader());
            return XPathAPI.selectNodeList(rootNode, xPathStr);
        } catch (Exception e) {
            String path = this.logError(null, xPathStr);
            throw new EcpRuntimeException("service.XmlDoc_GETNODE_FAIL",
                EcpI18nUtil.localizedString("service.XmlDoc_GETNODE_FAIL", "取节点列表出错(Xpath:" + path + "):" + XmlUtil.getExceptionAllMessage(e)),e, new Object[] { });
        }finally{
        	if(origCL!=null){
        		this.changeCL(origCL);
        	}
        }
    }

    /**
     * Builds a description of the failing path, with the node's own path when a node is given,
     * logs it together with a dump of the node, and returns it for use in exception messages. A
     * failure while dumping is only logged.
     */
    private static String logWarn(Node node, String xPathStr) {
        String path = ""; // 生成路径
        if (node != null) {
            path = "nodepath:" + XmlUtil.getXPath(node) + "  subpath:" + xPathStr;
        } else {
            path = "XPATH:" + xPathStr;
        }
        if (log.isWarnEnabled()) {
            log.error("访问节点出错(XPATH)：" + path);
            try { // 增加记录文档日志
                log.warn("出错时的文档信息为：" + XmlUtil.getXml(node, true, EcpService.getConfigService().getApplicationConfig().getCharset().name()));
            } catch (Exception e2) {
                if (log.isWarnEnabled()) {
                    log.warn("记录出错日志出错：" + e2.getMessage(), e2);
                }
            }
        }
        return path;
    }

    /**
     * Same as logWarn but logs at error level. Root-level lookups pass a null node, so only the
     * raw path appears.
     */
    private static String logError(Node node, String xPathStr) {
        String path = ""; // 生成路径

        if (node != null) {
            path = "nodepath:" + XmlUtil.getXPath(node) + "  subpath:" + xPathStr;
        } else {
            path = "XPATH:" + xPathStr;
        }
        if (log.isErrorEnabled()) {
            log.error("访问节点出错(XPATH)：" + path);
            try { // 增加记录文档日志
                log.error("出错时的文档信息为：" + XmlUtil.getXml(node, true, EcpService.getConfigService().getApplicationConfig().getCharset().name()));
            } catch (Exception e2) {
                if (log.isWarnEnabled()) {
                    log.warn("记录出错日志出错：" + e2.getMessage(), e2);
                }
            }
        }
        return path;
    }

    /**
     * The method getNode description 查找节点
     * 
     * @param node
     *            主节点,若为空,则等同于 getNode(String xPathStr)
     * @param xPathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: node1/node2/@attr1
     * 
     * @return
     * 
     */
    @SuppressWarnings("finally")
	public Node getNode(Node node, String xPathStr) {
        // A null node delegates to the root version. Otherwise the steps match getNode(String),
        // but the cache key combines this node's path with the relative path.
        try {
            if (node == null) {
                return this.getNode(xPathStr);
            }
            xPathStr = prepareProcessXpath(xPathStr);
            Node result = null;
            if (cacheNode) {
                if (xpathUsedCondition) {
                    // The conditional split works relative to the given node: the prefix comes
                    // from the cache under node, and the tail is evaluated from that cached node.
                    int pos = xPathStr.indexOf(CONDITIONPREFIX);
                    if (pos > 0) {// 第一个字符不应当为[,xpath起始
                        String[] splitStrs = this.splitXPath(xPathStr, pos);
                        if (splitStrs[0] != null) {
                            Node tempNode = (Node) xmlCache.getCachedNode(node, splitStrs[0]);
                            ClassLoader origCL = null;
                            try {
                                origCL = this.changeCL(getClass().getClassLoader());
                                return XPathAPI.selectSingleNode(tempNode, splitStrs[1]);
                            } catch (Exception ex) {
                                if (log.isErrorEnabled()) {
                                    log.error("使用XPATH查找节点出错", ex);
                                }
                            }finally{
                            	if(origCL!=null){
                            		this.changeCL(origCL);
                            	}
                            }
                        }
                    }
                }
                result = (Node) xmlCache.getCachedNode(node, xPathStr);
                if (result != null) {
                    return result;
                }
            }
            if(!this.onlyQueryInCache){
				ClassLoader origCL = null;
				try {
					origCL = this.changeCL(getClass().getClassLoader());
					result = XPathAPI.selectSingleNode(node, xPathStr);
				} catch (Exception te) {
					if (te instanceof NullPointerException) {
						if (log.isWarnEnabled()) {
							log.warn("空指针错误，可能是节点不存在，返回null");
						}
						logWarn(node, xPathStr);
						return null;
					}
					if (log.isErrorEnabled()) {
						log.error("使用XPATH查找节点出错", te);
					}
					return null;
				} finally {
					if (origCL != null) {
						this.changeCL(origCL);
					}
				}
            }
            if (cacheNode && (result != null)) {
                xmlCache.addNodeToCache(result);
            }
            return result;
        } catch (Exception e) {
            String path = this.logError(node, xPathStr);
            throw new EcpRuntimeException("service.XmlDoc_GETNODE_FAIL",
                EcpI18nUtil.localizedString("service.XmlDoc_GETNODE_FAIL", "取节点出错(Xpath:" + path + "):"), e,new Object[] { });
        }
    }

    /**
     * The method getNodeList description 取节点列表
     * 
     * @param xPathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: node1/node2/@attr1
     * @param node
     *            主节点，若为空则转为全局查找
     * 
     * @return
     * 
     */
    public NodeList getNodeList(Node node, String xPathStr) {
        // A null node delegates to the root version. Here the path is not normalized, so a leading
        // "/" is evaluated by XPath from the document root.
        if (node == null) {
            return getNodeList(xPathStr);
        }
   		ClassLoader origCL = null;
        try {
            origCL = this.changeCL(getClass().getClassLoader());
            return XPathAPI.selectNodeList(node, xPathStr);
        } catch (Exception e) {
            String path = this.logError(node, xPathStr);
            throw new EcpRuntimeException("service.XmlDoc_GETNODE_FAIL",
                EcpI18nUtil.localizedString("service.XmlDoc_GETNODE_FAIL", "取节点列表出错(Xpath:" + path + "):" + XmlUtil.getExceptionAllMessage(e)),e, new Object[] {  });
        }finally{
        	if(origCL!=null){
        		this.changeCL(origCL);
        	}
        }
    }

    /**
     * The method getNodeText description 取节点文本
     * 
     * @param xPathString
     * 
     * @return
     * 
     */
    public String getNodeText(String xPathString) {
        return getNodeText(null, xPathString);
    }

    /**
     * The method getNodeTextAsInt description 作为int读取
     * 
     * @param xPathString
     * @return
     */
    public int getNodeTextAsInt(String xPathString) {
        // A null or empty text gives 0. Other text goes to Integer.parseInt, so "12" gives 12,
        // while " 12" or "abc" throws NumberFormatException.
        String str = getNodeText(xPathString);
        return (((str != null) && !str.equals("")) ? Integer.parseInt(str) : 0);
    }

    /**
     * The method getNodeTextAsInt description 作为int读取
     * 
     * @param node
     * @return
     */
    public int getNodeTextAsInt(Node node) {
        // Same rule as above, but reads the given node's text directly without any XPath lookup.
        String str = XmlUtil.getNodeText(node);
        return (((str != null) && !str.equals("")) ? Integer.parseInt(str) : 0);
    }

    /**
     * The method setNodeText description 设置节点文本
     * 
     * @param node
     *            主节点
     * @param XpathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: tagName1/tagName2
     * @param nodeText
     * 
     * @return
     * 
     */
    public Node setNodeText(Node node, String XpathStr, String nodeText) throws Exception {
        // The lookup runs first, so a path that finds nothing passes null to XmlUtil.setNodeText.
        return XmlUtil.setNodeText(getNode(node, XpathStr), nodeText);
    }

    /***************************************************************************
     * The method setNodeText description 设置节点文本
     * 
     * @param xPathStr
     *            对应节点的XPATH表达式，参与xpath查询的应当为xml中节点名、属性名称 /引用Node的xpath降级查找: tagName1/tagName2
     * @param nodeText
     * 
     * @return
     * 
     */
    public Node setNodeText(String xPathStr, String nodeText) throws Exception {
        return XmlUtil.setNodeText(getNode(xPathStr), nodeText);
    }

    /**
     * The method setNodeChildXml description 替换节点子节点XML
     * 
     * @param node
     * 
     * @param xmlStr
     * 
     * @return
     * 
     */
    public Node setNodeChildXml(Node node, String xmlStr) {
        // Wrapping the fragment in "<xml>" lets text with several top-level nodes, such as
        // "<a/><b/>", parse as one document whose root has two children.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<xml>");
        buffer.append(xmlStr);
        buffer.append("</xml>");
        XmlDoc tmpDoc = new XmlDoc(true);
        tmpDoc.loadFromXml(buffer.toString());
        buffer = null;
        NodeList list = node.getChildNodes();
        // The child list is live, so the count is taken once and the last child is removed each
        // time; cache entries are dropped before removal.
        for (int i = list.getLength() - 1; i >= 0; i--) {
            if (cacheNode && XmlUtil.isElementNode(node.getLastChild())) {
                xmlCache.deleteNodeFromCache(node.getLastChild());
            }
            node.removeChild(node.getLastChild());
        }
        list = tmpDoc.getRootNode().getChildNodes();
        int isize = list.getLength();
        for (int i = 0; i < isize; i++) {
            Node tmpNode = list.item(i);
            // Nodes from the temporary document must be imported into this document before DOM
            // allows appending them here; the import is deep, so the whole subtree is copied.
            tmpNode = this.xmlDoc.importNode(tmpNode, true);
            node.appendChild(tmpNode);
            if (cacheNode && XmlUtil.isElementNode(tmpNode)) {
                xmlCache.addNodeToCache(tmpNode);
            }
        }
        return node;
    }

    /**
     * The method setNodeXml description
     * 
     * @param node
     * 
     * @param newXmlString
     * 
     * @return
     * 
     */
    public Node setNodeXml(Node node, String newXmlString) {
        // Replacing the root reloads the whole document from the text, which also resets rootTag
        // and rebuilds the cache.
        if (this.rootNode == node) {
            this.loadFromXml(newXmlString);
            return this.rootNode;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<xml>");
        buffer.append(newXmlString);
        buffer.append("</xml>");
        XmlDoc tmpDoc = new XmlDoc(true);
        tmpDoc.loadFromXml(buffer.toString());
        buffer = null;
        // Only the first parsed child is used. If the fragment starts with whitespace, that child
        // is a text node, and any later nodes are discarded.
        Node newNode = tmpDoc.getRootNode().getChildNodes().item(0);
        Node pnode = node.getParentNode();
        // A node without a parent is taken as a child of the root element, which replaceChild then
        // requires.
        if (pnode == null) {
            pnode = this.getRootNode();
        }
        newNode = this.xmlDoc.importNode(newNode, true);
        // Old entries go before the swap and new ones after it, so the index reflects the node
        // that is now in the tree.
        if (cacheNode && XmlUtil.isElementNode(node)) {
            xmlCache.deleteNodeFromCache(node);
        }
        pnode.replaceChild(newNode, node);
        if (cacheNode && XmlUtil.isElementNode(newNode)) {
            xmlCache.addNodeToCache(newNode);
        }
        return newNode;
    }

    /**
     * The method getNodeText description 取节点文本
     * 
     * @param node
     *            父节点，为空时按根节点全局查找
     * @param xPathStr
     * 
     * @return
     * 
     */
    public String getNodeText(Node node, String xPathStr) {
        // Whether node is null or not, the lookup goes through getNode, so the path normalization
        // and cache rules apply here too.
        return XmlUtil.getNodeText(getNode(node, xPathStr));
    }

    /**
     * The method getNodeTextAsInt description 作为int读取
     * 
     * @param node
     * @param xPathStr
     * @return
     */
    public int getNodeTextAsInt(Node node, String xPathStr) {
        String str = this.getNodeText(node, xPathStr);
        // Same parsing rule as getNodeTextAsInt(String): null or empty gives 0.
        return (((str != null) && !str.equals("")) ? Integer.parseInt(str) : 0);
    }

    /**
     * The method getNamespaceUri description
     * 
     * @return 获得命名空间
     * 
     */
    public String getNamespaceUri() {
        return namespaceUri;
    }

    /**
     * Called after every load. It resets rootTag to the loaded document's root name and rebuilds
     * the path index if caching is on. Earlier cache entries are cleared first.
     */
    public void initRootNode() {
        // The cache must be cleared before createIndex, because createIndex treats any key already
        // present as a duplicate and blocks it.
        rootNode = xmlDoc.getDocumentElement();
        rootTag = rootNode.getNodeName();
        xmlCache.clear();
        createIndex(rootNode);
    }

    public Node getRootNode() {
        return rootNode;
    }

    public String getRootTag() {
        // Reads the live root rather than the rootTag field, and throws NullPointerException
        // before any document is loaded.
        return rootNode.getNodeName();
    }

    public Document getXmldoc() {
        return xmlDoc;
    }

    public void setNamespaceUri(String string) {
        namespaceUri = string;
    }

    /**
     * The method getXmlParseImplClass description 获得Xml解析器实现类
     * 
     * @return
     * 
     */
    public String getXmlParseImplClass() {
        return this.xmlParseImplClass;
    }

    /**
     * The method setXmlParseImplClass description 设置Xml解析器实现类
     * 
     * @param string
     * 
     */
    public void setXmlParseImplClass(String string) {
        this.xmlParseImplClass = string;
    }

    /**
     * The method getEncoding description
     * 
     * @return
     * 
     */
    public String getEncoding() {
        return this.encoding;
    }

    /**
     * The method setEncoding description
     * 
     * @param encoding
     * 
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * The method isIndenting description
     * 
     * @return
     * 
     */
    public boolean isIndenting() {
        return this.indenting;
    }

    /**
     * The method setIndenting description
     * 
     * @param indenting
     * 
     */
    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }

    public String getRootXpath() {
    	// For a root named "order" this returns "/order", the same prefix prepareProcessXpath
    	// strips by default.
    	return new StringBuffer().append(XPATHSEP).append(getRootTag()).toString();
    }

	/**
	 * @param importedNode
	 * @param deep
	 * @return
	 */
	public Node importNode(Node importedNode,boolean deep){
		// The copy belongs to this document but is neither attached nor cached.
		return xmlDoc.importNode(importedNode, deep);
	}
	
	/**
	 * 替换节点
	 * @param newChild
	 * @param oldChild
	 * @return
	 */
	public Node replaceChild(Node newChild,Node oldChild){
		// Works for nodes at any depth by using the node's own parent; the cache is not updated
		// here.
		Node pNode = oldChild.getParentNode();
		if(pNode!=null){
			return pNode.replaceChild(newChild, oldChild);
		}else{
			return xmlDoc.replaceChild(newChild, oldChild);
		}
	}
	
    /**
     * Maps path strings to nodes. Keys in notCachedMap were found more than once during indexing,
     * and lookups for them return null so the caller falls back to XPath. As an inner class it
     * reads the root tag of its enclosing XmlDoc.
     */
    public class XmlCache {
        private Map map;
        private Map notCachedMap;

        public XmlCache(XmlDoc xmlDoc) {
            map = new ConcurrentHashMap();
            notCachedMap = new ConcurrentHashMap();
        }

        public void addToNotCachedMap(String key) {
            notCachedMap.put(key, key);
        }

        /**
         * For relative lookups the key is the context node's path joined with the relative path,
         * so a hit needs it to equal the key built from the found node's own path.
         */
        private String getKey(Node node, String xPath) {
            String pPath = XmlUtil.getXPath(node, -1);
            return XmlUtil.comboXpath(pPath, xPath, XmlDoc.this.getRootTag());
        }

        private String getKey(String xPath) {
            return xPath;
        }

        private String getKey(Node node) {
            String xPath = XmlUtil.getXPath(node, -1);
            String key = getKey(xPath);
            return key;
        }

        /**
         * The blocked-key check comes first, so a duplicate path misses even if the map still
         * holds an entry for it.
         */
        public Node getCachedNode(Node node, String xPath) {
            String key = getKey(node, xPath);
            if (notCachedMap.containsKey(key)) {
                return null;
            }
            Node resultNode = (Node) map.get(key);
            return resultNode;
        }

        /**
         * Adds the node and, recursively, every element descendant under its own path. With no
         * duplicate check, a later node with an equal key replaces the earlier one.
         */
        public void addNodeToCache(Node node) {
            String xPath = XmlUtil.getXPath(node, -1);
            String key = getKey(xPath);
            map.put(key, node);
            NodeList list = node.getChildNodes();
            Node subNode = null;
            for (int i = 0; i < list.getLength(); i++) {
                subNode = list.item(i);
                if (XmlUtil.isElementNode(subNode)) {
                    addNodeToCache(subNode);
                }
            }
        }

        /**
         * Removes only this key, not entries for descendants.
         */
        public void deleteNodeFromCache(String xPath) {
            String key = getKey(xPath);
            map.remove(key);
        }

        public boolean containedNode(String key) {
            return map.containsKey(key);
        }

        /**
         * The node goes under the caller's key, while its descendants are keyed by their own
         * paths.
         */
        public void addNodeToCache(String key, Node node) {
            map.put(key, node);
            NodeList list = node.getChildNodes();
            Node subNode = null;
            for (int i = 0; i < list.getLength(); i++) {
                subNode = list.item(i);
                if (XmlUtil.isElementNode(subNode)) {
                    addNodeToCache(subNode);
                }
            }
        }

        /**
         * Removes the node and every element descendant. notCachedMap is left as it is.
         */
        public void deleteNodeFromCache(Node node) {
            String xPath = XmlUtil.getXPath(node, -1);
            String key = getKey(xPath);
            map.remove(key);
            NodeList list = node.getChildNodes();
            int len = list.getLength();
            Node child = null;
            for (int i = 0; i < len; i++) {
                child = list.item(i);
                if (XmlUtil.isElementNode(child)) {
                    deleteNodeFromCache(child);
                }
            }
        }

        /**
         * Both maps are emptied so keys blocked in an earlier document do not affect the new one.
         */
        public void clear() {
            map.clear();
            notCachedMap.clear();
        }

    }

    /**
     * The method isCacheNode description
     * 
     * @return
     * 
     */
    public boolean isCacheNode() {
        return this.cacheNode;
    }

    /**
     * The method setCacheNode description
     * 
     * @param cacheNode
     * 
     */
    public void setCacheNode(boolean cacheNode) {
        this.cacheNode = cacheNode;
    }

    public boolean isUsedIndex() {
        // Same flag as cacheNode; the two names are interchangeable.
        return this.isCacheNode();
    }

    /**
     * The index is built only when the flag goes from false to true: false then true builds it,
     * true then true does nothing. Turning it off leaves existing entries in place.
     */
    public void setUsedIndex(boolean useCache) {
        boolean oldValue = cacheNode;
        this.setCacheNode(useCache);
        // 忽略再次执行
        if (!oldValue && (oldValue != this.cacheNode)) {
            createIndex(this.rootNode);
        }
    }

    /**
     * 增设索引，采用非递归的方式 必须采用非递归的方式，否则会有StackOverFlow Exception
     * 
     * @param startNode
     */
    protected void createIndex(Node startNode) {
        // Walks the tree without recursion, children before parents. It goes down through first
        // children; when a node has none it indexes that node, climbs to the parent, and keeps the
        // child in node so the next pass moves on to its next sibling. It stops at the Document or
        // null. Text and comment nodes are skipped, and so are attributes, since they are not
        // children.
        if (startNode == null) {
            return;
        }
        if (!isUsedIndex()) {
            if (log.isDebugEnabled()) {
                log.debug("当前文档没有设置为支持索引，使用XPATH查找时性能较低，建议使用setUsedIndex(true)设为支持索引访问");
            }
            return;
        }
        if (log.isInfoEnabled()) {
        }
        Node curNode = startNode, node = null;
        int repeatCount = 0;
        while (true) {
            if (node == null) {
                node = curNode.getFirstChild();
            } else {
                node = node.getNextSibling();
            }
            if (node != null) {
                curNode = node;
                node = null;
                continue;
            }
            node = curNode;
            if (!XmlUtil.isTextNode(curNode)
                && !XmlUtil.isCommentNode(curNode)) {
                    // 路径重复的节点不进入索引
                    String key = xmlCache.getKey(curNode);
                    // On a second node with the same key, the stored entry is removed and the key
                    // is blocked. A third node with that key is added to the map again, but the
                    // block still makes lookups miss.
                    if (xmlCache.containedNode(key)) {
                        xmlCache.deleteNodeFromCache(key);
                        xmlCache.addToNotCachedMap(key);
                        repeatCount++;
                    } else {
                        // In this order children are already indexed when their parent is added,
                        // and addNodeToCache puts them in again under their own paths.
                        xmlCache.addNodeToCache(key, curNode);
                    }
                }
            curNode = curNode.getParentNode();
            if (curNode == null || curNode == this.getXmldoc()) {
                break;
            }
        }
        
        if (log.isInfoEnabled()) {
        }
    }

    /**
     * The method isXpathUsedCondition description
     * 
     * @return
     * 
     */
    public boolean isXpathUsedCondition() {
        return this.xpathUsedCondition;
    }

    /**
     * The method setXpathUsedCondition description
     * 
     * @param xpathUsedCondition
     * 
     */
    public void setXpathUsedCondition(boolean xpathUsedCondition) {
        this.xpathUsedCondition = xpathUsedCondition;
    }
    public boolean isOnlyQueryInCache() {
		// Read only by the two getNode methods, where it skips the XPath fallback after a cache
		// miss.
		return onlyQueryInCache;
	}

	public void setOnlyQueryInCache(boolean onlyQueryInCache) {
		this.onlyQueryInCache = onlyQueryInCache;
	}

	public String getRootTagPrefix() {
		return rootTagPrefix;
	}

	public void setRootTagPrefix(String rootTagPrefix) {
		// Compared with startsWith against each absolute path. A match is stripped up to the
		// second "/", not up to the end of this prefix.
		this.rootTagPrefix = rootTagPrefix;
	}
	public final boolean isPreserveSpace() {
		// Read by exportXml only, so it affects getXml and getBase64Xml but not saveToFile.
		return preserveSpace;
	}

	public final void setPreserveSpace(boolean preserveSpace) {
		this.preserveSpace = preserveSpace;
	}
	private ClassLoader changeCL(ClassLoader cl){
		// Returns the previous loader so callers can restore it in their finally blocks.
		ClassLoader tcl = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(cl);
		return tcl;
	}
}
