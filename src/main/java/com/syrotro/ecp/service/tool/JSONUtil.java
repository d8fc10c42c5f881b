/*
 * Serializes and parses JSON through an IJSONService implementation loaded by name on first use,
 * and converts between JSON and XML through StaxonUtils, also loaded by name. Serializer output
 * passes through deleteDynamicNode, which cuts each "dynamicProperties" object member out of the
 * text. Parsed results are walked through nested lists and maps, and each leaf is handed to a
 * DataModelUtil method called by reflection. A missing service raises JSONException E0208.0020,
 * and a stack overflow from cyclic input becomes UnsupportedOperationException. The XML
 * conversions return null for empty input or when the converter class cannot be found.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.json.IJSONService;
import com.syrotro.ecp.service.log.EcpLogFactory;
import com.syrotro.ecp.service.log.IEcpLog;
import com.syrotro.ecp.service.tool.exception.JSONException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class JSONUtil implements IEcpToolLogic {

	/** 日志. */
	private static final IEcpLog LOG = EcpLogFactory.getLog(JSONUtil.class);

	/**
	 * Both names are resolved by reflection on every fromJsonString call, not cached.
	 */
	private static final String DATAMODELUTIL_CLASS = "com.syrotro.ecp.core.framework.tool.DataModelUtil";
	private static final String DATAMODELUTIL_METHOD = "setDynamicPropertyNullByOriValue";
	/** xml2json转化时的字符串头. */
	private static final String XML_ROOT_BEGIN = "<xml2json>";
	/** xml2json转化时的字符串尾. */
	private static final String XML_ROOT_END = "</xml2json>";
	/** 动态属性节点. */
	private static final String DYNAMIC_NODE = "dynamicProperties";
	/** JSON服务类. */
	private static IJSONService jsonService;

	private JSONUtil() {

	}

	/**
	 * 功能描述：序列化Java对象为字符串
	 *
	 * @param object
	 *            Java对象
	 * @return 序列化Java对象的字符串
	 */
	public static String toJsonString(Object object) {
		IJSONService jsonService = getJSONService();
		if (jsonService != null) {
			try {
				String json = jsonService.toJsonString(object);
				json = deleteDynamicNode(json);
				return json;
			} catch (StackOverflowError soe) {
				if (LOG.isErrorEnabled()) {
					LOG.error("传入的对象存在循环引用无法进行序列化操作!" + object);
				}
				throw new UnsupportedOperationException("传入的对象存在循环引用无法进行序列化操作!");
			}

		}
		throw new JSONException("E0208.0020",
				EcpI18nUtil.localizedString("E0208.0020", "JSONService 没有找到"));
	}

	/**
	 * 序列化时不出现java class 属性
	 */
	public static String toJsonWithoutJcls(Object object) {
		IJSONService jsonService = getJSONService();
		if (jsonService != null) {
			try {
				String json = jsonService.toJsonWithoutJcls(object);
				json = deleteDynamicNode(json);
				return json;
			} catch (StackOverflowError soe) {
				if (LOG.isErrorEnabled()) {
					LOG.error("传入的对象存在循环引用无法进行序列化操作!" + object);
				}
				throw new UnsupportedOperationException("传入的对象存在循环引用无法进行序列化操作!");
			}

		}
		throw new JSONException("E0208.0020",
				EcpI18nUtil.localizedString("E0208.0020", "JSONService 没有找到"));
	}

	/**
	 * 功能描述：Json字符串反序列化为Java对象
	 *
	 * @param json
	 *            Json字符串
	 * @param javaType
	 *            json字符串反序化为Java的数据类型
	 * @return json字符串反序化为Java的结果
	 */
	public static <T> T fromJsonString(String json, Type javaType) {
		IJSONService jsonService = getJSONService();
		T t = null;
		if (jsonService != null) {
			try {
				t = jsonService.fromJsonString(json, javaType);
			} catch (StackOverflowError soe) {
				if (LOG.isErrorEnabled()) {
					LOG.error("传入的字符串存在循环引用无法进行反序列化操作!" + json);
				}
				throw new UnsupportedOperationException("传入的字符串存在循环引用无法进行反序列化操作!");
			}
			// Any failure finding DataModelUtil or calling its method is printed and ignored, and
			// the parsed value is still returned.
			try {
				Class<?> clazz = ClassUtil.getClass(DATAMODELUTIL_CLASS);
				setDynamicPropertyNullByOriValue(clazz,t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return t;
		}
		throw new JSONException("E0208.0020",
				EcpI18nUtil.localizedString("E0208.0020", "JSONService 没有找到"));
	}

	/**
	 * 递归遍历内部的数组和集合，并置空动态属性的原始属性值
	 *
	 * @param object
	 */
	private static void setDynamicPropertyNullByOriValue(Class clz,
			Object object) {
		// Null returns without any call. Lists and map values are walked recursively, while map
		// keys are not visited. Every other element, including a null one, is passed to the
		// method; e.g. [{"k": bean}] recurses into the map and then calls the method on bean.
		if (object != null) {
			if (object instanceof List) {
				List<?> list = (List<?>) object;
				for (Object val : list) {
					if (!(val instanceof List) && !(val instanceof Map)) {
						ClassUtil.callMethod(clz, DATAMODELUTIL_METHOD, new Object[]{val});
					} else {
						setDynamicPropertyNullByOriValue(clz,val);
					}
				}
			} else if (object instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) object;
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					Object values = entry.getValue();
					if (!(values instanceof List)
							&& !(values instanceof Map)) {
						ClassUtil.callMethod(clz, DATAMODELUTIL_METHOD,
								new Object[]{values});
					} else {
						setDynamicPropertyNullByOriValue(clz,values);
					}
				}
			} else {
				ClassUtil.callMethod(clz, DATAMODELUTIL_METHOD, new Object[]{object});
			}
		}
	}

	/**
	 * 功能描述：获取JSON服务类.
	 *
	 * @return JSON服务
	 */
	private static IJSONService getJSONService() {
		// When loading fails the field stays null and the public callers throw JSONException.
		if (jsonService == null) {
			try {
				jsonService = (IJSONService) Class.forName(
						"com.syrotro.ecp.service.json.impl.JSONService")
						.newInstance();
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error(e.getMessage(), e);
				}
			}
			return jsonService;
		}
		return jsonService;
	}

	/**
	 * 功能描述：去除动态数据节点.
	 */
	private static String deleteDynamicNode(String json) {
		StringBuilder strBuff = new StringBuilder();
		// Strips every "dynamicProperties" member whose value is an object, with the comma before it
		// (after it when it is the first member); a value that is not an object is kept.
		while (json.indexOf(DYNAMIC_NODE) != -1) {
			int index = json.indexOf(DYNAMIC_NODE);
			int end = index + DYNAMIC_NODE.length();
			// An occurrence not directly followed by ":{ (text inside a string, or a non-object
			// value) is copied through to the end of the name, and the search continues after it.
			if (!json.startsWith("\":{", end)) {
				strBuff.append(json.substring(0, end));
				json = json.substring(end);
				continue;
			}
			// index - 2 is the character before the name's opening quote. A '{' there means the
			// member is first, so the cut starts at the quote and the comma after it goes later;
			// otherwise the cut starts at the preceding comma. E.g. {"a":1,"dynamicProperties":{}}
			// keeps {"a":1, and the rest after the object is }, giving {"a":1}.
			boolean first = json.charAt(index - 2) == '{';
			strBuff.append(json.substring(0, first ? index - 1 : index - 2));
			// str begins at the member's opening brace, so the first counted brace is its own.
			String str = json.substring(end + 2);
			int i = 0;
			int j = 0;
			boolean inString = false;
			// Counts braces outside string values; the object ends where closing braces first equal
			// opening ones, e.g. "dynamicProperties":{"a":{}} ends at its second '}'.
			for (int k = 0; k < str.length(); k++) {
				// A backslash inside a string skips the escaped character, so \" does not end the
				// string.
				if (inString && str.charAt(k) == '\\') {
					k++;
				} else if (str.charAt(k) == '"') {
					inString = !inString;
				} else if (!inString && str.charAt(k) == '{') {
					i++;
				} else if (!inString && str.charAt(k) == '}') {
					j++;
					if (j == i) {
						// For a first member a following comma is skipped too:
						// {"dynamicProperties":{},"a":1} becomes {"a":1}.
						json = str.substring(first && str.startsWith(",", k + 1) ? k + 2 : k + 1);
						break;
					}
				}
			}
		}
		// Appends whatever follows the last removed member.
		strBuff.append(json);
		return strBuff.toString();
	}

	/**
	 * 功能描述：json格式的字符串转xml格式.
	 *
	 * @param json
	 *            json字符串
	 * @return xml字符串
	 */
	public static String json2xml(String json) {
		if (StringUtil.isNotEmptyString(json)) {
			// 将线程上下文的ClassLoader替换为本类的ClassLoader
			ClassLoader oldLoader = Thread.currentThread()
					.getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(
						JSONUtil.class.getClassLoader());
				// A ClassNotFoundException here means the converter is absent, and the method
				// returns null rather than failing.
				Class<?> clazz =ClassUtil.getClass("de.odysseus.staxon.StaxonUtils");
				return ClassUtil.callMethod(clazz, "json2xml", new Object[]{json}).toString();
			} catch (ClassNotFoundException e) {
				//无法获取该类表示不需支持
				return null;
			} finally {// 结束后再，将原ClassLoader设置回去
				Thread.currentThread().setContextClassLoader(oldLoader);
			}
		}

		return null;
	}

	/**
	 * 功能描述：xml格式的字符串转json格式.
	 *
	 * @param xml
	 *            xml字符串
	 * @return json字符串
	 */
	public static String xml2json(String xml) {
		if (StringUtil.isNotEmptyString(xml)) {
			// 将线程上下文的ClassLoader替换为本类的ClassLoader
			ClassLoader oldLoader = Thread.currentThread()
					.getContextClassLoader();
			try {
				Thread.currentThread().setContextClassLoader(
						JSONUtil.class.getClassLoader());
				String decl = "";
				// The declaration must stay at the very start, so it goes before the wrapper root:
				// <?xml version="1.0"?><a>1</a> becomes <?xml
				// version="1.0"?><xml2json><a>1</a></xml2json>.
				if (xml.startsWith("<?xml") && xml.indexOf("?>") > 0) {
					int declEnd = xml.indexOf("?>") + 2;
					decl = xml.substring(0, declEnd);
					xml = xml.substring(declEnd);
				}
				xml = decl + XML_ROOT_BEGIN + xml + XML_ROOT_END;
				Class<?> clazz =ClassUtil.getClass("de.odysseus.staxon.StaxonUtils");
				String json = ClassUtil.callMethod(clazz, "xml2json", new Object[]{xml}).toString();
				// 去掉外层根节点
				int index = json.indexOf(":");
				json = json.substring(index + 1);
				return json.substring(0, json.length() - 1);
			} catch (ClassNotFoundException e) {
				//无法获取该类表示不需支持
				return null;
			} finally {// 结束后再，将原ClassLoader设置回去
				Thread.currentThread().setContextClassLoader(oldLoader);
			}
		}

		return null;
	}

}
