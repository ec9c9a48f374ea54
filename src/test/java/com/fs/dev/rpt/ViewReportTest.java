/*
 * Drives the ViewReport servlet with Spring mock requests that share one session. First a POST
 * sends the settings as a serialized Hashtable, then GETs ask for one screen of a report file by
 * page number. The report file is written under a site/branch/user folder inside the posted output
 * folder, matching the posted site, branch and user id. The tests fix the paging at 420 lines per
 * screen, with prev and next links only where a neighbouring screen exists.
 */
package com.fs.dev.rpt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class ViewReportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ViewReport servlet = new ViewReport();
	private MockHttpSession session = new MockHttpSession();

	/**
	 * Runs before each test, so the shared session already holds the posted settings when screen()
	 * sends its GETs.
	 */
	@Before
	public void post() throws Exception {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		ht.put("userid", "alice");
		ht.put("branch", "HQ");
		ht.put("site", "S1");
		ht.put("desc", "Sales");
		ht.put("pathout", folder.getRoot().getPath() + "/");
		ht.put("frompage", "0");
		ht.put("topage", "0");
		ht.put("sumpage", "42");
		ht.put("viewflag", "Y");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(ht);
		}
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/ViewReport");
		request.setSession(session);
		request.setParameter("progname", "sales");
		// The settings go as the Java-serialized request body, not as form parameters.
		request.setContent(bytes.toByteArray());
		servlet.service(request, new MockHttpServletResponse());
	}

	/**
	 * Lines are numbered from 1, each on its own line, so a screen's range can be checked by its
	 * first and last line.
	 */
	private void report(int lines) throws Exception {
		File file = new File(folder.getRoot(), "S1/HQ/alice/SALES.CTR");
		file.getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(file)) {
			for (int i = 1; i <= lines; i++)
				out.println("line " + i);
		}
	}

	private String screen(int page) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ViewReport");
		request.setSession(session);
		request.setParameter("progname", "sales");
		request.setParameter("page", "" + page);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response.getContentAsString();
	}

	@Test
	public void postedSettingsShowTheFirstAndTheLastScreen() throws Exception {
		// 1000 lines at 420 per screen make three screens: 1-420, 421-840 and 841-1000.
		report(1000);
		String first = screen(0);
		assertTrue(first.contains("\nline 1\n") && first.contains("\nline 420\n"));
		assertFalse(first.contains("\nline 421\n"));
		String last = screen(2);
		assertTrue(last.contains("\nline 841\n") && last.contains("\nline 1000\n"));
		// The last screen holds only 160 lines, and the "null" check shows it is not padded past
		// the end of the file.
		assertFalse(last.contains("\nline 840\n") || last.contains("\nnull\n"));
	}

	@Test
	public void eachScreenCarriesItsLinks() throws Exception {
		report(1000);
		String first = screen(0);
		// Each link's href ends with the target page index, so the first screen links only
		// forward, to page 1.
		assertTrue(first.contains("page=1\"> next"));
		assertFalse(first.contains("> prev"));
		String middle = screen(1);
		assertTrue(middle.contains("\nline 421\n") && middle.contains("\nline 840\n"));
		assertFalse(middle.contains("\nline 420\n") || middle.contains("\nline 841\n"));
		// The middle screen links both ways, to the pages on either side of it.
		assertTrue(middle.contains("page=0\"> prev") && middle.contains("page=2\"> next"));
		String last = screen(2);
		assertTrue(last.contains("page=1\"> prev"));
		assertFalse(last.contains("> next"));
	}

	@Test
	public void aShortReportIsOneScreenWithoutLinks() throws Exception {
		report(5);
		String only = screen(0);
		assertTrue(only.contains("\nline 1\n") && only.contains("\nline 5\n"));
		// Five lines fit on one screen, so neither link appears and no padding line is printed.
		assertFalse(only.contains("> next") || only.contains("> prev") || only.contains("\nnull\n"));
	}
}
