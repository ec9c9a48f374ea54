// Plain stand-in for the maker's report engine (a renderer, not rebuilt here): it keeps what it is
// given and writes one text file listing its layout, properties, parameter and arguments.
package com.fs.dev.report;

import com.fs.dev.template.Parameter;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JReport extends JReportTemplate {
	private String programid;
	private String section;
	private String centerSection;
	private String globalSection;
	private String reportable;
	private String realPath;
	private String layoutFile;
	private String type = "txt";
	private Map extendProperties = new HashMap();

	public JReport() {
		super("JReport");
	}

	public void execute(Map transientVar) throws Exception {
		File file = new File(realPath == null ? "." : realPath, (programid == null ? getName() : programid) + "." + type);
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
			out.println("layout = " + layoutFile);
			out.println("reportable = " + reportable);
			out.println("sections = " + section + "," + centerSection + "," + globalSection);
			out.println("properties = " + getProperties());
			out.println("extend properties = " + extendProperties);
			Parameter parameter = getParameter();
			out.println("parameter = " + (parameter == null ? null : parameter.getUser() + "," + parameter.getBranch() + "," + parameter.getDate()));
			out.println("arguments = " + Arrays.toString(getArguments()));
		}
		outputFile = file.getPath();
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setCenterSection(String centerSection) {
		this.centerSection = centerSection;
	}

	public void setGlobalSection(String globalSection) {
		this.globalSection = globalSection;
	}

	public void setReportable(String reportable) {
		this.reportable = reportable;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public void setLayoutFile(String layoutFile) {
		this.layoutFile = layoutFile;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void retain(Map args) {
		if (args != null)
			extendProperties.putAll(args);
	}
}
