// Stand-in for the maker's report engine base: a process that names its output file.
package com.fs.dev.report;

import com.fs.dev.template.ProcessTemplate;

public class JReportTemplate extends ProcessTemplate {
	protected String outputFile;

	public JReportTemplate(String name) {
		super(name);
	}

	public String getOutputFile() {
		return outputFile;
	}

	/** The stand-in is its own reportable. */
	public JReportTemplate getReportable() {
		return this;
	}
}
