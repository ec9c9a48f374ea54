/*
 * Tests ReportHandler's static connection factory and ReportManager's loading of a QueryInterface
 * by class name. Connection settings come from system properties named by a section prefix plus
 * _DRIVER, _URL, _USER and _PASSWORD. They are set once for the class and cleared afterwards. The
 * in-memory H2 database uses DB_CLOSE_DELAY=-1, so it survives between connections, and H2's
 * session_id() tells a fresh connection from a reused one.
 */
package com.fs.dev.rpt.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.rpt.util.ReportableElement;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportHandlerTest {
	/**
	 * Lists every property set in settings(), so clear() removes them all and later test classes
	 * see none of them.
	 */
	private static final String[] NAMES = { "H2_DRIVER", "H2_URL", "H2_USER", "H2_PASSWORD", "NOUSER_DRIVER" };

	@BeforeClass
	public static void settings() {
		System.setProperty("H2_DRIVER", "org.h2.Driver");
		System.setProperty("H2_URL", "jdbc:h2:mem:handler;DB_CLOSE_DELAY=-1");
		System.setProperty("H2_USER", "sa");
		System.setProperty("H2_PASSWORD", "");
		// The NOUSER section has only a driver setting, so its lookup is expected to fail on the
		// user check.
		System.setProperty("NOUSER_DRIVER", "no.such.Driver");
	}

	@AfterClass
	public static void clear() {
		for (String name : NAMES)
			System.clearProperty(name);
	}

	private static int session(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("select session_id()");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void directAndPooledConnectionsForASection() throws Exception {
		Connection direct = ReportHandler.getNewConnection("H2", false);
		assertTrue(direct instanceof ConnectionAdapter);
		int first = session(direct);
		direct.close();
		Connection again = ReportHandler.getNewConnection("H2", false);
		// Without pooling, each call opens its own session, so the session ids differ after close.
		assertNotEquals(first, session(again));
		again.close();

		Connection pooled = ReportHandler.getNewConnection("H2", true);
		int shared = session(pooled);
		pooled.close();
		pooled = ReportHandler.getNewConnection("H2", true);
		// With pooling, the test expects the same session back after close, which shows the
		// connection was reused.
		assertEquals(shared, session(pooled));
		pooled.close();
	}

	@Test
	public void aMissingSettingNamesItsSection() throws Exception {
		try {
			ReportHandler.getNewConnection("NONE", false);
			fail();
		} catch (java.sql.SQLException ex) {
			// The error message names the section whose driver setting is absent.
			assertEquals("Driver name is not specified (NONE)", ex.getMessage());
		}
		try {
			ReportHandler.getNewConnection("NOUSER", false);
			fail();
		} catch (java.sql.SQLException ex) {
			assertEquals("User is not specified (NOUSER)", ex.getMessage());
		}
	}

	/**
	 * Public and static, so it can be created from its binary name without an enclosing instance.
	 */
	public static class Query implements QueryInterface {
		public ResultSet executeQuery(Connection conn, ReportableElement rbl, ItemElement item) {
			return null;
		}
	}

	@Test
	public void aQueryClassIsLoadedByName() {
		ReportManager man = new ReportManager();
		man.setQueryInterface(Query.class.getName());
		assertTrue(man.getQueryInterface() instanceof Query);
		man.setQueryInterface("no.such.Query");
		// An unknown class name leaves getQueryInterface null.
		assertNull(man.getQueryInterface());
		man.setQueryInterface(Query.class.getName());
		// A class that exists but does not implement QueryInterface also leaves null, and it
		// replaces the instance loaded just before.
		man.setQueryInterface("java.lang.Object");
		assertNull(man.getQueryInterface());
	}
}
