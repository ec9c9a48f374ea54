/*
 * Holds the settings of one report item, reads them from an XML item element and writes them back
 * out as XML. The Element constructor calls init. init reads the item's own attributes first, then
 * walks its direct child elements and maps each known tag name to a field through the setters, and
 * at the end copies the source into tempfile. createElement turns the fields back into an item
 * element with child tags, so a parsed item can be written out again. clone gives a copy with its
 * own property map and a cloned statement, and obtain and reset pass straight through to the
 * nested statement when one was parsed.
 */
package com.fs.dev.rpt.util;

import com.fs.dev.template.Parameter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Implementing Cloneable is what lets super.clone in clone succeed instead of throwing
 * CloneNotSupportedException.
 */
public class ItemElement implements Cloneable, Serializable {
	/**
	 * Text settings that stay null until their tag or attribute is read with content;
	 * createElement leaves out the matching tag or attribute while a value is null.
	 */
	private String type = null,
			title = null,
		   	source = null,
		   	target = null,
		   	schema = null,
		   	path = null,
		   	xpath = null,
		   	delimiter =null;
	/**
	 * Comes from the skip child, is 0 by default, and createElement always writes it.
	 */
	private int skip = 0;
	/**
	 * header starts true, so an item with no header tag reads as having one; createElement writes
	 * all three flags every time.
	 */
	private boolean header = true,
					unicode = false,
					verify = false;
	
	/**
	 * Kept as free text from their tags; no check against charset names is made here.
	 */
	private String encoding = null, decoding = null;
	private String handler = null;
	private String naming = null;
	private String outpath = null;
	
	private String observer = null;
	
	private boolean checking = true;
	
	/**
	 * Built only from a statement child and null when the item has none; obtain, reset and
	 * createElement all skip it in that case.
	 */
	public StatementElement statement;
	
	private boolean confirm = true;
	
	private boolean upload = false;
	/**
	 * Set to the final source at the end of init; a later setSource does not change it.
	 */
	private String tempfile = null;
	private String headschema = null;
	private String uploadedfile = null;
	/**
	 * -1 marks that no sheet was given. createElement writes sheet only when it is above 0, so
	 * both 0 and -1 are dropped from the output, and a fresh item read from that output has -1.
	 */
	private int sheet = -1;
	private String sheetname = null;
	
	/**
	 * Raw map from property name to value, filled only by initProperties; it stays null until a
	 * properties child is read.
	 */
	private Map properties = null;
	
	private String reader = null;
	private String template = null;
	private String writer = null;
	private boolean allowEncoding = false;
	private int templateRows = 0;
	private String querier ;
	
	/**
	 * nullable and quotable start true and abandon starts false; createElement writes all three on
	 * every call.
	 */
	private boolean nullable = true;
	private boolean abandon = false;
	
	private boolean quotable = true;
	private String executer = null;
	private String repeater = null;
	private String exceptioner = null;
	
	private boolean appended = false;
	private String groupname = null;
	
	private String name = null;
	private String reference = null;
	
	private boolean postaway = false;
	
	/**
	 * -1 by default; createElement writes autoflush only when getAutoFlush is above 0.
	 */
	private int autoflush = -1;
	
	private String command = null;
	private String programid = null;
	
	private String section = null;
	private String centerSection = null;
	private String globalSection = null;
	
	private boolean selected = true;
	
	private boolean timing = true;
	private boolean randomize = true;
	private boolean currenting = true;
	
	/**
	 * Unlike the other attribute fields, separator is kept even when present but blank, so null
	 * here means the attribute was absent.
	 */
	private String separator = null;
	
	private int lines = 0;

	/**
	 * Leaves every field at its default so it can be set through the setters; nothing is parsed.
	 */
	public ItemElement() {
		super();
	}
	
	/**
	 * Parses the element right away; because init is overridable, a subclass's init runs here
	 * before that subclass's own field initializers.
	 */
	public ItemElement(Element element) {
		super();
		init(element);
	}
	
