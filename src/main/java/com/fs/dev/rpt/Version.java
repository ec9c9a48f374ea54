/*
 * Supplies fixed descriptive text for the package. fetchDefinition returns the class name followed
 * by one entry per line, each a marker and a short note, while fetchVersion returns a single
 * "class=revision" line whose marker matches the last entry of the definition.
 */
package com.fs.dev.rpt;

import com.fs.interfaces.VersionDefinitionInterface;

public class Version implements VersionDefinitionInterface {
	/**
	 * A new buffer is built on every call, so the returned text is never shared between callers.
	 */
	public String fetchDefinition(){
		StringBuffer buffer = new StringBuffer();
		buffer.append(Version.class + "\n");
		buffer.append("FS-20120531-151020 : Initial definition.\n");
		buffer.append("FS-20140716-175000 : Dispatch parameters from statement to properties in template.\n");
		buffer.append("FS-20140717-115555 : ReportManager read parameter into properties in order to set as parameter passing from command line with -pr option.\n");
		buffer.append("FS-20140722-103747 : Recover ReportContent class.\n");
		buffer.append("FS-20151215-103000 : ReportFactory assign within ReportTemplate.\n");
		buffer.append("FS-20151217-144959 : ItemElement support programid tag and use it in ReportFactory.\n");
		buffer.append("FS-20160125-103500 : ItemElement support center & globa section using by ReportFactory\n");
		buffer.append("FS-20160127-122233 : ReportFactory set template as layout file into report processor.\n");
		buffer.append("FS-20160211-093959 : ReportFactory assigned item source as file variable into properties.\n");
		buffer.append("FS-20160215-134000 : ReportFactory assigned item path as path variable into properties.\n");
		// This tab-indented line continues the note of the entry above it rather than starting a
		// new entry.
		buffer.append("	ItemElement provide more getter/setter.\n");
		buffer.append("FS-20160219-173757 : ParamElement provide method parseDefaultValue with Parameter class.\n");
		buffer.append("FS-20160223-092939 : ItemElement support lines property to determine by report number of lines per page.\n");
		buffer.append("FS-20160401-160600 : ReportFactory & Reporter retain extend properties from ReportItem.\n");
		buffer.append("FS-20160421-110101 : Reporter fixed bug on retain with null arguments.\n");
		buffer.append("FS-20160602-180100 : ReportFactory fixed bug item.getSource() is null.\n");
		buffer.append("FS-20170817-130300 : ReportContent fixed bug on count last page.\n");
		return(buffer.toString());
	}

	/**
	 * The revision marker is part of the literal, so it has to be changed together with a new
	 * definition entry for the two to stay in step.
	 */
	public String fetchVersion() {
		return(Version.class + "=$Revision: FS-20170817-130300 $\n");
	}
}
