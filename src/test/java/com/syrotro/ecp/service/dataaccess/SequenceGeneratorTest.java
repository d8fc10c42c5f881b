/*
 * Checks SequenceGenerator against the XTMAXIID table. A seeded sequence continues from its seed,
 * and concurrent callers on a new sequence get distinct ids. A block that another connection takes
 * while holding the row lock is skipped, and a lock timeout raises EcpDaoException instead of
 * returning an id.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import com.syrotro.ecp.service.exception.EcpDaoException;
import com.syrotro.ecp.service.testsupport.TestHost;

/** Id blocks from XTMAXIID, seeded by src/test/resources/META-INF/ecp-sequence/ecp.sequenceinit.json. */
public class SequenceGeneratorTest {

	@BeforeClass
	public static void host() {
		// Schema and context first: the generator seeds and preloads XTMAXIID when its class loads.
		TestHost.context(null);
	}

	@Test
	public void handsOutSeededAndNewSequencesWithoutRepeats() throws Exception {
		assertEquals(5001L, SequenceGenerator.getSequence("TEST_SEEDED_SEQ"));
		// MAXID already reads 5100 after only 5001 was handed out, so the table records the end of
		// a reserved block of 100 rather than the last id given.
		assertEquals(5100L, maxId("TEST_SEEDED_SEQ"));

		ExecutorService callers = Executors.newFixedThreadPool(4);
		List<Future<Long>> ids = new ArrayList<Future<Long>>();
		for (int i = 0; i < 250; i++) {
			ids.add(callers.submit(() -> SequenceGenerator.getSequence("TEST_NEW_SEQ")));
		}
		Set<Long> distinct = new TreeSet<Long>();
		for (Future<Long> id : ids) {
			distinct.add(id.get(30, TimeUnit.SECONDS));
		}
		callers.shutdown();
		assertEquals(250, distinct.size());
		assertEquals(Long.valueOf(1), ((TreeSet<Long>) distinct).first());
		// 250 ids starting at 1 with MAXID at 300 fit blocks of 100: three blocks reserved, the
		// last one only partly used.
		assertEquals(300L, maxId("TEST_NEW_SEQ"));
	}

	/** Another application takes the next block while this one waits for the row lock. */
	@Test
	public void blockTakenByAnotherApplicationIsNotHandedOutAgain() throws Exception {
		assertEquals(1L, SequenceGenerator.getSequence("TEST_SHARED_SEQ", 1));
		ExecutorService caller = Executors.newSingleThreadExecutor();
		try (Connection other = TestHost.dataSource().getConnection()) {
			other.setAutoCommit(false);
			// Locks the row FOR UPDATE and takes the next value for itself, as another application
			// would.
			long otherMax = lockedMaxId(other, "TEST_SHARED_SEQ") + 1;
			try (PreparedStatement st = other.prepareStatement("UPDATE XTMAXIID SET MAXID = ? WHERE IDENTNAME = ?")) {
				st.setLong(1, otherMax);
				st.setString(2, "TEST_SHARED_SEQ");
				st.executeUpdate();
			}
			// Submitted while the row is locked, so the generator's own read has to wait for the
			// other transaction.
			Future<Long> next = caller.submit(() -> SequenceGenerator.getSequence("TEST_SHARED_SEQ", 1));
			long deadline = System.currentTimeMillis() + 5000;
			// Polls for up to five seconds until H2 shows a blocked session, so that the commit
			// happens while the generator is waiting.
			while (!sessionWaitsForLock(other) && System.currentTimeMillis() < deadline) {
				Thread.sleep(10);
			}
			other.commit();
			// Once unblocked, the generator sees the committed value and hands out the id after
			// it, not otherMax itself.
			assertEquals(otherMax + 1, next.get(10, TimeUnit.SECONDS).longValue());
		} finally {
			caller.shutdown();
		}
	}

	@Test
	public void rowLockTimeoutGivesNoIdInsteadOfAUsedOne() throws Exception {
		assertEquals(1L, SequenceGenerator.getSequence("TEST_BUSY_SEQ", 1));
		try (Connection other = TestHost.dataSource().getConnection()) {
			other.setAutoCommit(false);
			// The lock is held and never committed during the call, so the generator's wait ends
			// with H2's lock timeout.
			lockedMaxId(other, "TEST_BUSY_SEQ");
			try {
				long id = SequenceGenerator.getSequence("TEST_BUSY_SEQ", 1);
				fail("got id " + id + " while the row stayed locked");
			} catch (EcpDaoException expected) {
				// H2 gave up waiting for the lock
			}
			// Rolling back leaves MAXID at 1, so the next id is 2; the failed call used none.
			other.rollback();
		}
		assertEquals(2L, SequenceGenerator.getSequence("TEST_BUSY_SEQ", 1));
	}

	/**
	 * The lock outlasts the statement only on a connection with auto-commit off; on the default
	 * auto-commit connection in maxId it ends at once.
	 */
	private static long lockedMaxId(Connection conn, String sid) throws SQLException {
		try (PreparedStatement st = conn.prepareStatement("SELECT MAXID FROM XTMAXIID WHERE IDENTNAME = ? FOR UPDATE")) {
			st.setString(1, sid);
			try (ResultSet rs = st.executeQuery()) {
				assertTrue(rs.next());
				return rs.getLong(1);
			}
		}
	}

	private static long maxId(String sid) throws SQLException {
		try (Connection conn = TestHost.dataSource().getConnection()) {
			return lockedMaxId(conn, sid);
		}
	}

	private static boolean sessionWaitsForLock(Connection conn) throws SQLException {
		try (PreparedStatement st = conn.prepareStatement(
				"SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE BLOCKER_ID IS NOT NULL");
				ResultSet rs = st.executeQuery()) {
			return rs.next() && rs.getInt(1) > 0;
		}
	}
}
