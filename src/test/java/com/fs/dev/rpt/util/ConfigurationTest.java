/*
 * Tests Configuration in three ways. First, its command-line main, which loads a file, prints a
 * report, saves a copy and prints the report groups. Second, how reports are grouped. Third, a
 * save-and-load round trip that has to keep the paths, the groups and every item and parameter
 * setting.
 */
package com.fs.dev.rpt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.dev.rpt.Console;

import java.io.File;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String config = new File("src/test/resources/test_config.xml").getAbsolutePath();

	@Test
	public void readsPrintsAndSavesTheConfiguration() throws Exception {
		String saved = new File(folder.getRoot(), "saved.xml").getPath();
		// -f names the file, -r the report to print, -s the file to save to, and -g the groups,
		// where * selects all.
		String out = Console.out(() -> Configuration.main(new String[] { "-f", config, "-r", "shell", "-s", saved, "-g", "*" }));
		assertTrue(out, out.contains("path = /data/in\n"));
		// toString shows null for path and outpath because the shell report sets neither
		// attribute.
		assertTrue(out, out.contains("{name=shell,title=Shell report,group=demo,path=null,outpath=null,items=["));
		// Groups print as a map from group to a map of report name to title.
		assertTrue(out, out.contains("{demo={shell=Shell report, two=Two items}}"));
		// Loading the saved copy shows that main wrote a readable configuration.
		out = Console.out(() -> Configuration.main(new String[] { "-f", saved, "-r", "two" }));
		assertTrue(out, out.contains("{name=two,title=Two items,group=demo,"));
	}

	@Test
	public void groupsSelectTheirReports() throws Exception {
		Configuration conf = new Configuration();
		conf.loadXML("<config><report name='a' title='A' group='g1' groupname='G one'/><report name='b' title='B' group='g2'/>"
				+ "<report name='c' title='C' group='g1'/><report name='d' title='D'/></config>");
		// Report d has no group, so it is left out of every grouping, while getReports still
		// counts all four reports.
		assertEquals("{g1={a=A, c=C}, g2={b=B}}", conf.getReportGroups(new String[] { "*" }).toString());
		// Unknown group names are skipped without an error.
		assertEquals("{g2={b=B}}", conf.getReportGroups(new String[] { "g2", "none" }).toString());
		assertEquals("{g1={a=A, c=C}, g2={b=B}}", conf.getReportGroups(new String[] { "g1", "g2" }).toString());
		assertEquals("{a=A, c=C}", conf.getReportByGroup("g1").toString());
		assertEquals(4, conf.getReports().size());
	}

	@Test
	public void whatIsSavedLoadsBack() throws Exception {
		Configuration conf = new Configuration();
		conf.load(config);
		File saved = new File(folder.getRoot(), "saved.xml");
		conf.save(saved.getPath());
		Configuration back = new Configuration();
		back.load(saved);
		assertEquals("/data/in", back.getPath());
		assertEquals("/data/out/", back.getOutpath());
		assertEquals(conf.getReportGroups().toString(), back.getReportGroups().toString());
		ReportElement report = back.getReportElement("shell");
		ItemElement item = (ItemElement) report.items().elementAt(0);
		assertEquals("hi", item.getSource());
		assertEquals("echo", item.getExecuter());
		assertEquals("greet.txt", item.getTarget());
		StringBuilder values = new StringBuilder();
		for (ParamElement p : item.statement.params())
			values.append(p.getName()).append('=').append(p.getValue()).append(' ');
		// The amount param has no value and prints null. Values starting with # stay as written in
		// the file.
		assertEquals("user=#knuser branch=#knbranch day=#kndate amount=null note=memo ", values.toString());
		assertEquals(2, back.getReportElement("two").items().size());
		item = (ItemElement) back.getReportElement("lone").items().elementAt(0);
		// One joined string checks every flag and setting of the lone report's item, so a field
		// lost on save changes the string.
		assertEquals("true false - Watch Fail Again Ask Sheet A false false {k=v} true", item.isUpload() + " " + item.isTiming() + " "
				+ item.getSeparator() + " " + item.getObserver() + " " + item.getExceptioner() + " " + item.getRepeater() + " " + item.getQuerier()
				+ " " + item.getSheetname() + " " + item.isChecking() + " " + item.isSelected() + " " + item.getProperties()
				+ " " + item.statement.params().elementAt(0).isArray());
	}
}
