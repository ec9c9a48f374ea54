/*
 * Tests ReportManager from end to end: the command-line main with a configuration file, runs of a
 * ReportElement with a Parameter, ReportFactory's choice of process for an item, and how input and
 * output folders fall back from item to report to manager. Configurations come either from
 * src/test/resources/test_config.xml or from inline report XML that config() wraps in a config
 * element. Printed output from main is captured with Console.
 */
package com.fs.dev.rpt.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fs.dev.report.JReport;
import com.fs.dev.rpt.Console;
import com.fs.dev.rpt.Reporter;
import com.fs.dev.rpt.util.Configuration;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.template.Parameter;
import com.fs.dev.template.ProcessTemplate;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String config = new File("src/test/resources/test_config.xml").getAbsolutePath();

	/**
	 * Package-visible and static, so other tests in this package can build a Configuration from
	 * inline report elements.
	 */
	static Configuration config(String reports) throws Exception {
		Configuration config = new Configuration();
		config.loadXML("<config>" + reports + "</config>");
		return config;
	}

	/**
	 * Wraps one item in a report named r and returns it, since the factory checks need a single
	 * item.
	 */
	private static ItemElement item(String xml) throws Exception {
		return (ItemElement) config("<report name='r'>" + xml + "</report>").getReportElement("r").items().elementAt(0);
	}

	@Test
	public void runsTheItemsOfAReportFromTheCommandLine() throws Exception {
		// The -d and -pr values are given in input formats. The expected line shows the day
		// without separators and the amount "1,234.50" as 1234.50, so this checks the conversion.
		String out = Console.out(() -> ReportManager.main(new String[] { "-f", config, "-p", "shell", "-u", "alice", "-b", "HQ",
				"-d", "2024-03-05", "-pr", "amount=1,234.50" }));
		assertTrue(out, out.contains("\nhi alice HQ 20240305 1234.50 memo\n"));
		// The output line joins the report item's target to the configuration's output folder.
		assertTrue(out, out.contains("output = /data/out/greet.txt\n"));
	}

	@Test
	public void anUnresolvedParameterOrAnUnknownReportRunsNothing() throws Exception {
		Configuration conf = new Configuration();
		conf.load(config);
		ReportManager man = new ReportManager();
		man.setReportElement(conf.getReportElement("two"));
		Parameter param = new Parameter();
		param.setUser("alice");
		param.setParameter("other", "x");
		man.setParameter(param);
		// The report needs a parameter named missing that neither the user nor "other" supplies,
		// so run ends with an error and an empty HTML message.
		man.run();
		assertTrue(man.isError());
		assertEquals("Parameter(missing) may not be assigned", man.getErrorMessage());
		assertEquals("", man.fetchHTMLMessage());

		String out = Console.out(() -> ReportManager.main(new String[] { "-f", config, "-p", "nope", "-u", "alice" }));
		assertTrue(out, out.contains("output = \n"));
		// An unknown report name gives an empty output, and neither the handler-loading nor the
		// verifying log line is printed.
		assertFalse(out, out.contains("loading handler") || out.contains("verifying"));
	}

	@Test
	public void theFactoryPicksTheProcessFromTheHandler() throws Exception {
		// An item with an executer and no handler is expected to become a shell Reporter that
		// carries the executer, source and command.
		ProcessTemplate shell = ReportFactory.getInstance().getReporter(item("<item><executer>sh</executer><source>x.sh</source><command>go</command></item>"));
		assertEquals("sh", ((Reporter) shell).getShell());
		assertEquals("x.sh", ((Reporter) shell).getReport());
		assertEquals("go", ((Reporter) shell).getCommand());

		// A short handler name resolves to Reporter. With an explicit path, the source becomes the
		// file name and the path is kept as given.
		ProcessTemplate other = ReportFactory.getInstance().getReporter(item("<item><handler>Reporter</handler><path>/p/</path><source>none.txt</source></item>"));
		assertTrue(other instanceof Reporter);
		assertNull(((Reporter) other).getShell());
		assertEquals("/p/", other.getProperties().get("path"));
		assertEquals("none.txt", other.getProperties().get("file"));

		File data = folder.newFile("data.txt");
		// With no path, a source that is an existing absolute file is split into its parent folder
		// plus separator and its name.
		other = ReportFactory.getInstance().getReporter(item("<item><handler>com.fs.dev.rpt.Reporter</handler><source>" + data + "</source></item>"));
		assertEquals(folder.getRoot() + File.separator, other.getProperties().get("path"));
		assertEquals("data.txt", other.getProperties().get("file"));
		// For a relative source, the path is expected to make path plus name an existing file.
		other = ReportFactory.getInstance().getReporter(item("<item><handler>Reporter</handler><source>pom.xml</source></item>"));
		assertTrue(new File(other.getProperties().get("path") + "pom.xml").isFile());

		assertTrue(ReportFactory.getInstance().getReporter(item("<item><handler>com.fs.dev.report.JReport</handler></item>")) instanceof JReport);
	}

	@Test
	public void theEngineAndAnotherProcessRunThroughTheManager() throws Exception {
		// The first item runs JReport, which writes SALES.txt with #knuser resolved to the user.
		// The second item echoes its source into the HTML message.
		Configuration conf = config("<report name='r'>"
				+ "<item><handler>com.fs.dev.report.JReport</handler><programid>SALES</programid><path>" + folder.getRoot() + "</path>"
				+ "<statement><param name='user' value='#knuser'/></statement></item>"
				+ "<item><handler>Reporter</handler><executer>echo</executer><source>from item</source></item></report>");
		ReportManager man = new ReportManager();
		man.setReportElement(conf.getReportElement("r"));
		Parameter param = new Parameter();
		param.setUser("alice");
		man.setParameter(param);
		man.run();
		assertFalse(man.getErrorMessage(), man.isError());
		File output = new File(folder.getRoot(), "SALES.txt");
		// Only the JReport file is listed as output, and the echo item adds none.
		assertEquals(output.getPath(), man.getOutputFiles());
		assertTrue(new String(Files.readAllBytes(output.toPath())).contains("arguments = [alice]"));
		assertTrue(man.fetchHTMLMessage().contains("from item<br>"));
	}

	@Test
	public void pathAndOutputFolderFallBack() throws Exception {
		Configuration conf = config("<report name='a' outpath='/r/out'>"
				+ "<item><outpath>/i/out</outpath><target>t1</target></item><item><target>t2</target></item></report>"
				+ "<report name='b'><item><path>/i/in/</path><target>t3</target></item><item><target>t4</target></item></report>"
				+ "<report name='c'><item><target>t5</target></item></report>");
		ReportManager man = new ReportManager();
		man.setReportElement(conf.getReportElement("a"));
		man.prepareProcessor();
		// t1 takes its item's outpath and t2 falls back to the report's outpath. Outputs are
		// joined by commas in item order.
		assertEquals("/i/out/t1,/r/out/t2", man.getOutput());

		man = new ReportManager();
		man.setReportElement(conf.getReportElement("b"));
		man.setPath("/m/in");
		man.prepareProcessor();
		// With no outpath anywhere, the item path is used, or else the manager path with a
		// separator added ("/m/in" becomes "/m/in/t4").
		assertEquals("/i/in/t3,/m/in/t4", man.getOutput());

		man.setOutpath("/m/out");
		man.prepareProcessor();
		// Once the manager outpath is set, it wins over both the item path and the manager path.
		assertEquals("/m/out/t3,/m/out/t4", man.getOutput());

		man = new ReportManager();
		man.setReportElement(conf.getReportElement("c"));
		man.prepareProcessor();
		// With no folder at any level, the target is used as it is.
		assertEquals("t5", man.getOutput());
	}

	@Test
	public void theDefaultInstanceHasASlot() {
		assertSame(ReportManager.getInstance(), ReportManager.getInstance());
		// The no-argument instance is one shared default, distinct from a named slot.
		assertFalse(ReportManager.getInstance() == ReportManager.getInstance("other"));
	}
}
