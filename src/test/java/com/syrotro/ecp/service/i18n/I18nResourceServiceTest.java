/*
 * Checks localization: texts come from classpath resource files loaded into EcpI18nUtil's static
 * maps, with the host's Spring StaticMessageSource as a fallback; enum captions, exception
 * messages, and number and date formats are checked too. setUp registers US messages, sets the
 * login locale to US, and loads "i18n-test/screen" and "i18n-test/model" through a proxy Bundle
 * that reads the test classpath. tearDown repeats both loads with the remove flag set, because the
 * maps outlive each test. It then clears the locale and closes the host.
 */
package com.syrotro.ecp.service.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.StaticMessageSource;

import com.syrotro.ecp.framework.i18n.LocaleHolder;
import com.syrotro.ecp.service.EcpService;
import com.syrotro.ecp.service.dataaccess.exception.EntityNotFoundException;
import com.syrotro.ecp.service.exception.NotSupportException;
import com.syrotro.ecp.service.model.IValueObject;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.ClassUtil;
import com.syrotro.ecp.service.tool.EcpI18nUtil;
import com.syrotro.ecp.service.tool.EnumUtil;
import com.syrotro.ecp.service.tool.I18nUtil;
import com.syrotro.ecp.service.tool.exception.ReflectException;
import com.syrotro.ecp.service.tool.model.EnumItem;

public class I18nResourceServiceTest {

	public enum State { OPEN, CLOSED, HELD }

	public static class Line implements IValueObject {
		private String name;
		private String label;
		public Line(String name) { this.name = name; }
		public String getName() { return name; }
		public String getLabel() { return label; }
		public void setLabel(String label) { this.label = label; }
	}

	public static class Order implements IValueObject {
		private String title;
		/**
		 * Line order matters, because the test checks labels by position: none for cup, "Second
		 * line" for box, "Pen" for pen.
		 */
		private List<Line> lines = new ArrayList<Line>(Arrays.asList(new Line("cup"), new Line("box"), new Line("pen")));
		/**
		 * Starts empty; the model resources are expected to fill it with note=Note.
		 */
		private Map<String, Object> extra = new HashMap<String, Object>();
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public List<Line> getLines() { return lines; }
		public Map<String, Object> getExtra() { return extra; }
	}

	private GenericApplicationContext host;

	@Before
	public void setUp() {
		host = TestHost.context(ctx -> ctx.registerBean("messageSource", StaticMessageSource.class, () -> {
			StaticMessageSource messages = new StaticMessageSource();
			messages.addMessage("test.spring", Locale.US, "Hi {0}");
			// Captions listed as index:text pairs cover only ordinals 0 and 1; the test expects
			// HELD, ordinal 2, to show "Closed" as well.
			messages.addMessage(State.class.getName(), Locale.US, "0:Open,1:Closed");
			messages.addMessage("service.NotSupport", Locale.US, "Not supported");
			// EntityNotFoundException fills {0} with the entity name, so "Order" gives "Entity
			// Order not found".
			messages.addMessage("E0203.0001", Locale.US, "Entity {0} not found");
			messages.addMessage("E0208.0006", Locale.US, "Cannot create the object");
			return messages;
		}));
		LocaleHolder.INSTANCE.setLocale(Locale.US);
		// The same bundle, path and separator must be passed again with true in tearDown to remove
		// exactly what is added here.
		I18nUtil.putOrRemoveResource(EcpI18nUtil.getResMap(), classpathBundle(), "i18n-test/screen", "", false);
		I18nUtil.putOrRemoveResource(EcpI18nUtil.getResConfigMap(), classpathBundle(), "i18n-test/model", "#", false);
	}

	@After
	public void tearDown() {
		I18nUtil.putOrRemoveResource(EcpI18nUtil.getResMap(), classpathBundle(), "i18n-test/screen", "", true);
		I18nUtil.putOrRemoveResource(EcpI18nUtil.getResConfigMap(), classpathBundle(), "i18n-test/model", "#", true);
		LocaleHolder.INSTANCE.setLocale(null);
		host.close();
	}

