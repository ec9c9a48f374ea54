/*
 * Tests the command-line Reporter by writing a shell script into a temporary folder and running it
 * through sh. The tests check both the captured output and the reporter's error state.
 */
package com.fs.dev.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReporterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String script(String text) throws Exception {
		File file = folder.newFile("report.sh");
		Files.write(file.toPath(), text.getBytes());
		return file.getPath();
	}

	@Test
	public void runsAShellReport() throws Exception {
		// The script echoes its positional arguments, so the expected line shows the -cmd value as
		// $1 and the two trailing arguments as $2 and $3.
		String script = script("echo \"cmd=$1 args=$2,$3\"\n");
		String out = Console.out(() -> Reporter.main(new String[] { "-shell", "sh", "-rpt", script, "-cmd", "go", "a", "b" }));
		assertTrue(out, out.contains("\ncmd=go args=a,b\n"));
		assertTrue(Console.out(() -> Reporter.main(new String[0])).startsWith("USAGE"));
	}

	@Test(timeout = 30000)
	public void theErrorStreamMarksAnError() throws Exception {
		Reporter reporter = new Reporter();
		// Writes 30000 lines of "bad\n" (4 bytes each) to stderr. The test expects all 120000
		// characters kept as the error message, and the timeout fails the test if the run hangs.
		reporter.readArguments(new String[] { "-shell", "sh", "-rpt", script("yes bad | head -n 30000 >&2\necho out\n") });
		reporter.run();
		assertTrue(reporter.isError());
		assertEquals(120000, reporter.getErrorMessage().length());
		assertTrue(reporter.getErrorMessage().startsWith("bad\n"));
	}
}
