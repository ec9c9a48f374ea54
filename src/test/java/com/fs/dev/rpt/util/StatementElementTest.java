/*
 * Tests StatementElement and ParamElement against an in-memory H2 database that is rebuilt for
 * each test. It covers binding typed ?name parameters, resolving # placeholders from a Parameter,
 * nested statement-element children that run before the outer SQL, error codes treated as
 * cancellation, reading values from HTTP requests and uploads, cloning, and the XML round trip.
 * open() creates sale with one row plus empty log and copy tables. close() drops everything and
 * clears the cancellation property, so tests do not leak into each other.
 */
package com.fs.dev.rpt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fs.dev.template.Parameter;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class StatementElementTest {
	private Connection con;

	@Before
	public void open() throws Exception {
		// The named memory database lives as long as this connection is open, and close() still
		// drops all objects first.
		con = DriverManager.getConnection("jdbc:h2:mem:stm", "sa", "");
		try (Statement stm = con.createStatement()) {
			stm.execute("create table sale(id int primary key, amount decimal(10,2), qty int, sold date, at_time time, stamp timestamp, note varchar(20))");
			stm.execute("insert into sale values(1, 1000.50, 1000, date '2024-03-05', time '10:20:30', timestamp '2024-03-05 10:20:30', 'alice')");
			stm.execute("create table log(note varchar(20))");
			stm.execute("create table copy(note varchar(20))");
		}
	}

	@After
	public void close() throws Exception {
		System.clearProperty("ERROR_CANCELATION_CODE");
		try (Statement stm = con.createStatement()) {
			stm.execute("drop all objects");
		}
		con.close();
	}

	/**
	 * Parses an XML string and wraps its root element, which has to be a statement.
	 */
	static StatementElement statement(String xml) throws Exception {
		return new StatementElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement());
	}

	private static ParamElement param(StatementElement stm, int index) {
		return stm.params().elementAt(index);
	}

	@Test
	public void queryBindsTheParametersByType() throws Exception {
		// Values use display formats, such as numbers grouped with commas and a day/month/year
		// date. The query matches the row, which shows they are converted to the column types.
		StatementElement stm = statement("<statement><sql>select id from sale where amount = ?amount and qty = ?qty and sold = ?day"
				+ " and at_time = ?at and stamp = ?stamp and note = ?who</sql>"
				+ "<param name='amount' type='decimal' value='1,000.50'/><param name='qty' type='integer' value='1,000'/>"
				+ "<param name='day' type='date' value='05/03/2024'/><param name='at' type='time' value='10:20:30'/>"
				+ "<param name='stamp' type='timestamp' value='2024-03-05 10:20:30'/><param name='who' value='#knuser'/></statement>");
		Parameter parameter = new Parameter();
		parameter.setUser("alice");
		// obtain resolves #knuser to the Parameter's user before query binds it.
		stm.obtain(parameter);
		ResultSet rs = stm.query(con);
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));

		// Setting day to a different date after obtain is used on the next query, which then finds
		// no row.
		param(stm, 2).setValue("2024-03-06");
		assertTrue(!stm.query(con).next());
	}

	@Test
	public void wrongTypesAndUnresolvedParametersFail() throws Exception {
		StatementElement stm = statement("<statement><sql>select id from sale where amount = ?amount</sql><param name='amount' type='decimal'/></statement>");
		// An Integer where a decimal is declared is rejected with a message naming both the
		// parameter and the type.
		param(stm, 0).setValue(Integer.valueOf(1));
		try {
			stm.query(con);
			fail();
		} catch (Exception ex) {
			assertEquals("Parameter(amount) is invalid type(decimal)", ex.getMessage());
		}
		stm = statement("<statement><statement-element><sql>insert into log values(?a)</sql><param name='a'/></statement-element>"
				+ "<sql>insert into log values(?b)</sql><param name='b' value='#knbranch'/><param name='c' value='#date'/></statement>");
		try {
			// execute reaches the inner statement first, so only a is reported. verify collects
			// every unassigned parameter, here a and b, because #knbranch has no Parameter to
			// resolve it.
			stm.execute(con);
			fail();
		} catch (Exception ex) {
			assertEquals("Parameter(a) may not be assigned", ex.getMessage());
		}
		try {
			stm.verify();
			fail();
		} catch (Exception ex) {
			assertEquals("Parameter(a,b) may not be assigned", ex.getMessage());
		}
		// #date needs no Parameter, and by this point it holds a java.sql.Date.
		assertTrue(param(stm, 1).getValue() instanceof java.sql.Date);
	}

	@Test
	public void innerStatementsRunFirst() throws Exception {
		StatementElement stm = statement("<statement><statement-element><sql>insert into log values(?note)</sql>"
				+ "<param name='note' value='inner'/></statement-element>"
				+ "<sql>insert into copy select note from log</sql></statement>");
		// The inner insert runs before the outer copy, so the copy finds one row and execute
		// returns 1.
		assertEquals(1, stm.execute(con));

		stm = statement("<statement><sql>insert into log values(?note)</sql><param name='note'/></statement>");
		Parameter parameter = new Parameter();
		parameter.setParameter("note", "unbound");
		stm.obtain(parameter);
		// A ?note with no value or default is filled by obtain from the Parameter's named value.
		assertEquals(1, stm.executeUpdate(con));
		ResultSet rs = con.createStatement().executeQuery("select count(*) from log where note = 'unbound'");
		rs.next();
		assertEquals(1, rs.getInt(1));
	}

	@Test
	public void listedErrorCodesCountAsCancellation() throws Exception {
		// Id 1 already exists, so this insert breaks the primary key, and the first run captures
		// H2's error code for that failure.
		StatementElement stm = statement("<statement><sql>insert into sale(id) values(1)</sql></statement>");
		int code = 0;
		try {
			stm.execute(con);
			fail();
		} catch (SQLException ex) {
			code = ex.getErrorCode();
		}
		// Listing that code in the comma-separated ERROR_CANCELATION_CODE makes execute return 0
		// instead of throwing, and keeps the exception in getThrowable.
		System.setProperty("ERROR_CANCELATION_CODE", "1," + code);
		assertEquals(0, stm.execute(con));
		assertEquals(code, ((SQLException) stm.getThrowable()).getErrorCode());
	}

	@Test
	public void obtainTakesTheRequestFields() throws Exception {
		StatementElement stm = statement("<statement><statement-element><param name='a'/></statement-element>"
				+ "<param name='a'/><param name='b' value='kept'/></statement>");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("a", "x");
		// The request field fills a in the outer params and in the nested statement element. b,
		// absent from the request, keeps its own value.
		stm.obtain(request);
		assertEquals("x", param(stm, 0).getValue());
		assertEquals("kept", param(stm, 1).getValue());
		assertEquals("x", param(stm.getElements().elementAt(0), 0).getValue());

		// A SmartUpload text field replaces b even though it already had a value.
		stm.obtain(com.fs.dev.rpt.aps.ReportManagerWebTest.upload("b", null, "y".getBytes()));
		assertEquals("y", param(stm, 1).getValue());
	}

	@Test
	public void defaultsComeFromTheParameterOrTheClock() throws Exception {
		StatementElement stm = statement("<statement><param name='u' default='#knuser'/><param name='b' default='#KNBRANCH'/>"
				+ "<param name='d' default='#kndate'/><param name='t' default='#date'/><param name='p' default='plain'/><param name='n'/></statement>");
		Parameter parameter = new Parameter();
		parameter.setUser("alice");
		parameter.setBranch("HQ");
		parameter.setDate(java.sql.Date.valueOf("2024-03-05"));
		StringBuilder buf = new StringBuilder();
		for (ParamElement p : stm.params())
			buf.append(p.parseDefaultValue(parameter)).append('|');
		// #knuser, #KNBRANCH (case is ignored), #kndate in dd/MM/yyyy, #date as today, plain text
		// unchanged, and no default as an empty string.
		assertEquals("alice|HQ|05/03/2024|" + new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + "|plain||", buf.toString());
		// Without a user in the Parameter, the placeholder comes back unchanged.
		assertEquals("#knuser", param(stm, 0).parseDefaultValue(new Parameter()));
	}

	@Test
	public void aCloneKeepsItsValuesToItself() throws Exception {
		StatementElement original = statement("<statement><sql>select ?u</sql><param name='u' value='#knuser'/>"
				+ "<statement-element><param name='v' value='#knuser'/></statement-element></statement>");
		// Filling the clone, nested params included, leaves the original's params as written,
		// which shows they are not shared.
		StatementElement copy = (StatementElement) original.clone();
		Parameter parameter = new Parameter();
		parameter.setUser("alice");
		copy.obtain(parameter);
		copy.verify();
		assertEquals("alice", param(copy, 0).getValue());
		assertEquals("alice", param(copy.getElements().elementAt(0), 0).getValue());
		assertEquals("#knuser", param(original, 0).getValue());
		assertEquals("#knuser", param(original.getElements().elementAt(0), 0).getValue());
	}

	@Test
	public void theXMLFormReadsBack() throws Exception {
		// The escaped <, quotes and & in the sql and the caption have to survive toXML and parsing
		// back.
		StatementElement stm = statement("<statement><sql>select 1 where 2 &lt; ?a</sql><param name='a' caption='&quot;b&quot; &amp; &lt;c&gt;'/></statement>");
		StatementElement back = statement(stm.toXML());
		assertTrue(back.toString().contains("{sql=select 1 where 2 < ?a "));
		assertEquals("\"b\" & <c>", param(back, 0).getCaption());
	}

	@Test
	public void indentedValueChildKeepsItsValue() throws Exception {
		// Indentation around a value child does not hide its value, and a param with only
		// whitespace text has no value.
		StatementElement stm = statement("<statement>\n  <param name='a'>\n    <value>x</value>\n  </param>\n</statement>");
		assertEquals("x", param(stm, 0).getValue());
		assertNull(param(statement("<statement><param name='b'>  </param></statement>"), 0).getValue());
	}
}