	@Test
	public void textsComeFromTheLoadedFilesThenTheHostsMessageSource() {
		I18nResourceService service = EcpService.getI18nResourceService();
		assertEquals(Locale.US, EcpI18nUtil.getLoginLocale());
		assertEquals("Hello", service.getI18nResourceMessage("test.greeting"));
		// "test.spring" exists only in the message source, so this result shows the lookup falls
		// through to Spring and formats {0}.
		assertEquals("Hi Bob", service.getExceptionResourceMessage("test.spring", "Bob"));
		assertNull(service.getI18nResourceMessage("test.none"));
		// A missing key gives null without arguments, but gives the key itself when arguments are
		// passed.
		assertEquals("test.none", service.getI18nResourceMessage("test.none", "x"));
		assertEquals("<b>Hello</b> Bye {{test.none}}",
				service.getI18nResourceMessageBatch("<b>{{test.greeting}}</b> {{test.farewell}} {{test.none}}"));
		assertEquals("Hi Ann", EcpI18nUtil.localizedString("test.spring", "default {0}", "Ann"));
		// With no text for the key, the default pattern is formatted with the arguments instead.
		assertEquals("default Ann", EcpI18nUtil.localizedString("test.none", "default {0}", "Ann"));

		Order order = service.getResourceMessage(new Order(), "test-order");
		assertEquals("Order", order.getTitle());
		assertEquals(Arrays.asList(null, "Second line", "Pen"),
				Arrays.asList(order.getLines().get(0).getLabel(), order.getLines().get(1).getLabel(), order.getLines().get(2).getLabel()));
		assertEquals(Collections.singletonMap("note", "Note"), order.getExtra());
		// No resources exist for Chinese, so the title is left unset.
		assertNull(service.getResourceMessage(Locale.SIMPLIFIED_CHINESE, new Order(), "test-order").getTitle());
		LocaleHolder.INSTANCE.setLocale(Locale.GERMANY); // no files for it: the template stays
		assertEquals("<b>{{test.greeting}}</b>", service.getI18nResourceMessageBatch("<b>{{test.greeting}}</b>"));
	}

	@Test
	public void captionsAndExceptionMessagesAreLocalized() {
		EnumItem[] items = EnumUtil.getEnumItem(State.class);
		assertEquals(Arrays.asList("Open", "Closed", "Closed"),
				Arrays.asList(items[0].getCaption(), items[1].getCaption(), items[2].getCaption()));
		try {
			// This storage call must throw NotSupportException, whose text comes from the
			// "service.NotSupport" message.
			EcpService.getStorageService().getDynamicWebFileStorage();
			fail();
		} catch (NotSupportException e) {
			assertEquals("Not supported", e.getMessage());
		}
		assertEquals("Entity Order not found", new EntityNotFoundException("Order").getMessage());
		try {
			// Line has only a String constructor; the failure carries code E0208.0006, and its
			// text comes from the message source.
			ClassUtil.createObject(Line.class);
			fail();
		} catch (ReflectException e) {
			assertEquals("E0208.0006", e.getErrorCode());
			assertEquals("Cannot create the object", e.getMessage());
		}
	}

	@Test
	public void numbersAndDatesFollowTheLoginLocale() {
		LocaleHolder.INSTANCE.setLocale(Locale.GERMANY);
		Calendar at = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7);
		// German formats group thousands with dots and use a comma for decimals.
		assertEquals("1.234.567", EcpI18nUtil.localizedInteger(1234567));
		assertEquals("1.234,5", EcpI18nUtil.localizedNumber(1234.5));
		assertEquals("05.03.24", EcpI18nUtil.localizedDate(at.getTime(), DateFormat.SHORT));
		assertEquals("14:07", EcpI18nUtil.localizedTime(at.getTime(), DateFormat.SHORT));
		assertEquals("05.03.24, 14:07", EcpI18nUtil.localizedDateTime(at.getTime(), DateFormat.SHORT, DateFormat.SHORT));
	}

	/** The host's module as an OSGi bundle would present it: entries read from the test classpath. */
	private static Bundle classpathBundle() {
		ClassLoader loader = I18nResourceServiceTest.class.getClassLoader();
		// Only getEntry and getEntryPaths are answered; any other Bundle method throws, so
		// resource loading must use only these two.
		return (Bundle) Proxy.newProxyInstance(loader, new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
			if ("getEntry".equals(method.getName())) {
				return loader.getResource((String) args[0]);
			}
			if ("getEntryPaths".equals(method.getName())) {
				URL dir = loader.getResource((String) args[0]);
				List<String> paths = new ArrayList<String>();
				// Listing works only when the directory is a plain folder on the classpath; each
				// path is built as the directory, "/", and the entry name.
				for (String name : new File(dir.toURI()).list()) {
					paths.add(args[0] + "/" + name);
				}
				return Collections.enumeration(paths);
			}
			throw new UnsupportedOperationException(method.getName());
		});
	}
}
