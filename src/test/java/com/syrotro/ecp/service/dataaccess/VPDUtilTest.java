/*
 * Checks VPDUtil's per-thread context of company, year and account book, and the SQL filter
 * strings it builds. The host supplies a unit query bean and an H2 SQL function named
 * FU_ECP_FILTER_SHARE_OBJ_COMPID, which maps to shareFilter. cleanVpd after each test resets this
 * thread's context. Filters are looked up by name and filled from the given map, and a company id
 * containing SQL is refused with DataaccessException.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.dataaccess.exception.DataaccessException;
import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.VPDUtil;

/** VPDUtil on a database without VPD (H2): the context lives in thread-locals. */
public class VPDUtilTest {

	/** The host's unit service: "M1" is a managing unit. */
	public static class Units {
		public boolean isManageUnit(String unitId) {
			// Only "M1" counts as a managing unit, which is what the FILTER_ASSIGN_COMPID case
			// relies on.
			return "M1".equals(unitId);
		}
	}

	/** The host database's share filter function. */
	public static String shareFilter(String schema, String table, String compId, String alias, String filterVal) {
		// H2 calls this static method for the SQL function. With alias A, company C1 and filter
		// value 0 it returns "A.COMPID IN ('C1', '0')".
		return alias + ".COMPID IN ('" + compId + "', '" + filterVal + "')";
	}

	@BeforeClass
	public static void host() {
		// The bean is registered under the name "unitQuery", and HibernateHost.implement backs the
		// IUnitQuery interface with a Units object.
		TestHost.context(ctx -> ctx.registerBean("unitQuery", IUnitQuery.class,
				() -> HibernateHost.implement(IUnitQuery.class, new Units())));
		// CREATE ALIAS binds the SQL function to shareFilter by its fully qualified class name. IF
		// NOT EXISTS keeps a second run from failing.
		TestHost.sqlTemplate().executeSQL("CREATE ALIAS IF NOT EXISTS FU_ECP_FILTER_SHARE_OBJ_COMPID FOR '"
				+ VPDUtilTest.class.getName() + ".shareFilter'");
	}

	@AfterClass
	public static void dropFunction() {
		TestHost.sqlTemplate().executeSQL("DROP ALIAS IF EXISTS FU_ECP_FILTER_SHARE_OBJ_COMPID");
	}

	@After
	public void clean() {
		VPDUtil.cleanVpd();
	}

	@Test
	public void companyYearAndBookPerThread() throws Exception {
		VPDUtil.setVPDCompIDEnabled("C1");
		VPDUtil.setVPDYearEnabled("2024");
		VPDUtil.setVPDACCBOOKIDEnabled("B7");
		assertEquals("C1", VPDUtil.getVPDCompID());
		// A bare year is widened to its first day: "2024" gives "20240101".
		assertEquals("20240101", VPDUtil.getVPDYear());
		assertEquals("B7", VPDUtil.getVPDACCBOOKID());
		VPDUtil.setVPDYearEnabled("202403");
		// A year and month gets day 01: "202403" gives "20240301".
		assertEquals("20240301", VPDUtil.getVPDYear());
		// isVPDEnabled is expected to be false on H2 even after the setters are called.
		assertFalse(VPDUtil.isVPDEnabled());

		// another thread has its own context: today, book "0"
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The new thread set nothing, so it reads the defaults: today's date as yyyyMMdd and book
		// "0".
		FutureTask<String> other = new FutureTask<String>(() -> VPDUtil.getVPDYear() + " " + VPDUtil.getVPDACCBOOKID());
		new Thread(other).start();
		assertEquals(today + " 0", other.get(10, TimeUnit.SECONDS));
		// The other thread's defaults did not touch this thread's value.
		assertEquals("B7", VPDUtil.getVPDACCBOOKID());

		VPDUtil.cleanVpd();
		// After cleanVpd the book reverts to the default "0".
		assertEquals("0", VPDUtil.getVPDACCBOOKID());
	}

	@Test
	public void filters() {
		// A company id of "-1" yields an empty filter.
		assertEquals("", VPDUtil.getVDPFilter("FILTER_COMPID", Map.of("COMPID", "-1")));
		assertEquals("VPD_COMPID = 'C1' ", VPDUtil.getVDPFilter("FILTER_COMPID", Map.of("COMPID", "C1")));
		// M1 is a managing unit per Units, so the filter draws companies from
		// FU_ECP_GET_CONTROLUNIT.
		assertEquals("COMPID IN (SELECT FU_ECP_GET_CONTROLUNIT('M1') FROM DUAL)",
				VPDUtil.getVDPFilter("FILTER_ASSIGN_COMPID", Map.of("COMPID", "M1")));
		assertEquals("DXLXID IN (SELECT DXLXID FROM T_XTGLDXLX WHERE DXLXID IN (SELECT DXLXID FROM XTGLDXLXASSIGN WHERE COMPID='C1'))",
				VPDUtil.getVDPFilter("FILTER_GLDXLXLX", Map.of("COMPID", "C1")));
		// This filter is produced by calling the H2 function created in host(), with the map's
		// SCHEMA, TABLE, COMPID, ALIAS and FILTERVAL values as its arguments.
		assertEquals("A.COMPID IN ('C1', '0')", VPDUtil.getVDPFilter("FILTER_DEPLOY_SHARE_DXCOMPID",
				Map.of("SCHEMA", "PUBLIC", "TABLE", "T", "COMPID", "C1", "ALIAS", "A", "FILTERVAL", "0")));
		try {
			// A value with quotes and OR in it must raise DataaccessException rather than be
			// spliced into the SQL.
			VPDUtil.getVDPFilter("FILTER_COMPID", Map.of("COMPID", "C1' OR '1'='1"));
			throw new AssertionError("a company id with SQL in it is refused");
		} catch (DataaccessException expected) {
		}
	}
}