	/**
	 * Child tags are matched by exact, case-sensitive name, and unknown tags are ignored. A tag
	 * that appears twice overwrites the earlier value, and only the value of each tag's first
	 * child node is used.
	 */
	protected void init(Element element) {
		initAttributes(element);
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// node.ELEMENT_NODE reaches the Node constant through an instance; whitespace text and
			// comment nodes between tags are skipped here.
			if(node.getNodeType() != node.ELEMENT_NODE) continue;

			if(node.getNodeName().equals("source")) {
				// An empty tag such as source with no content has no first child, so the field
				// keeps its current value.
				if(node.getFirstChild() != null)
					setSource(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("target")) {
				if(node.getFirstChild() != null)
					setTarget(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("schema")){
				if(node.getFirstChild() != null)
					setSchema(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("path")) {
				if(node.getFirstChild() != null)
					setPath(node.getFirstChild().getNodeValue());
			}   else if(node.getNodeName().equals("xpath")) {
				if(node.getFirstChild() != null)
					setXPath(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("delimiter")) {
				if(node.getFirstChild() != null)
					setDelimiter(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("skip")) {
				try {
					// Integer.parseInt throws on blank or non-numeric text, and an empty tag makes
					// getFirstChild null. Both cases are caught, the stack trace is printed, and
					// skip keeps its previous value; for example, the text " 2" throws because of
					// the space.
					setSkip(Integer.parseInt(node.getFirstChild().getNodeValue()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} else if(node.getNodeName().equals("header")) {
				if(node.getFirstChild() != null)
					setHeader(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("unicode")) {
				if(node.getFirstChild() != null)
					setUnicode(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());				
			} else if(node.getNodeName().equals("verify")) {
				if(node.getFirstChild() != null)
					setVerify(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());								
			} else if(node.getNodeName().equals("checking")) {
				if(node.getFirstChild() != null)
					setChecking(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());										
			} else if(node.getNodeName().equals("allow-encoding")) {
				if(node.getFirstChild() != null)
					setAllowEncoding(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());														
			} else if(node.getNodeName().equals("nullable")) {
				if(node.getFirstChild() != null)
					setNullable(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("abandon")) {
				if(node.getFirstChild() != null)
					setAbandon(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("append")) {
				// The XML tag is append, while the field and setter are named appended.
				if(node.getFirstChild() != null)
					setAppended(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("postaway")) {
				if(node.getFirstChild() != null)
					setPostaway(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("quotable")) {
				if(node.getFirstChild() != null)
					setQuotable(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			} else if(node.getNodeName().equals("encoding")) {
				if(node.getFirstChild() != null)
					setEncoding(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("decoding")) {
				if(node.getFirstChild() != null)
					setDecoding(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("handler")) {
				if(node.getFirstChild() != null)
					setHandler(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("observer")) {
				if(node.getFirstChild() != null)
					setObserver(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("outpath")) {
				if(node.getFirstChild() != null)
					setOutpath(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("head-schema")) {
				if(node.getFirstChild() != null)
					setHeadSchema(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("reader")) {
				if(node.getFirstChild() != null)
					setReader(node.getFirstChild().getNodeValue());	
			} else if(node.getNodeName().equals("writer")) {
				if(node.getFirstChild() != null)
					setWriter(node.getFirstChild().getNodeValue());	
			} else if(node.getNodeName().equals("executer")) {
				if(node.getFirstChild() != null)
					setExecuter(node.getFirstChild().getNodeValue());					
			}  else if(node.getNodeName().equals("repeater")) {
				if(node.getFirstChild() != null)
					setRepeater(node.getFirstChild().getNodeValue());					
			}  else if(node.getNodeName().equals("exception")) {
				// The tag named exception fills the exceptioner field.
				if(node.getFirstChild() != null)
					setExceptioner(node.getFirstChild().getNodeValue());
			} else if(node.getNodeName().equals("template")) {
				if(node.getFirstChild() != null)
					setTemplate(node.getFirstChild().getNodeValue());					
			}  else if(node.getNodeName().equals("selected")) {
				if(node.getFirstChild() != null)
					setSelected(Boolean.valueOf(node.getFirstChild().getNodeValue()).booleanValue());
			}  else if(node.getNodeName().equals("sheet")) {
				try {
					// Parse failures and empty tags are handled as for skip, and sheet keeps its
					// previous value.
					setSheet(Integer.parseInt(node.getFirstChild().getNodeValue()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}   else if(node.getNodeName().equals("autoflush")) {
				try {
					setAutoFlush(Integer.parseInt(node.getFirstChild().getNodeValue()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} else if(node.getNodeName().equals("sheetname")) {
				if(node.getFirstChild() != null)
					setSheetname(node.getFirstChild().getNodeValue());							
			}  else if(node.getNodeName().equals("template-rows")) {
				try {
					setTemplateRows(Integer.parseInt(node.getFirstChild().getNodeValue()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			} else if(node.getNodeName().equals("lines")) {
				try {
					setLines(Integer.parseInt(node.getFirstChild().getNodeValue()));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}  else if(node.getNodeName().equals("querier")) {
				if(node.getFirstChild() != null)
					setQuerier(node.getFirstChild().getNodeValue());	
			}  else if(node.getNodeName().equals("command")) {
				if(node.getFirstChild() != null)
					setCommand(node.getFirstChild().getNodeValue());									
			}  else if(node.getNodeName().equals("programid")) {
				if(node.getFirstChild() != null)
					setProgramid(node.getFirstChild().getNodeValue());									
			} else if(node.getNodeName().equals("section")) {
				if(node.getFirstChild() != null){
					setSection(node.getFirstChild().getNodeValue());									
				}
			}  else if(node.getNodeName().equals("centersection")) {
				if(node.getFirstChild() != null){
					setCenterSection(node.getFirstChild().getNodeValue());									
				}
			}  else if(node.getNodeName().equals("globalsection")) {
				if(node.getFirstChild() != null){
					setGlobalSection(node.getFirstChild().getNodeValue());									
				}
			}
			
			else if(node.getNodeName().equals("statement")) {
				// Each statement child replaces any earlier StatementElement; the element and its
				// tag name are passed to the constructor.
				statement = new StatementElement((Element) node, node.getNodeName());				
			}  else if(node.getNodeName().equals("properties")) {
				// A second properties child wipes out the entries of the first, because
				// initProperties clears the map.
				initProperties((Element) node);
			} 
		}
		// Runs after the loop, so tempfile ends up equal to the last source text read, or null if
		// none was read.
		setTempfile(getSource());
	}
	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so the trimmed-length
	 * check treats absent and blank the same way and keeps the default; for example, type="  "
	 * leaves type null.
	 */
	protected void initAttributes(Element element) {
		String s = element.getAttribute("type");
		if(s != null && s.trim().length() > 0) {
			type = s;
		}
		
		s = element.getAttribute("title");
		if(s != null && s.trim().length() > 0) {
			title = s;
		}
		
		s = element.getAttribute("naming");
		if(s != null && s.trim().length() > 0) {
			naming = s;
		}
		
		s = element.getAttribute("timing");
		if(s != null && s.trim().length() > 0) {
			// timing, currenting and randomize default to true, so only a value other than a
			// case-insensitive "true" changes them here.
			setTiming(Boolean.valueOf(s).booleanValue());
		}
		
		s = element.getAttribute("currenting");
		if(s != null && s.trim().length() > 0) {
			setCurrenting(Boolean.valueOf(s).booleanValue());
		}
		s = element.getAttribute("randomize");
		if(s != null && s.trim().length() > 0) {
			setRandomize(Boolean.valueOf(s).booleanValue());
		}
		
		// getAttributeNode returns null only when the attribute is absent, so an empty value or a
		// single space is stored exactly as given.
		Attr attr = element.getAttributeNode("separator");
		if(attr != null) {
			separator = attr.getNodeValue();
		}
		
		s = element.getAttribute("upload");
		if(s != null && s.trim().length() > 0) {
			setUpload(Boolean.valueOf(s).booleanValue());
		}
		
		s = element.getAttribute("name");
		if(s != null && s.trim().length() > 0) {
			name = s;
		}
		
		// The refer attribute fills the reference field.
		s = element.getAttribute("refer");
		if(s != null && s.trim().length() > 0) {
			reference = s;
		}
	}

	/**
	 * Reuses one map per item and clears it first, so the result reflects only the latest
	 * properties element.
	 */
	protected void initProperties(Element element) {
		if(properties == null) {
			properties = new HashMap();
		}
		properties.clear();
		
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if(node.getNodeType() != node.ELEMENT_NODE) continue;
			if(!node.getNodeName().equals("property")) continue;

			Element e = (Element) node;
			// DOM getAttribute returns an empty string rather than null for a missing name or
			// value, so such an entry is stored with ""; a later property with the same name
			// overwrites the earlier one.
			String s = e.getAttribute("name");
			String v = e.getAttribute("value");
			if(s != null && v != null)
				properties.put(s, v);
		}
	}	

	/**
	 * super.clone copies every field shallowly, so without the two replacements below the copy
	 * would share statement and properties with this item.
	 */
	public Object clone() {
		try {
			ItemElement item = (ItemElement) super.clone();
			if(statement != null) item.statement = (StatementElement) statement.clone();
			if(properties != null) {
				try {
					// Builds an empty map of the same class through its no-argument constructor (a
					// HashMap when filled by initProperties) and copies the entries into it. If
					// that construction throws, the exception is swallowed and the copy keeps the
					// map it shares from super.clone.
					item.properties = (Map) properties.getClass().newInstance();
					item.properties.putAll(properties);
				} catch(Exception ex) {
				}
			}
			return item;
		} catch(CloneNotSupportedException ex) {
			ex.printStackTrace();
			// Not reached while the class implements Cloneable, since Object.clone throws this
			// only for classes that do not.
			return null;
		}
	}
		
	/**
	 * Returns null for a null document; otherwise it builds an item element created by doc and
	 * leaves attaching it to the caller.
	 */
	public Element createElement(Document doc) throws Exception {
		if(doc == null) return null;
		
		Element root = doc.createElement("item");
		// String attributes are written only when set. upload, timing, currenting and randomize
		// are always written (for example timing="true"), so reading the output back gives the
		// same flags.
		if(name != null) root.setAttribute("name", name);
		if(type != null) root.setAttribute("type", type);
		if(title != null) root.setAttribute("title", title);
		if(naming != null) root.setAttribute("naming", naming);
		if(reference != null) root.setAttribute("refer", reference);
		if(separator != null) root.setAttribute("separator", separator);
		root.setAttribute("upload", "" + upload);
		root.setAttribute("timing", "" + timing);
		root.setAttribute("currenting", "" + currenting);
		root.setAttribute("randomize", "" + randomize);
		
		if(source != null) {
			Element node = doc.createElement("source");
			Text text = doc.createTextNode(source);
			node.appendChild(text);
			root.appendChild(node);
		}
		if(target != null) {
			Element node = doc.createElement("target");
			Text text = doc.createTextNode(target);
			node.appendChild(text);
			root.appendChild(node);
		}		
		if(schema != null) {
			Element node = doc.createElement("schema");
			Text text = doc.createTextNode(schema);
			node.appendChild(text);
			root.appendChild(node);
		}		
		if(path != null) {
			Element node = doc.createElement("path");
			Text text = doc.createTextNode(path);
			node.appendChild(text);
			root.appendChild(node);
		}
		if(xpath != null) {
			Element node = doc.createElement("xpath");
			Text text = doc.createTextNode(xpath);
			node.appendChild(text);
			root.appendChild(node);
		}		
		if(delimiter != null) {
			Element node = doc.createElement("delimiter");
			Text text = doc.createTextNode(delimiter);
			node.appendChild(text);
			root.appendChild(node);
		}
		// skip and every flag from here through selected are written on each call, turned into
		// text by string concatenation, so a round trip through init restores them.
		Element node = doc.createElement("skip");
		Text text = doc.createTextNode("" + skip);
		node.appendChild(text);
		root.appendChild(node);

		node = doc.createElement("header");
		text = doc.createTextNode("" + header);
		node.appendChild(text);
		root.appendChild(node);	
		
		node = doc.createElement("unicode");
		text = doc.createTextNode("" + unicode);
		node.appendChild(text);
		root.appendChild(node);
		
		
		node = doc.createElement("verify");
		text = doc.createTextNode("" + verify);
		node.appendChild(text);
		root.appendChild(node);
		
		node = doc.createElement("allow-encoding");
		text = doc.createTextNode("" + allowEncoding);
		node.appendChild(text);
		root.appendChild(node);		

		node = doc.createElement("nullable");
		text = doc.createTextNode("" + nullable);
		node.appendChild(text);
		root.appendChild(node);

		node = doc.createElement("abandon");
		text = doc.createTextNode("" + abandon);
		node.appendChild(text);
		root.appendChild(node);
		
		node = doc.createElement("quotable");
		text = doc.createTextNode("" + quotable);
		node.appendChild(text);
		root.appendChild(node);		

		node = doc.createElement("append");
		text = doc.createTextNode("" + appended);
		node.appendChild(text);
		root.appendChild(node);
		
		node = doc.createElement("postaway");
		text = doc.createTextNode("" + postaway);
		node.appendChild(text);
		root.appendChild(node);
		
		node = doc.createElement("checking");
		text = doc.createTextNode("" + checking);
		node.appendChild(text);
		root.appendChild(node);
		
		node = doc.createElement("selected");
		text = doc.createTextNode("" + selected);
		node.appendChild(text);
		root.appendChild(node);
		
		if(getAutoFlush() > 0) {
			node = doc.createElement("autoflush");
			text = doc.createTextNode("" + autoflush);
			node.appendChild(text);
			root.appendChild(node);
		}
		
		if(encoding != null) {
			node = doc.createElement("encoding");
			text = doc.createTextNode(encoding);
			node.appendChild(text);
			root.appendChild(node);
		}
		if(decoding != null) {
			node = doc.createElement("decoding");
			text = doc.createTextNode(decoding);
			node.appendChild(text);
			root.appendChild(node);
		}		
		if(handler != null) {
			node = doc.createElement("handler");
			text = doc.createTextNode(handler);
			node.appendChild(text);
			root.appendChild(node);
		}
		if(outpath != null) {
			node = doc.createElement("outpath");
			text = doc.createTextNode(outpath);
			node.appendChild(text);
			root.appendChild(node);
		}
		if(sheet > 0) {
			node = doc.createElement("sheet");
			text = doc.createTextNode(sheet + "");
			node.appendChild(text);
			root.appendChild(node);
		}
		if(template != null) {
			node = doc.createElement("template");
			text = doc.createTextNode(template);
			node.appendChild(text);
			root.appendChild(node);
		}
		// template-rows and lines appear only when positive, which matches their default of 0.
		if(templateRows > 0) {
			node = doc.createElement("template-rows");
			text = doc.createTextNode(templateRows + "");
			node.appendChild(text);
			root.appendChild(node);
		}
		
		if(lines > 0) {
			node = doc.createElement("lines");
			text = doc.createTextNode(lines + "");
			node.appendChild(text);
			root.appendChild(node);
		}
		
		if(reader != null) {
			node = doc.createElement("reader");
			text = doc.createTextNode(reader);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(executer != null) {
			node = doc.createElement("executer");
			text = doc.createTextNode(executer);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(command != null) {
			node = doc.createElement("command");
			text = doc.createTextNode(command);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(programid != null) {
			node = doc.createElement("programid");
			text = doc.createTextNode(programid);
			node.appendChild(text);
			root.appendChild(node);				
		}
		
		if(headschema != null) {
			node = doc.createElement("head-schema");
			text = doc.createTextNode(headschema);
			node.appendChild(text);
			root.appendChild(node);				
		}
		
		if(section != null) {
			node = doc.createElement("section");
			text = doc.createTextNode(section);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(centerSection != null){
			node = doc.createElement("centersection");
			text = doc.createTextNode(centerSection);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(globalSection != null){
			node = doc.createElement("globalsection");
			text = doc.createTextNode(globalSection);
			node.appendChild(text);
			root.appendChild(node);				
		}
		
		
		if(writer != null) {
			node = doc.createElement("writer");
			text = doc.createTextNode(writer);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(observer != null) {
			node = doc.createElement("observer");
			text = doc.createTextNode(observer);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(exceptioner != null) {
			node = doc.createElement("exception");
			text = doc.createTextNode(exceptioner);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(repeater != null) {
			node = doc.createElement("repeater");
			text = doc.createTextNode(repeater);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(querier != null) {
			node = doc.createElement("querier");
			text = doc.createTextNode(querier);
			node.appendChild(text);
			root.appendChild(node);				
		}
		if(sheetname != null) {
			node = doc.createElement("sheetname");
			text = doc.createTextNode(sheetname);
			node.appendChild(text);
			root.appendChild(node);				
		}
		// Entries come out in the map's iteration order. Keys and values become text by
		// concatenation, so a null value is written as the text null.
		if(properties != null) {
			node = doc.createElement("properties");
			for(Object key : properties.keySet()) {
				Element property = doc.createElement("property");
				property.setAttribute("name", "" + key);
				property.setAttribute("value", "" + properties.get(key));
				node.appendChild(property);
			}
			root.appendChild(node);
		}
		
		if(statement != null) {
			// The statement builds its own element; a null result is simply not attached.
			node = statement.createElement(doc);
			if(node != null) root.appendChild(node);				
		}

		// No tag is written for confirm, tempfile, uploadedfile or groupname, so these settings
		// are not carried in the XML.
		return root;	
	}

	public int getAutoFlush() {
		return autoflush;
	}

	public String getCenterSection() {
		return centerSection;
	}

	public String getCommand() {
		return command;
	}

	public String getDecoding() {
		return decoding;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getExceptioner() {
		return exceptioner;
	}

	public String getExecuter() {
		return executer;
	}

	public String getGlobalSection() {
		return globalSection;
	}

	public String getGroupname() {
		return groupname;
	}

	public String getHandler() {
		return handler;
	}

	public String getHeadSchema() {
		return headschema;
	}

	public int getLines() {
		return lines;
	}

	public String getName() {
		return name;
	}

	public String getNaming() {
		return naming;
	}

	public String getObserver() {
		return observer;
	}

	public String getOutpath() {
		return outpath;
	}

	public String getPath() {
		return path;
	}

	public String getProgramid() {
		return programid;
	}

	/**
	 * Returns the internal map itself, so changes made through it show up in createElement and
	 * clone; it is null until properties are read.
	 */
	public Map getProperties() {
		return properties;
	}

	public String getQuerier() {
		return querier;
	}

	public String getReader() {
		return reader;
	}

	public String getReference() {
		return reference;
	}

	public String getRepeater() {
		return repeater;
	}

	public String getSchema() {
		return schema;
	}

	public String getSection() {
		return section;
	}

	public String getSeparator() {
		return separator;
	}

	/**
	 * -1 when no sheet tag was read or parsed.
	 */
	public int getSheet() {
		return sheet;
	}
	
	/**
	 * True only when naming is "auto" or "true" in any letter case; a null naming gives false
	 * because equalsIgnoreCase(null) returns false.
	 */
	public boolean isAutoNaming() {
		if("auto".equalsIgnoreCase(getNaming()) || "true".equalsIgnoreCase(getNaming()))
			return true;
		else return false;
	}

	public String getSheetname() {
		return sheetname;
	}

	public int getSkip() {
		return skip;
	}

	public String getSource() {
		return source;
	}

	public String getTarget() {
		return target;
	}

	/**
	 * Holds the source captured at the end of init, or a value set later through setTempfile.
	 */
	public String getTempfile() {
		return tempfile;
	}

	public String getTemplate() {
		return template;
	}

	public int getTemplateRows() {
		return templateRows;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUploadedFile() {
		return uploadedfile;
	}

	public String getWriter() {
		return writer;
	}

	public String getXPath() {
		return xpath;
	}

	public boolean isAbandon() {
		return abandon;
	}

	public boolean isAllowEncoding() {
		return allowEncoding;
	}

	public boolean isAppended() {
		return appended;
	}

	public boolean isChecking() {
		return checking;
	}

	public boolean isConfirm() {
		return confirm;
	}

	public boolean isCurrenting() {
		return currenting;
	}

	public boolean isHeader() {
		return header;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isPostaway() {
		return postaway;
	}

	public boolean isQuotable() {
		return quotable;
	}

	public boolean isRandomize() {
		return randomize;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isTiming() {
		return timing;
	}

	public boolean isUnicode() {
		return unicode;
	}

	public boolean isUpload() {
		return upload;
	}
	
	/**
	 * Does nothing when no statement was parsed; otherwise it forwards the Parameter to the
	 * statement and lets any exception from it propagate.
	 */
	public void obtain(Parameter rp) throws Exception {
		if(statement != null) statement.obtain(rp);		
	}

	public boolean isVerify() {
		return verify;
	}

	/**
	 * Delegates the same way as obtain and does nothing when there is no statement.
	 */
	public void reset() {
		if(statement != null) statement.reset();		
	}

	public void setAbandon(boolean b) {
		abandon = b;
	}

	public void setAllowEncoding(boolean b) {
		allowEncoding = b;
	}

	public void setAppended(boolean b) {
		appended = b;
	}

	public void setAutoFlush(int i) {
		autoflush = i;
	}

	public void setCenterSection(String string) {
		centerSection = string;
	}

	public void setChecking(boolean b) {
		checking = b;
	}

	public void setCommand(String string) {
		command = string;
	}

	public void setConfirm(boolean b) {
		confirm = b;
	}

	public void setCurrenting(boolean b) {
		currenting = b;
	}

	public void setDecoding(String string) {
		decoding = string;
	}

	public void setDelimiter(String string) {
		delimiter = string;
	}

	public void setEncoding(String string) {
		encoding = string;
	}

	public void setExceptioner(String string) {
		exceptioner = string;
	}

	public void setExecuter(String string) {
		executer = string;
	}

	public void setGlobalSection(String string) {
		globalSection = string;
	}

	public void setGroupname(String string) {
		groupname = string;
	}

	public void setHandler(String string) {
		handler = string;
	}

	public void setHeader(boolean b) {
		header = b;
	}

	public void setHeadSchema(String s) {
		headschema = s;
	}

	public void setLines(int i) {
		lines = i;
	}

	public void setName(String string) {
		name = string;
	}

	public void setNaming(String string) {
		naming = string;
	}

	public void setNullable(boolean b) {
		nullable = b;
	}

	public void setObserver(String string) {
		observer = string;
	}

	public void setOutpath(String string) {
		outpath = string;
	}

	public void setPath(String string) {
		path = string;
	}

	public void setPostaway(boolean b) {
		postaway = b;
	}

	public void setProgramid(String string) {
		programid = string;
	}

	public void setQuerier(String string) {
		querier = string;
	}

	public void setQuotable(boolean b) {
		quotable = b;
	}

	public void setRandomize(boolean b) {
		randomize = b;
	}

	public void setReader(String string) {
		reader = string;
	}

	public void setReference(String string) {
		reference = string;
	}

	public void setRepeater(String string) {
		repeater = string;
	}

	public void setSchema(String string) {
		schema = string;
	}

	public void setSection(String string) {
		section = string;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public void setSeparator(String string) {
		separator = string;
	}

	public void setSheet(int i) {
		sheet = i;
	}

	public void setSheetname(String string) {
		sheetname = string;
	}

	public void setSkip(int i) {
		skip = i;
	}

	/**
	 * Does not touch tempfile; only init copies source into it.
	 */
	public void setSource(String string) {
		source = string;
	}

	public void setTarget(String string) {
		target = string;
	}

	public void setTempfile(String string) {
		tempfile = string;
	}

	public void setTemplate(String string) {
		template = string;
	}

	public void setTemplateRows(int i) {
		templateRows = i;
	}

	public void setTiming(boolean b) {
		timing = b;
	}

	public void setTitle(String string) {
		title = string;
	}

	public void setType(String string) {
		type = string;
	}

	public void setUnicode(boolean b) {
		unicode = b;
	}

	public void setUpload(boolean b) {
		upload = b;
	}

	public void setUploadedFile(String string) {
		uploadedfile = string;
	}

	public void setVerify(boolean b) {
		verify = b;
	}

	public void setWriter(String string) {
		writer = string;
	}

	public void setXPath(String string) {
		xpath = string;
	}
	
	/**
	 * Lists only some of the fields, after Object's class-name-and-hash text; statement appears
	 * through its own toString, or as null.
	 */
	public String toString() {
		return "" + super.toString() + "{" +
			   "name=" + name + "," +
			   "type=" + type + "," + 
			   "source=" + source + "," +
		 	   "target=" + target + "," +
		 	   "schema=" + schema + "," +
		 	   "path=" + path + "," +
		 	   "delimiter=" + delimiter + "," +
		 	   "skip=" + skip + "," +
		 	   "header=" + header + "," +			   
		 	   "unicode=" + unicode + "," +	
		 	   "refer=" + reference + "," +	
		 	   "statement=" + statement + 
		 	   "}";
	}
	
	/**
	 * Accepts every item: it returns true without checking any field.
	 */
	public boolean validate() throws Exception {
		return true;
	}
	
}
