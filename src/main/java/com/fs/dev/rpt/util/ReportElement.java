/*
 * Reads a "report" DOM element into an object that keeps the report's identity from
 * ReportableElement, plus a source path, an output path and its ItemElement children in document
 * order. It can also write itself back to a DOM element. The constructor runs init, which reads
 * the attributes through the superclass chain and then collects the item children. createElement
 * asks the superclass for the base element first and then adds the paths and one element per item.
 */
package com.fs.dev.rpt.util;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one "report" configuration: its identity, its source and output paths, and its "item"
 * children in document order.
 */
public class ReportElement extends ReportableElement {
	/**
	 * Stays null when the attribute is absent or blank, and a null path is left off when the
	 * element is written back.
	 */
	private String path = null;
	private String outpath = null;
	/**
	 * Raw Vector of ItemElement. items() hands out this same list, so a caller that changes it
	 * changes the report.
	 */
	private Vector items = new Vector();

	public ReportElement(Element element) {
		super();
		init(element);
	}

	/**
	 * Attributes are read first, then the "item" children; other children are ignored.
	 */
	protected void init(Element element) {
		initAttributes(element);
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Skips text, whitespace and comment nodes, so only element nodes reach the name check
			// and the cast.
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			if(node.getNodeName().equals("item")) {
				items.addElement(new ItemElement((Element) node));
			}
		}
	}

	protected void initAttributes(Element element) {
		super.initAttributes(element);
		String s = element.getAttribute("path");
		if(s != null && s.trim().length() > 0) {
			path = s;
		}

		s = element.getAttribute("outpath");
		if(s != null && s.trim().length() > 0) {
			outpath = s;
		}
	}

	/**
	 * Writes the report back with its items' own elements.
	 */
	public Element createElement(Document doc) throws Exception {
		Element root = super.createElement(doc);
		// The base returns null for a null document, and that null is passed on before any
		// attribute is set.
		if(root == null) return null;

		if(path != null) root.setAttribute("path", path);
		if(outpath != null) root.setAttribute("outpath", outpath);
		for (int i = 0; i < items.size(); i++) {
			Element node = ((ItemElement) items.elementAt(i)).createElement(doc);
			// An item that builds no element is skipped instead of appended.
			if(node != null) root.appendChild(node);
		}
		return root;
	}

	public String getOutpath() {
		return outpath;
	}

	public String getPath() {
		return path;
	}

	public Vector items() {
		return items;
	}

	public String toString() {
		return "" + super.toString() + "{" +
			   "name=" + getName() + "," +
			   "title=" + getTitle() + "," +
			   "group=" + getGroup() + "," +
			   "path=" + path + "," +
			   "outpath=" + outpath + "," +
			   "items=" + items +
			   "}";
	}
}
