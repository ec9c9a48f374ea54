// Stand-in for the maker's framework DOM reader: a new empty document through JAXP.
package com.fs.dom;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class DOMReader {
	public static Document createDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}
}
