package com.fs.dev.rpt.util;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the identity of a report read from the attributes of a "report" element: its name, title,
 * group and group name.
 */
public class ReportableElement implements Cloneable, Serializable {
	/**
	 * Each field stays null unless its attribute is non-blank, and createElement writes only
	 * non-null fields, so a load and save round trip never adds empty attributes.
	 */
	private String name = null,
			title = null,
			group = null,
			groupname = null;

	public ReportableElement() {
		super();
	}

	/**
	 * A blank attribute is treated as absent and leaves the field null.
	 */
	protected void initAttributes(Element element) {
		// DOM getAttribute returns an empty string for a missing attribute, which the blank check
		// treats as absent.
		String s = element.getAttribute("name");
		if(s != null && s.trim().length() > 0) {
			name = s;
		}

		s = element.getAttribute("title");
		if(s != null && s.trim().length() > 0) {
			title = s;
		}

		s = element.getAttribute("group");
		if(s != null && s.trim().length() > 0) {
			group = s;
		}

		s = element.getAttribute("groupname");
		if(s != null && s.trim().length() > 0) {
			groupname = s;
		}
	}

	/**
	 * Writes the identity back as the attributes of a "report" element in doc.
	 */
	public Element createElement(Document doc) throws Exception {
		// A null document gives null, and ReportElement passes that on.
		if(doc == null) return null;

		Element root = doc.createElement("report");
		if(name != null) root.setAttribute("name", name);
		if(title != null) root.setAttribute("title", title);
		if(group != null) root.setAttribute("group", group);
		if(groupname != null) root.setAttribute("groupname", groupname);
		return root;
	}

	public String getGroup() {
		return group;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}
}
