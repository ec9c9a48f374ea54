/*
 * Tests ReportManager's web-facing parts: saving multipart uploads for upload items, file naming,
 * background runs, finding the configuration under a web application root, and deleting old output
 * files. upload() builds a real multipart body with boundary XYZ and parses it with SmartUpload,
 * so the manager sees uploaded files as a browser would send them. manager() sets the report's
 * output folder to the temporary folder, which is where read() looks for saved files.
 */
package com.fs.dev.rpt.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fs.dev.rpt.util.Configuration;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.template.Parameter;
import com.jspsmart.upload.SmartUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class ReportManagerWebTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A multipart request of (field, file name or null for a text field, content) triples. */
	public static SmartUpload upload(Object... fields) throws Exception {
		// fields must hold whole triples, so its length must be a multiple of three.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 3) {
			body.write(("--XYZ\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\""
					+ (fields[i + 1] == null ? "" : "; filename=\"" + fields[i + 1] + "\"") + "\r\n\r\n").getBytes());
			body.write((byte[]) fields[i + 2]);
			body.write("\r\n".getBytes());
		}
		// The boundary with two trailing dashes closes the multipart body.
		body.write("--XYZ--\r\n".getBytes());
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=XYZ");
		request.setContent(body.toByteArray());
		SmartUpload uploader = new SmartUpload();
		uploader.initialize(null, request, new MockHttpServletResponse());
		// Parses the body, so the fields and files can be read from the returned uploader.
		uploader.upload();
		return uploader;
	}

	private ReportManager manager(String items) throws Exception {
		ReportManager man = new ReportManager();
		man.setReportElement(ReportManagerTest.config("<report name='r' outpath='" + folder.getRoot() + "'>" + items + "</report>").getReportElement("r"));
		return man;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()));
	}

	@Test
	public void uploadSavesEachFileForItsItem() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("inner.txt"));
			out.write("zipped".getBytes());
		}
		// The three upload items match the three file fields in order. The first item uses auto
		// naming with type csv and separator "-".
		ReportManager man = manager("<item upload='true' naming='auto' type='csv' separator='-'><executer>cat</executer><source>input</source></item>"
				+ "<item upload='true'><executer>true</executer><source>skipped</source></item>"
				+ "<item upload='true'><executer>true</executer><source>archive</source></item>");
		// The first file name carries a Windows folder, the second field has an empty file name
		// and no content, and the third is a zip archive.
		man.upload(upload("f1", "C:\\data\\in.csv", "a,b".getBytes(), "f2", "", new byte[0], "f3", "data.2024.zip", zip.toByteArray()));
		ItemElement first = (ItemElement) man.getReportElement().items().elementAt(0);
		String saved = new File(first.getSource()).getName();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// Auto naming gives source, date, six-digit time and a number joined by the item
		// separator, then the type extension, for example input-<today>-<hhmmss>-<n>.csv.
		assertTrue(saved, saved.matches("input-" + today + "-\\d{6}-\\d+\\.csv"));
		assertEquals("a,b", read(saved));
		// The recorded upload name drops the Windows folder.
		assertEquals("in.csv", first.getUploadedFile());
		// An empty file field leaves its item's source unchanged.
		assertEquals("skipped", ((ItemElement) man.getReportElement().items().elementAt(1)).getSource());
		// The zip upload is expanded into the output folder under its entry names.
		assertEquals("zipped", read("inner.txt"));
		man.run();
		assertFalse(man.getErrorMessage(), man.isError());
		// The cat item prints the saved file, which shows the first item's source now points at
		// it.
		assertTrue(man.fetchHTMLMessage().contains("a,b<br>"));
	}

	@Test
	public void uploadTakesTheTypeExtensionUnlessTheNameHasOne() throws Exception {
		// Auto naming with the time, date and random parts all off leaves just the source name
		// plus an extension.
		String flags = "naming='auto' timing='false' currenting='false' randomize='false'";
		ReportManager man = manager("<item upload='true' type='excel' " + flags + "><source>x</source></item>"
				+ "<item upload='true' type='xml' " + flags + "><source>y</source></item>"
				+ "<item upload='true' " + flags + "><source>z</source></item>"
				+ "<item upload='true' type='csv' " + flags + "><source>named.dat</source></item>");
		man.upload(upload("a", "a.txt", "1".getBytes(), "b", "b.txt", "2".getBytes(), "c", "c", "3".getBytes(), "d", "d.txt", "4".getBytes()));
		// excel maps to .xls, xml to .xml and no type to .txt. A source that already has an
		// extension keeps it over the type.
		assertEquals("1", read("x.xls"));
		assertEquals("2", read("y.xml"));
		assertEquals("3", read("z.txt"));
		assertEquals("4", read("named.dat"));
	}

	/**
	 * Runs the manager on its own thread and polls up to 500 times at 20 ms (about ten seconds)
	 * until it reports finished.
	 */
	private static ReportManager background(String user) throws Exception {
		ReportManager man = new ReportManager("hello");
		Parameter param = new Parameter();
		param.setUser(user);
		man.setParameter(param);
		man.start();
		for (int i = 0; i < 500 && !man.isFinished(); i++)
			Thread.sleep(20);
		return man;
	}

	@Test
	public void backgroundRunsKeepTheirOwnUser() throws Exception {
		String alice = background("alice").fetchHTMLMessage();
		String bob = background("bob").fetchHTMLMessage();
		// Each run's message is wrapped in @START and @END markers and holds its own user, so the
		// second run does not see the first run's user.
		assertTrue(alice, alice.startsWith("@START(Reporter)<br>\n") && alice.contains("\nhello alice<br>\n") && alice.endsWith("@END(Reporter)<br>\n"));
		assertTrue(bob, bob.contains("\nhello bob<br>\n"));
	}

	@Test
	public void theWebConfigurationIsUnderTheApplicationRoot() throws Exception {
		File classes = new File(folder.getRoot(), "WEB-INF/classes");
		classes.mkdirs();
		Files.write(new File(classes, "report_config.xml").toPath(), "<config><report name='web'/></config>".getBytes());
		// The mock context's resource base is the temporary folder, so getConfiguration is
		// expected to read WEB-INF/classes/report_config.xml under it.
		MockHttpServletRequest request = new MockHttpServletRequest(new MockServletContext("file:" + folder.getRoot()));
		Configuration config = ReportManager.getConfiguration(request);
		assertNotNull(config.getReportElement("web"));
	}

	@Test
	public void removePreviousFilesKeepsTheRecentOnes() throws Exception {
		File old = folder.newFile("old.txt");
		// Backdates the file by three days (259,200,000 ms).
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
		File recent = folder.newFile("recent.txt");
		// With 1 as the age limit, the three-day-old file is deleted and the one just created
		// stays.
		ReportManager.removePreviousFiles(folder.getRoot().getPath(), 1);
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void namingKeepsTheNamesOwnExtension() {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// A name that already has an extension keeps it and ignores the default.
		assertEquals("out.pdf", ReportManager.getNaming("out.pdf", ".txt", false, false, false, "-"));
		// A leading dot does not count as an extension, and a default given without a dot gets
		// one.
		assertEquals(".profile.txt", ReportManager.getNaming(".profile", "txt", false, false, false, null));
		// Only the date part is on, giving name, separator, yyyyMMdd, extension.
		assertEquals("out-" + today + ".txt", ReportManager.getNaming("out", ".txt", false, true, false, "-"));
		// Timing adds six digits and randomize adds a number. With a null separator the parts are
		// joined by an underscore.
		assertTrue(ReportManager.getNaming("out", ".txt", true, false, false, null).matches("out_\\d{6}\\.txt"));
		assertTrue(ReportManager.getNaming("out", ".txt", false, false, true, null).matches("out_\\d+\\.txt"));
		// The two-argument form turns on the date, time and random parts, keeps the folder prefix,
		// and keeps the name's own csv extension.
		assertTrue(ReportManager.getNaming("a/out.csv", ".txt").matches("a/out_" + today + "_\\d{6}_\\d+\\.csv"));
	}
}
