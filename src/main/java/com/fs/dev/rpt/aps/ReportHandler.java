/*
 * Holds the shared state of a report run on top of MonitorProcess: a property map, a Parameter,
 * input and output paths, a processor name, and buffers that collect summary text, output text and
 * output file names. A static helper opens a JDBC connection, either from the pool or directly
 * from global variables. serializeParameter flattens a Parameter into one delimited string.
 * Subclasses fill the protected buffers, and the getters return empty strings while the buffers
 * are unset.
 */
package com.fs.dev.rpt.aps;

import com.fs.bean.misc.ConnectionAdapter;
import com.fs.bean.misc.DBConnection;
import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanFormat;
import com.fs.bean.util.GlobalVariable;
import com.fs.dev.monitor.MonitorProcess;
import com.fs.dev.template.Parameter;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ReportHandler extends MonitorProcess implements Serializable {
  private BeanFormat format = new BeanFormat();
  private Map properties = null;
  private Parameter param = null;
  private String path = null;
  private String outpath = null;
  private String processor = null;
  protected StringBuffer summary = null;
  protected StringBuffer output = null;
  protected StringBuffer outputfiles = null;
  
  public ReportHandler() {
    super("ReportHandler");
  }
  
  public ReportHandler(String name) {
    super(name);
  }
  
  /**
   * With pool true the section is handed to DBConnection. Otherwise the settings are global
   * variables prefixed by the section, so section "RPT" reads RPT_USER, RPT_PASSWORD, RPT_URL and
   * RPT_DRIVER, while a null or empty section reads plain USER, PASSWORD, URL and DRIVER.
   */
  public static Connection getNewConnection(String section, boolean pool) throws Exception {
    if(pool) {
      return DBConnection.getConnection(section);
    }
    else {
      String user = (String)GlobalVariable.getVariable(((section != null && section.length() > 0) ? section + "_" : "") + "USER");
      String password = (String)GlobalVariable.getVariable(((section != null && section.length() > 0) ? section + "_" : "") + "PASSWORD");
      String url = (String)GlobalVariable.getVariable(((section != null && section.length() > 0) ? section + "_" : "") + "URL");
      String driver = (String)GlobalVariable.getVariable(((section != null && section.length() > 0) ? section + "_" : "") + "DRIVER");
      // The settings are checked in the order driver, user, password, url, and the first missing
      // one raises an SQLException naming the section before any driver is loaded.
      if(driver == null) {
        throw new SQLException("Driver name is not specified (" + section + ")");
      }
      if(user == null) {
        throw new SQLException("User is not specified (" + section + ")");
      }
      if(password == null) {
        throw new SQLException("Password is not defined (" + section + ")");
      }
      if(url == null) {
        throw new SQLException("URL is not specified (" + section + ")");
      }
      // Loading the driver class first lets DriverManager find it for the URL.
      Class.forName(driver);
      // The properties that are logged and attached to the adapter hold driver, user and url, but
      // not the password.
      Properties p = new Properties();
      p.put("driver", driver);
      p.put("user", user);
      p.put("url", url);
      Trace.info(p);
      // The direct connection is wrapped in a ConnectionAdapter tagged with the section and has
      // setRelease(false) applied, which the pooled branch does not do.
      ConnectionAdapter adapter = new ConnectionAdapter(DriverManager.getConnection(url, user, password), section, p);
      adapter.setRelease(false);
      return adapter;
    }
  }
  
  public String fetchVersion() {
    return super.fetchVersion() + ReportHandler.class + "=$Revision$\n";
  }
  
  public String getOutpath() {
    return this.outpath;
  }
  
  public String getOutput() {
    return (this.output == null) ? "" : this.output.toString();
  }
  
  public String getOutputFiles() {
    return (this.outputfiles == null) ? "" : this.outputfiles.toString();
  }
  
  public Parameter getParameter() {
    return this.param;
  }
  
  public String getPath() {
    return this.path;
  }
  
  public String getProcessor() {
    return this.processor;
  }
  
  /**
   * The map is created on first use, so this never returns null. Callers change it in place, as
   * ReportFactory does with "path" and "file", and setProperties(null) brings back lazy creation.
   */
  public Map getProperties() {
    if(this.properties == null) {
      this.properties = new HashMap();
    }
    return this.properties;
  }
  
  public String getSummary() {
    return (this.summary == null) ? "" : this.summary.toString();
  }
  
  public void setOutpath(String outpath) {
    this.outpath = outpath;
  }
  
  public void setParameter(Parameter parameter) {
    this.param = parameter;
  }
  
  public void setPath(String path) {
    this.path = path;
  }
  
  public void setProcessor(String processor) {
    this.processor = processor;
  }
  
  public void setProperties(Map mapProperties) {
    this.properties = mapProperties;
  }
  
  public String serializeParameter(Parameter parameter) throws Exception {
    return this.serializeParameter(parameter, " ");
  }
  
  /**
   * Walks the names in the order the Parameter returns them and skips null names. A java.sql.Date
   * is written as yyyyMMdd and any other value through toString. For example, values "X" and 5
   * with the default delimiter give "X 5". A null Parameter or a null names array gives "".
   */
  public String serializeParameter(Parameter parameter, String delimiter) throws Exception {
    if(parameter == null) {
      return "";
    }
    StringBuffer buf = new StringBuffer();
    String[] names = parameter.getParameterNames();
    if(names != null) {
      for(String name : names) {
        if(name != null) {
          // The delimiter goes only before each value after the first, so the result has no
          // leading or trailing delimiter.
          if(buf.length() > 0) buf.append(delimiter);
          Object object = parameter.getParamByName(name);
          if(object instanceof Date) {
            buf.append(this.format.formatDate((Date)object, "yyyyMMdd"));
          }
          else {
            buf.append(object.toString());
          }
        }
      }
    }
    return buf.toString();
  }
}
