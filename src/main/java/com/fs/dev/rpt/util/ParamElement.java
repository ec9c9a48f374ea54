/*
 * Holds one report parameter read from a param XML element: name, type, value, caption, picture,
 * decimal places, array flag and default. Built from an element, it also parses that element a
 * second time into a snapshot instance, so reset can restore the parsed values after setters have
 * changed them. parseValue and parseDefaultValue turn the stored value and the default's special
 * tokens into usable strings. createElement and toXML write the fields back out.
 */
package com.fs.dev.rpt.util;

import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.template.Parameter;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParamElement implements Cloneable, Serializable {
    /**
     * Per-instance formatter used only by parseDefaultValue for the date and time tokens.
     */
    private BeanFormat formater = new BeanFormat();
    
    private String name = null;
    private String type = null;
    private Object value = null;
    private String caption = null;
    private String picture = null;
    private int decimal = 0;
    private boolean array = false;
    private String defaultValue = null;
    
    /**
     * Snapshot of the values as parsed; null for the no-argument constructor and inside the
     * snapshot itself.
     */
    private ParamElement copier = null;
    
    /**
     * The snapshot is built with copy false, which stops it from making a snapshot of its own and
     * so ends the recursion after one level.
     */
    protected ParamElement(Element root, boolean copy) {
        init(root);
        if (copy)
            copier = new ParamElement(root, false);
    }
    
    /**
     * No snapshot exists here, so reset does nothing on such an instance.
     */
    public ParamElement() {
    }
    
    public ParamElement(Element root) {
        this(root, true);
    }
    
    /**
     * Case-insensitive test against a fixed list of numeric type names; null or any other name
     * gives false.
     */
    public static boolean isNumeric(String type) {
        if ("int".equalsIgnoreCase(type) || "integer".equalsIgnoreCase(type))
            return true;
        else if ("double".equalsIgnoreCase(type))
            return true;
        else if ("float".equalsIgnoreCase(type))
            return true;
        else if ("real".equalsIgnoreCase(type))
            return true;
        else if ("long".equalsIgnoreCase(type))
            return true;
        else if ("short".equalsIgnoreCase(type))
            return true;
        else if ("decimal".equalsIgnoreCase(type))
            return true;
        else if ("biginteger".equalsIgnoreCase(type))
            return true;
        else if ("bigdecimal".equalsIgnoreCase(type))
            return true;
        
        return false;
    }
    
    /**
     * The value can come from a value attribute, a value child or bare text. These are applied in
     * that order, with the last one winning; blank text between children sets nothing.
     */
    protected void init(Element root) {
        initAttributes(root);
        
        NodeList children = root.getChildNodes();
        for (int i=0; i < children.getLength() ; i++) {
            Node child = children.item(i);
            short nodetype = child.getNodeType();
            if (nodetype == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("value")) {
                    if (child.getFirstChild() != null)
                        setValue(child.getFirstChild().getNodeValue());
                }
                if (child.getNodeName().equals("default")) {
                    if (child.getFirstChild() != null)
                        setDefaultValue(child.getFirstChild().getNodeValue());
                }
            } else if (nodetype == Node.TEXT_NODE && child.getNodeValue().trim().length() > 0) {
                setValue(child.getNodeValue());
            }
        }
    }
    
    /**
     * Each attribute only overwrites its field when present and non-empty, so missing attributes
     * keep the field defaults.
     */
    protected void initAttributes(Element root) {
        String attr = root.getAttribute("name");
        if (attr != null && !attr.equals(""))
            name = attr;
        
        attr = root.getAttribute("type");
        if (attr != null && !attr.equals(""))
            type = attr;
        
        attr = root.getAttribute("value");
        if (attr != null && !attr.equals(""))
            value = attr;
        
        attr = root.getAttribute("caption");
        if (attr != null && !attr.equals(""))
            caption = attr;
        
        attr = root.getAttribute("picture");
        if (attr != null && !attr.equals(""))
            picture = attr;
        
        // Boolean.valueOf is true only for "true" in any case; text such as "yes" or "1" sets
        // false.
        attr = root.getAttribute("array");
        if (attr != null && !attr.equals(""))
            array = Boolean.valueOf(attr).booleanValue();
        
        attr = root.getAttribute("decimal");
        // Text that is not an integer is ignored, leaving decimal at its previous value, 0 after
        // construction.
        if (attr != null && !attr.equals(""))
            try {
                decimal = Integer.parseInt(attr);
            } catch (Exception ignore) {}
            
        attr = root.getAttribute("default");
        if (attr != null && !attr.equals(""))
            defaultValue = attr;
    }
    
    /**
     * Shallow copy: the clone shares the same formatter, snapshot and value object with this
     * instance.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
    
    public Element createElement(Document doc) throws Exception {
        if (doc == null)
            return null;
        
        Element result = doc.createElement("param");
        
        // Name and type are written even when null; whether a null attribute value is accepted
        // depends on the DOM implementation.
        result.setAttribute("name", name);
        result.setAttribute("type", type);
        // The array flag and decimal count are always written, even at their defaults; the value
        // goes through string concatenation, so a non-string value is written as its toString.
        result.setAttribute("array", "" + array);
        if (caption != null)
            result.setAttribute("caption", caption);
        if (picture != null)
            result.setAttribute("picture", picture);
        result.setAttribute("decimal", "" + decimal);
        if (value != null) 
            result.setAttribute("value", "" + value);
        if (defaultValue != null)
            result.setAttribute("default", "" + defaultValue);
        
        return result;
    }
    
    public String getCaption() {
        return caption;
    }
    
    public int getDecimal() {
        return decimal;
    }
    
    public String getDefaultValue() {
        return defaultValue;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPicture() {
        return picture;
    }
    
    public String getType() {
        return type;
    }
    
    public Object getValue() {
        return value;
    }
    
    public boolean isArray() {
        return array;
    }
    
    /**
     * Recognises special tokens case-insensitively. For the user, branch and date tokens, a null
     * parameter or a null field falls through and returns the token text itself; for example,
     * "#knuser" with a null parameter gives "#knuser". The date, time and timestamp tokens use the
     * current clock.
     */
    public String parseDefaultValue(Parameter parameter) {
        if ("#knuser".equalsIgnoreCase(defaultValue)) {
            if (parameter != null && parameter.getUser() != null)
                return parameter.getUser();
        } else if ("#knbranch".equalsIgnoreCase(defaultValue)) {
            if (parameter != null && parameter.getBranch() != null)
                return parameter.getBranch();
        } else if ("#kndate".equalsIgnoreCase(defaultValue)) {
            if (parameter != null && parameter.getDate() != null)
                return formater.formatDate(parameter.getDate());
        } else if ("#date".equalsIgnoreCase(defaultValue)) {
            return formater.formatDate(new Date(System.currentTimeMillis()));
        } else if ("#time".equalsIgnoreCase(defaultValue)) {
            return formater.formatTime(new Time(System.currentTimeMillis()));
        } else if ("#timestamp".equalsIgnoreCase(defaultValue)) {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            // The timestamp is formatted as its date part and its time part, joined by one space.
            return formater.formatDate(now) + " " + formater.formatTime(now);
        }
        // A null default becomes the empty string, while any other text is returned unchanged.
        return defaultValue == null ? "" : defaultValue;
    }
    
    /**
     * Numeric types pass the value text through removeCommaText and the date type through getYMD.
     * Other types return the plain text, and a null value gives null for every type.
     */
    public String parseValue() {
        if (isNumeric(getType())) {
            if (value != null)
                return BeanUtility.removeCommaText(value.toString());
        } else if ("date".equalsIgnoreCase(getType())) {
            if (value != null)
                return BeanUtility.getYMD(value.toString());
        }
        
        return value == null ? null : value.toString();
    }
    
    /**
     * Restores every field from the snapshot except the array flag, which keeps its current value.
     */
    public void reset() {
        if (copier == null)
            return;
        
        setCaption(copier.getCaption());
        setDecimal(copier.getDecimal());
        setName(copier.getName());
        setPicture(copier.getPicture());
        setType(copier.getType());
        setValue(copier.getValue());
        setDefaultValue(copier.getDefaultValue());
    }
    
    public void setArray(boolean array) {
        this.array = array;
    }
    
    public void setCaption(String caption) {
        this.caption = caption;
    }
    
    public void setDecimal(int decimal) {
        this.decimal = decimal;
    }
    
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPicture(String picture) {
        this.picture = picture;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setValue(Object value) {
        this.value = value;
    }
    
    public String toString() {
        return super.toString() + 
            "{name=" + name + ",type=" + type + ",value=" + value + 
                ",array=" + array + ",default=" + defaultValue + "}";
    }
    
    /**
     * Attribute values are XML-escaped, so a quote, an ampersand or an angle bracket reads back
     * as it was.
     */
    public String toXML() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("<param name=\"" + escape(name) + "\"");
        buf.append(" type=\"" + escape(type) + "\"");
        if (caption != null)
            buf.append(" caption=\"" + escape(caption) + "\"");
        if (picture != null)
            buf.append(" picture=\"" + escape(picture) + "\"");
        buf.append(" decimal=\"" + decimal + "\"");
        buf.append(" array=\"" + array + "\"");
        if (value != null)
            buf.append(" value=\"" + escape(value) + "\"");
        if (defaultValue != null)
            buf.append(" default=\"" + escape(defaultValue) + "\"");
        buf.append("/>");
        
        return buf.toString();
    }
    
    /**
     * Ampersand is replaced first, so the entities added by the later replacements are not escaped
     * again: a<b&c becomes a&lt;b&amp;c. A null argument becomes the text null.
     */
    static String escape(Object text) {
        return ("" + text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
