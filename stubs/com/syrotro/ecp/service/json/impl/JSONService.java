/*
 * Stand-in for the platform's JSON bundle (com.syrotro.ecp.service.json.impl.JSONService, loaded by name from
 * tool.JSONUtil), which is not available: IJSONService over Jackson. toJsonString writes every bean with a
 * "jcls" class-name property first; toJsonWithoutJcls leaves it out. fromJsonString reads into the given type,
 * ignores unknown properties (so "jcls" too) and uses "jcls" to pick the class where the declared type is an
 * interface or abstract class.
 */
package com.syrotro.ecp.service.json.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonAppend;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.deser.DeserializationProblemHandler;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.introspect.AnnotatedClass;
import com.fasterxml.jackson.databind.introspect.BeanPropertyDefinition;
import com.fasterxml.jackson.databind.ser.VirtualBeanPropertyWriter;
import com.fasterxml.jackson.databind.util.Annotations;
import com.syrotro.ecp.service.json.IJSONService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;

public class JSONService implements IJSONService {

	/** 类名属性. */
	private static final String JCLS = "jcls";

	/** 不带类名属性的序列化/反序列化. */
	private final ObjectMapper plainMapper;
	/** 每个bean带类名属性的序列化. */
	private final ObjectMapper jclsMapper;

	public JSONService() {
		plainMapper = new ObjectMapper()
				.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
				.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
				.addHandler(new JclsHandler());
		jclsMapper = plainMapper.copy().addMixIn(Object.class, JclsMixIn.class);
	}

	@Override
	public String toJsonString(Object obj) {
		return write(jclsMapper, obj);
	}

	@Override
	public String toJsonWithoutJcls(Object obj) {
		return write(plainMapper, obj);
	}

	@Override
	public <T> T fromJsonString(String json, Type javaType) {
		try {
			JavaType type = plainMapper.getTypeFactory().constructType(javaType);
			return plainMapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String write(ObjectMapper mapper, Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			// 循环引用时Jackson包装了StackOverflowError，交回给调用方按循环引用处理
			if (e.getCause() instanceof StackOverflowError) {
				throw (StackOverflowError) e.getCause();
			}
			throw new UncheckedIOException(e);
		}
	}

	/** 给所有bean在最前面加上类名属性. */
	@JsonAppend(prepend = true, props = @JsonAppend.Prop(value = JclsWriter.class, name = JCLS))
	private abstract static class JclsMixIn {
	}

	/** 写出bean的类名. */
	public static class JclsWriter extends VirtualBeanPropertyWriter {

		private static final long serialVersionUID = 1L;

		public JclsWriter() {
		}

		JclsWriter(BeanPropertyDefinition propDef, Annotations annotations, JavaType type) {
			super(propDef, annotations, type);
		}

		@Override
		protected Object value(Object bean, JsonGenerator gen, SerializerProvider prov) {
			return bean.getClass().getName();
		}

		@Override
		public VirtualBeanPropertyWriter withConfig(MapperConfig<?> config, AnnotatedClass declaringClass,
				BeanPropertyDefinition propDef, JavaType type) {
			return new JclsWriter(propDef, declaringClass.getAnnotations(), type);
		}
	}

	/** 声明类型为接口或抽象类时，按"jcls"指定的实现类读取. */
	private static class JclsHandler extends DeserializationProblemHandler {

		@Override
		public Object handleMissingInstantiator(DeserializationContext ctxt, Class<?> instClass,
				ValueInstantiator valueInsta, JsonParser p, String msg) throws IOException {
			if (!p.isExpectedStartObjectToken()) {
				return NOT_HANDLED;
			}
			JsonNode node = ctxt.readTree(p);
			String className = node.path(JCLS).asText(null);
			if (className != null) {
				try {
					ClassLoader loader = Thread.currentThread().getContextClassLoader();
					Class<?> cls = Class.forName(className, false,
							loader != null ? loader : JSONService.class.getClassLoader());
					// 同一类型会再次进入本方法，只接受子类
					if (instClass.isAssignableFrom(cls) && cls != instClass) {
						return ctxt.readTreeAsValue(node, cls);
					}
				} catch (ClassNotFoundException e) {
					return NOT_HANDLED;
				}
			}
			return NOT_HANDLED;
		}
	}
}
