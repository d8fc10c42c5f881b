/*
 * Turns enum classes into lookups and labelled item arrays. valueOf finds a constant by ordinal
 * through a per-class cache of its values() array. getEnumItem pairs each constant's ordinal and
 * name with a caption. Captions come from a static CAPTIONS field, else from getEnumCaptions
 * reading the i18n resource keyed by the class name, else the constant name.
 */
package com.syrotro.ecp.service.tool;

import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.tool.model.EnumItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EnumUtil {
	
	private EnumUtil(){
		
	}
	
	/**
	 * Cache from enum class to the array its static values() returned, filled lazily by valueOf;
	 * concurrent map, so parallel first calls at worst store the same array twice.
	 */
	private static Map<Class<?>, Object> map = new ConcurrentHashMap<Class<?>, Object>();
	
	/**
	 * 按标号取出枚举类型的值
	 * 
	 * @param enumType 枚举类型的Class
	 * @param ordinal 枚举类型的标号
	 * 
	 * @return 枚举类型的值，找不到时返回null
	 */
	public static <T extends Enum<T>> T valueOf(Class<T> enumType, int ordinal) {
		try {
			Object[] values = (Object[]) map.get(enumType);
			if (values == null) {
				Method method = enumType.getMethod("values");
				values = (Object[]) method.invoke(null);
				map.put(enumType,values);
			}
			@SuppressWarnings("unchecked")
			Enum<T> e = null;
			// Linear scan; an ordinal with no matching constant, such as -1, yields null rather
			// than an exception.
			for (Object value : values) {
				e = (Enum<T>)value;
				if (e.ordinal() == ordinal) {
					return (T)e;
				}
			}
			return null;
			
		} catch (Exception e) {
			// Reflection failures are rethrown unchecked, keeping the signature free of checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 获取枚举类型的值
	 * 
	 * @param enumClass 枚举类型的Class
	 * @return 枚举类型的值对象
	 */
	public static <T extends Enum<T>> EnumItem[] getEnumItem(Class<T> enumClass) {
		T[] values = enumClass.getEnumConstants();
		// 获取枚举类型的标签字段
		Field captionsField = ClassUtil.getClassFieldIncludeSuperClass(enumClass, "CAPTIONS", Enum.class);
		EnumItem[] items = new EnumItem[values.length];
		// Caption source order: declared CAPTIONS field, then i18n resource, then the constant's
		// own name.
		if(captionsField!=null){
			try {
				String[] captions = (String[]) captionsField.get(null);
				items = new EnumItem[values.length];
				int i = 0;
				int ordinal = 0;
				int length = captions.length;
				for (T item : values) {
					ordinal = item.ordinal();
					if (ordinal < length) {
						items[i++] = new EnumItem(ordinal, item.name(), captions[ordinal]);
					} else {
						// Constants past the caption list reuse the last caption: with 3 captions,
						// ordinal 4 gets captions[2].
						items[i++] = new EnumItem(ordinal, item.name(), captions[length - 1]);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}else{
			// 获取枚举类型的标签字符串
			String[] captions = getEnumCaptions(enumClass);
			if(captions!=null){
				// 为每一个枚举值生成标签项
				items = new EnumItem[values.length];
				int i = 0;
				int ordinal = 0;
				int length = captions.length;
				for (T item : values) {
					ordinal = item.ordinal();
					if (ordinal < length) {
						items[i++] = new EnumItem(ordinal, item.name(), captions[ordinal]);
					} else {
						items[i++] = new EnumItem(ordinal, item.name(), captions[length - 1]);
					}
				}
			}else{
				items = new EnumItem[values.length];
				int i = 0;
				int ordinal = 0;
				for (T item : values) {
					ordinal = item.ordinal();
					items[i++] = new EnumItem(ordinal, item.name(), item.name());
				}
			}
		}
		return items;
	}
	
	/**
	 * 从国际化资源中拿到枚举类的标签字符串
	 * 
	 * @param cls 枚举类型
	 * @return 以逗号分隔并去掉冒号前缀的标签数组，资源不存在时返回null
	 */
	public static String[] getEnumCaptions(Class<?> cls){
		String captions = EcpService.getI18nResourceService().getI18nResourceMessage(cls.getName());
		String[] result = null;
		if(captions!=null){
			String[] captionsArray = captions.split(",");
			
			result = new String[captionsArray.length];
			String caption = null;
			int pos = 0;
			for (int i = 0; i < captionsArray.length;i++) {
				caption = captionsArray[i];
				// Only text after the first colon is kept: "a:Open" gives "Open", "a:b:c" gives
				// "b:c", and an entry without a colon stays whole.
				pos = caption.indexOf(':');
				if (pos >= 0) {
					result[i] = caption.substring(pos + 1);
				} else {
					result[i] = caption;
				}
			}
		}
		return result;
	}
}
