/*
 * Checks that ClassUtil.serachInBundle, given the folder holding the compiled test classes,
 * returns exactly the ScanFixtures-package classes that carry the Mark annotation.
 */
package com.syrotro.ecp.service.tool;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.syrotro.ecp.service.tool.scan.ScanFixtures;

/** ClassUtil.serachInBundle finds the annotated classes of a class folder, within the given packages. */
public class ClassUtilScanTest {

	@Test
	public void findsAnnotatedClassesOfTheFolder() {
		// A test class's code-source location is the classpath root it was loaded from, so the
		// scan walks the test classes' own output.
		URL folder = ScanFixtures.class.getProtectionDomain().getCodeSource().getLocation();
		assertEquals(new HashSet<Class<?>>(Arrays.asList(ScanFixtures.Marked.class, ScanFixtures.AlsoMarked.class)),
				ClassUtil.serachInBundle(folder, new String[] {ScanFixtures.class.getPackage().getName()},
						new Class<?>[] {ScanFixtures.Mark.class}));
	}
}
