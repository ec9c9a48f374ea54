/*
 * Holds a report configuration read from XML: the root's path and outpath attributes, plus one
 * ReportElement per direct report child, stored in a Hashtable keyed by report name. getInstance
 * lazily builds one shared instance. It takes the file from the report.config system property,
 * which may name a directory or a file, and otherwise falls back to a classpath resource. The
 * group and query methods copy matching reports into new name-sorted TreeMaps, holding either the
 * elements or their titles. Saving builds a config element from the fields and each report's own
 * createElement, then writes it through DOMWriter.
 */
package com.fs.dev.rpt.util;

import com.fs.bean.util.BeanUtility;
import com.fs.dom.DOMReader;
import com.fs.dom.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Configuration implements Serializable {
    /**
     * Base path from the root's path attribute; a later load only replaces it when that attribute
     * is non-empty.
     */
    private String path = null;
    private String outpath = null;
    /**
     * Name used by the no-argument load and save; it is only set through setFileName, and while
     * null those two calls do nothing.
     */
    private String configfile = null;
    /**
     * Report name to ReportElement; stays null until the first addElement, so reports() can return
     * null.
     */
    private Map reports = null;
    
    /**
     * Shared instance created on the first getInstance call and reused afterwards, even if loading
     * it failed.
     */
    private static Configuration config = null;
    
    /**
     * Returns the first stream that opens, trying the given URL first and then four classpath
     * names in a fixed order. For example, when report_config.xml sits only under META-INF/, the
     * first two classpath lookups yield null and the third succeeds. The result is null when
     * nothing is found.
     */
    private static InputStream getInputStream(URL url) {
        InputStream is = null;
        if (url != null) {
            try {
                is = url.openStream();
                System.out.println("loading " + url);
            } catch (Exception ignore) {
            }
        }
        
        // Uses the thread's context class loader, so which resources are visible depends on the
        // calling thread's setup.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String filename = "report_config.xml";
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream(filename);
                System.out.println("loading " + filename);
            } catch (Exception ignore) {
            }
        }
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("/" + filename);
                System.out.println("loading /" + filename);
            } catch (Exception ignore) {
            }
        }
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("META-INF/" + filename);
                System.out.println("loading META-INF/" + filename);
            } catch (Exception ignore) {
            }
        }
        if (is == null) {
            try {
                is = classLoader.getResourceAsStream("/META-INF/" + filename);
                System.out.println("loading /META-INF/" + filename);
            } catch (Exception ignore) {
            }
        }
        
        return is;
    }
    
    /**
     * The instance is stored before loading, so a load that throws still leaves a partly filled or
     * empty configuration in place. Later calls return it without trying again.
     */
    public static Configuration getInstance() {
        if (config == null) {
            config = new Configuration();
            String filename = "report_config.xml";
            String propname = "report.config";
            // A property value that names no existing path leaves found false and falls through to
            // the classpath search.
            String filedir = System.getProperty(propname);
            try {
                boolean found = false;
                if (filedir != null) {
                    File f = new File(filedir);
                    if (f.exists()) {
                        if (f.isDirectory()) {
                        	// For a directory the fixed name report_config.xml is appended, e.g.
                        	// /etc/rpt becomes /etc/rpt/report_config.xml on a system whose
                        	// separator is a slash.
                        	String fullfilename = filedir + System.getProperty("file.separator") + filename;
                            System.out.println("loading " + fullfilename);
                            try (InputStream is = new FileInputStream(fullfilename)) { config.load(is); }
                            found = true;
                        } else {
                            System.out.println("loading " + filedir);
                            try (InputStream is = new FileInputStream(filedir)) { config.load(is); }
                            found = true;
                        }
                    }
                } 
                
                if (!found) {
                    System.out.println("Warning! property '" + propname + "' is unspecified");
                    // When no resource exists the stream is null; try-with-resources skips close
                    // on a null resource, and load(InputStream) returns at once, so the
                    // configuration stays empty.
                    try (InputStream is = getInputStream(null)) { config.load(is); }
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
        
        return config;
    }
    
    /**
     * Looks the name up through the same four classpath locations as getInputStream and wraps the
     * URL's file part in a File. A null or blank name gives null.
     */
    public static File getResource(String filename) {
        if (filename == null || filename.trim().equals(""))
            return null;
        
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		URL url = classLoader.getResource(filename);
		if (url == null)
	        url = classLoader.getResource("/" + filename);
		if (url == null)
	        url = classLoader.getResource("META-INF/" + filename);
		if (url == null)
	        url = classLoader.getResource("/META-INF/" + filename);
				
		if (url != null)
		    return new File(url.getFile());
		else
		    return null;
    }
    
    /**
     * Command-line check of a configuration: -f file to load, -r report to print, -s file to save
     * to, -g comma-style group list. Flags match case-insensitively, a flag in last position with
     * no value is ignored, and a repeated flag keeps its last value.
     */
    public static void main(String[] args) {
        try {
            Configuration config = null;
            String filename = null;
            String rname = null;
            String outfile = null;
            String groups = null;
            if (args.length > 0) {
                int isz = args.length;
                // Every argument is tested as a flag, including values, so "-f -r" sets the file
                // name to "-r" and then also reads -r as a flag.
                for (int i=0; i < isz; i++) {
                    String para = args[i];
                    if (para.equalsIgnoreCase("-f")) {
                        if (args.length > i + 1)
                            filename = args[i + 1];
                    } else if (para.equalsIgnoreCase("-r")) {
                        if (args.length > i + 1)
                            rname = args[i + 1];
                    } else if (para.equalsIgnoreCase("-s")) {
                        if (args.length > i + 1)
                            outfile = args[i + 1];
                    } else if (para.equalsIgnoreCase("-g")) {
                        if (args.length > i + 1)
                            groups = args[i + 1];
                    }
                }
            }
            
            // With -f a fresh instance is loaded, leaving the shared instance from getInstance
            // untouched.
            if (filename != null) {
                config = new Configuration();
                config.load(filename);
            } else {
                config = getInstance();
            }
            
            if (config != null) {
                System.out.println("path = " + config.getPath());
                if (rname != null)
                    System.out.println(config.getReportElement(rname));
                if (outfile != null)
                    config.save(outfile);
                if (groups != null) {
                    // The group text is split by BeanUtility.split and each piece is printed
                    // before the grouped report map.
                    String[] grps = BeanUtility.split(groups);
                    for (int i=0; i < grps.length; i++)
                        System.out.println(grps[i]);
                    
                    System.out.println(config.getReportGroups(grps));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Keeps elements whose group equals the given id exactly (case-sensitive). The result is keyed
     * and sorted by element name, with the element itself when elemental is true and its title
     * otherwise. A null source or group gives an empty map.
     */
    protected Map getElementByGroup(Map source, String group, boolean elemental) {
        Map result = new TreeMap();
        
        if (source == null || group == null)
            return result;
        
        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ReportableElement e = (ReportableElement)source.get(key);
            if (e == null || e.getGroup() == null || !e.getGroup().equals(group))
                continue;
            
            if (elemental)
                result.put(e.getName(), e);
            else
                result.put(e.getName(), e.getTitle());
        }
        
        return result;
    }
    
    /**
     * Same as the single-group form, but an element matches when its group equals any entry or
     * when any entry is "*". Null entries are skipped, and elements without a group never match,
     * even under "*". For example, groups {"A","*"} match every element with a non-null group.
     */
    protected Map getElementByGroup(Map source, String[] groups, boolean elemental) {
        Map result = new TreeMap();
        
        if (source == null || groups == null)
            return result;
        
        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ReportableElement e = (ReportableElement)source.get(key);
            if (e == null || e.getGroup() == null)
                continue;
            
            boolean valid = false;
            for (int i=0; i < groups.length; i++) {
                String id = groups[i];
                if (id == null)
                    continue;
                
                if ("*".equals(id)) {
                    valid = true;
                    break;
                } else if (id.equals(e.getGroup())) {
                    valid = true;
                    break;
                }
            }
            if (valid) {
                if (elemental)
                    result.put(e.getName(), e);
                else
                    result.put(e.getName(), e.getTitle());
            }
        }
        
        return result;
    }
    
    /**
     * Copies every non-null element, sorted by name, as the element or its title.
     */
    protected Map getElements(Map source, boolean elemental) {
        Map result = new TreeMap();
        
        if (source == null)
            return result;
        
        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ReportableElement e = (ReportableElement)source.get(key);
            if (e == null)
                continue;
            
            if (elemental)
                result.put(e.getName(), e);
            else
                result.put(e.getName(), e.getTitle());
        }
        
        return result;
    }
    
    /**
     * Builds a two-level map, group id to (name to element or title), both levels sorted. A null
     * groups array admits every element with a group. Example: x in A and y in B with groups {"A"}
     * give {A={x=...}}.
     */
    protected Map getGroupElements(Map source, boolean elemental, String[] groups) {
        Map result = new TreeMap();
        
        if (source == null)
            return result;
        
        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ReportableElement e = (ReportableElement)source.get(key);
            if (e == null || e.getGroup() == null)
                continue;
            
            boolean valid = false;
            if (groups != null) {
                for (int i=0; i < groups.length; i++) {
                    String id = groups[i];
                    if (id == null)
                        continue;
                    
                    if ("*".equals(id)) {
                        valid = true;
                        break;
                    } else if (id.equals(e.getGroup())) {
                        valid = true;
                        break;
                    }
                }
            } else {
                valid = true;
            }
            if (valid) {
                // The inner map for a group is created the first time an element of that group is
                // seen.
                Map map = (Map)result.get(e.getGroup());
                if (map == null) {
                    map = new TreeMap();
                    result.put(e.getGroup(), map);
                }
                
                if (elemental)
                    map.put(e.getName(), e);
                else
                    map.put(e.getName(), e.getTitle());
            }
        }
        
        return result;
    }
    
    protected Map getGroups(Map source) {
        return getGroups(source, null);
    }
    
    /**
     * Maps each group id to its group name. A null groups array admits all groups; elements with a
     * null or empty group are skipped.
     */
    protected Map getGroups(Map source, String[] groups) {
        Map result = new TreeMap();
        
        if (source == null)
            return result;
        
        Iterator it = source.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            ReportableElement e = (ReportableElement)source.get(key);
            if (e == null || e.getGroup() == null || e.getGroup().length() <= 0)
                continue;
            
            boolean valid = false;
            if (groups != null) {
                for (int i=0; i < groups.length; i++) {
                    String id = groups[i];
                    if (id == null)
                        continue;
                    
                    if ("*".equals(id)) {
                        valid = true;
                        break;
                    } else if (id.equals(e.getGroup())) {
                        valid = true;
                        break;
                    }
                }
            } else {
                valid = true;
            }
            if (valid) {
                // Several elements in one group all write the same key, so the group name kept is
                // that of whichever element the Hashtable iterates last.
                result.put(e.getGroup(), e.getGroupname());
            }
        }
        
        return result;
    }
    
    /**
     * A report with a name already present replaces the earlier one. The name must be non-null,
     * since Hashtable rejects null keys.
     */
    public void addElement(ReportElement element) {
        if (element == null)
            return;
        if (reports == null)
            reports = new Hashtable();
        reports.put(element.getName(), element);
    }
    
    /**
     * Report children follow Hashtable iteration order, not name order, so saved files need not
     * list reports in the order they were read.
     */
    public Element createElement(Document doc) throws Exception {
        if (doc == null)
            return null;
        
        Element result = doc.createElement("config");
        
        if (path != null)
            result.setAttribute("path", path);
        if (outpath != null)
            result.setAttribute("outpath", outpath);
        
        if (reports != null) {
            Iterator it = reports.values().iterator();
            while (it.hasNext()) {
                ReportElement ie = (ReportElement)it.next();
                if (ie == null)
                    continue;
                
                Element element = ie.createElement(doc);
                if (element == null)
                    continue;
                
                result.appendChild(element);
            }
        }
        
        return result;
    }
    
    /**
     * Unfiltered group-id-to-group-name map.
     */
    public Map reportGroups() {
        return getGroups(reports);
    }
    
    public Map reportGroups(String[] groups) {
        return getGroups(reports, groups);
    }
    
    /**
     * Returns the live internal map, not a copy, so changes through it alter this configuration;
     * the get* query methods return fresh TreeMaps instead.
     */
    public Map reports() {
        return reports;
    }
    
    public Map getReportByGroup(String group) {
        return getElementByGroup(reports, group, false);
    }
    
    public Map getReportByGroup(String[] groups) {
        return getElementByGroup(reports, groups, false);
    }
    
    /**
     * Exact lookup by report name; null when the name is null, nothing is loaded, or no report has
     * that name.
     */
    public ReportElement getReportElement(String name) {
        if (name == null)
            return null;
        
        if (reports != null)
            return (ReportElement)reports.get(name);
        else
            return null;
    }
    
    public Map getReportElementByGroup(String group) {
        return getElementByGroup(reports, group, true);
    }
    
    public Map getReportElementByGroup(String[] groups) {
        return getElementByGroup(reports, groups, true);
    }
    
    public Map getReportElementGroups() {
        return getGroupElements(reports, true, null);
    }
    
    public Map getReportElementGroups(String[] groups) {
        return getGroupElements(reports, true, groups);
    }
    
    public Map getReportElements() {
        return getElements(reports, true);
    }
    
    public Map getReportGroups() {
        return getGroupElements(reports, false, null);
    }
    
    public Map getReportGroups(String[] groups) {
        return getGroupElements(reports, false, groups);
    }
    
    public Map getReports() {
        return getElements(reports, false);
    }
    
    public String getFileName() {
        return configfile;
    }
    
    public String getOutpath() {
        return outpath;
    }
    
    public String getPath() {
        return path;
    }
    
    /**
     * Reads the file named by setFileName; with no name set this does nothing.
     */
    public void load() throws Exception {
        load(getFileName());
    }
    
    /**
     * A missing file is only reported on standard output; no exception is raised and the current
     * contents stay as they were.
     */
    public void load(File file) throws Exception {
        if (file == null)
            return;
        
        System.out.println("loading " + file);
        
        if (file.exists()) {
            try (FileInputStream is = new FileInputStream(file)) {
                load(is);
            }
        } else {
            System.out.println(file.getName() + " does not existed.");
        }
    }
    
    /**
     * Merges rather than replaces: existing reports stay, and a report with an existing name
     * overwrites it. Parse and I/O errors are thrown to the caller.
     */
    public void load(InputStream is) throws Exception {
        if (is == null)
            return;
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // keep the parser from resolving external entities and DTDs
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ignore) {
        }
        DocumentBuilder db;
        try {
            db = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // A factory that cannot build a parser at all is rethrown as SAXException, which
            // callers see through the declared Exception.
            throw new SAXException("Error creating document builder", e);
        }
        
        Document doc = db.parse(is);
        Element root = doc.getDocumentElement();
        
        // getAttribute returns an empty string for a missing attribute, which the emptiness test
        // treats as absent.
        String attr = root.getAttribute("path");
        if (attr != null && !attr.equals(""))
            path = attr;
        attr = root.getAttribute("outpath");
        if (attr != null && !attr.equals(""))
            outpath = attr;
        
        NodeList children = root.getChildNodes();
        // Only direct children named report are read; nested elements and other names are ignored.
        for (int i=0; i < children.getLength() ; i++) {
            Node child = children.item(i);
            short nodetype = child.getNodeType();
            if (nodetype == Node.ELEMENT_NODE && 
                    child.getNodeName().equals("report")) {
                addElement(new ReportElement((Element)child));
            }
        }
    }
    
    public void load(String fileName) throws Exception {
        if (fileName == null)
            return;
        load(new File(fileName));
    }
    
    /**
     * The string is turned into bytes with the platform default charset before parsing.
     */
    public void loadXML(String xml) throws Exception {
        if (xml == null)
            return;
        
        load(new ByteArrayInputStream(xml.getBytes()));
    }
    
    /**
     * Writes to the file named by setFileName; with no name set this does nothing.
     */
    public void save() throws Exception {
        save(getFileName());
    }
    
    public void save(Document doc, File file) throws Exception {
        if (doc == null)
            return;
        if (file == null)
            return;
        
        try (FileOutputStream os = new FileOutputStream(file)) { save(doc, os); }
    }
    
    /**
     * Appends a new config element to the document, so the document must not already have a root
     * element, or the DOM refuses the second root.
     */
    public void save(Document doc, OutputStream os) throws Exception {
        if (doc == null)
            return;
        if (os == null)
            return;
        
        Element element = createElement(doc);
        doc.appendChild(element);
        
        DOMWriter writer = new DOMWriter();
        writer.setOutputStream(os);
        writer.write(doc);
    }
    
    /**
     * FileOutputStream creates the file or truncates an existing one before writing.
     */
    public void save(File file) throws Exception {
        if (file == null)
            return;
        
        System.out.println("saving as : " + file);
        
        try (FileOutputStream os = new FileOutputStream(file)) { save(os); }
    }
    
    /**
     * Builds a fresh empty document with DOMReader on each call, so repeated saves never collide
     * over the root element.
     */
    public void save(OutputStream os) throws Exception {
        if (os == null)
            return;
        
        Document doc = DOMReader.createDocument();
        save(doc, os);
    }
    
    /**
     * Same as save(File), but opens the stream from the name directly.
     */
    public void save(String fileName) throws Exception {
        if (fileName == null)
            return;
        
        System.out.println("saving as : " + fileName);
        
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            save(fos);
        }
    }
    
    public void setFileName(String filename) {
        this.configfile = filename;
    }
    
    public void setOutpath(String outpath) {
        this.outpath = outpath;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
}
