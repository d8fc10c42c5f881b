/*
 * Checks that TransactionUtil.doInTransactionWithoutRollback lets a failing nested part leave the
 * outer transaction committable. It also checks that the manager's global-rollback flag is turned
 * off only while the callback runs and restored afterwards. Calling it with no transaction active
 * throws UnsupportedOperationException. DATA_ITEM is emptied around each test, so the row check
 * sees only this test's rows.
 */
package com.syrotro.ecp.service.dataaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

import com.syrotro.ecp.service.testsupport.HibernateHost;
import com.syrotro.ecp.service.testsupport.TestHost;
import com.syrotro.ecp.service.tool.TransactionUtil;

public class TransactionUtilTest {

	private static final HibernateHost HOST = HibernateHost.get();

	/**
	 * The same template serves the outer transaction and the nested part, so the part joins the
	 * outer transaction.
	 */
	private final TransactionTemplate tx = new TransactionTemplate(HOST.transactionManager());

	@BeforeClass
	public static void host() {
		TestHost.context(HOST::register);
	}

	@Before
	@After
	public void clean() {
		// Runs both before and after each test, so rows from a failed run never reach the next
		// one.
		TestHost.sqlTemplate().executeSQL("DELETE FROM DATA_ITEM");
	}

	private void insert(String code) {
		TestHost.sqlTemplate().executeSQL("INSERT INTO DATA_ITEM (CODE, NAME, QTY) VALUES (:C, 'x', 1)", "C", code);
	}

	@Test
	public void aFailedPartDoesNotRollTheTransactionBack() {
		tx.execute(status -> TransactionUtil.doInTransactionWithoutRollback(() -> {
			// Inside the callback the flag is off, so the nested failure below does not mark the
			// shared transaction rollback-only.
			assertFalse(HOST.transactionManager().isGlobalRollbackOnParticipationFailure());
			insert("A");
			try {
				// a part joining the transaction fails
				tx.execute(part -> {
					insert("B");
					throw new IllegalStateException("part failed");
				});
			} catch (IllegalStateException expected) {
			}
			return null;
		}));
		// Once the callback returns, the flag is back on for later transactions.
		assertTrue(HOST.transactionManager().isGlobalRollbackOnParticipationFailure());
		// Both A and B are committed: the part's insert survives its own exception because nothing
		// rolled back.
		assertEquals(Arrays.asList("A", "B"), TestHost.sqlTemplate().findBySQL("SELECT CODE FROM DATA_ITEM ORDER BY CODE", String.class));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void onlyInsideATransaction() {
		// With no surrounding transaction the call refuses to run at all.
		TransactionUtil.doInTransactionWithoutRollback(() -> null);
	}
}
