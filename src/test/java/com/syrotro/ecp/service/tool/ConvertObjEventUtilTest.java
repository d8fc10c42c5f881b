/*
 * Drives ConvertObjEventUtil with one plugin found through META-INF/services. Results change only
 * for IDynamicModel classes or entities, and a plugin that returns null or throws leaves the
 * caller's value as it was.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.syrotro.ecp.framework.model.dynamic.IDynamicModel;
import com.syrotro.ecp.framework.spi.IMVCFastjsonConvertEvent;

public class ConvertObjEventUtilTest {

	public static class Dyn implements IDynamicModel {
	}

	/** Registered in src/test/resources/META-INF/services. */
	public static class TagEvent implements IMVCFastjsonConvertEvent {
		/**
		 * Throwing on a "boom" row lets a test see how a failing plugin is handled; any other list
		 * comes back copied with "tagged" appended.
		 */
		public List<?> afterQuery(List<?> result) {
			if (result.contains("boom")) {
				throw new IllegalStateException("boom");
			}
			List<Object> out = new ArrayList<Object>(result);
			out.add("tagged");
			return out;
		}

		public Object beforeSave(Object entity, String entityName) {
			// Returning null for any entity name other than "order" exercises the keep-the-input
			// path.
			return "order".equals(entityName) ? Collections.singletonList(entity) : null;
		}
	}

	@Test
	public void pluginsConvertDynamicModelsOnly() {
		List<String> rows = Arrays.asList("r1");
		assertEquals(Arrays.asList("r1", "tagged"), ConvertObjEventUtil.afterQuery(Dyn.class, rows));
		// String is not an IDynamicModel, so the very same list instance comes back untouched.
		assertSame(rows, ConvertObjEventUtil.afterQuery(String.class, rows));
		Dyn dyn = new Dyn();
		assertEquals(Collections.singletonList(dyn), ConvertObjEventUtil.beforeSave(dyn, "order"));
		Object plain = new Object();
		assertSame(plain, ConvertObjEventUtil.beforeSave(plain, "order"));
	}

	@Test
	public void aNullOrFailingPluginKeepsTheInput() {
		Dyn dyn = new Dyn();
		assertSame(dyn, ConvertObjEventUtil.beforeSave(dyn, "other"));
		List<String> rows = Arrays.asList("boom");
		assertSame(rows, ConvertObjEventUtil.afterQuery(Dyn.class, rows));
	}
}
