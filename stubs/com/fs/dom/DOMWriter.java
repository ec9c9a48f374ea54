// Stand-in for the maker's framework DOM writer: indented XML to a stream through JAXP, flushed, left open.
package com.fs.dom;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class DOMWriter {
	private OutputStream out;

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	public void write(Document doc) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		out.flush();
	}
}
