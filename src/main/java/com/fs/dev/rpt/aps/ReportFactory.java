/*
 * Builds the ProcessTemplate that runs one report item, picking the class from the item's handler
 * name through one lazily created shared factory. A named handler is loaded by reflection and set
 * up from the item in one of two ways, depending on whether it is a JReport or some other
 * ProcessTemplate. When there is no handler name, or the class is neither type, a Reporter is
 * built from the item's executer, source and command instead.
 */
package com.fs.dev.rpt.aps;

import com.fs.dev.report.JReport;
import com.fs.dev.rpt.Reporter;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.template.ProcessTemplate;

import java.io.File;

public class ReportFactory {
  private static ReportFactory instance = null;
  
  private ReportFactory() {
  }
  
  public static ReportFactory getInstance() {
    if(instance == null) {
      instance = new ReportFactory();
    }
    return instance;
  }
  
  public ProcessTemplate getReporter(ItemElement item) throws Exception {
    String className = item.getHandler();
    if(className != null && className.length() > 0) {
      int idx = className.lastIndexOf(".");
      // A name with no dot (idx -1) or only a leading dot (idx 0) is treated as a simple name in
      // com.fs.dev.rpt, so "Foo" and ".Foo" both become "com.fs.dev.rpt.Foo", while "a.Foo" is
      // used as given.
      if(idx <= 0) {
        className = "com.fs.dev.rpt." + className.substring(idx + 1);
      }
      System.out.println("loading handler = " + className);
      // Errors from loading or creating the class are passed up to the caller, unlike the by-name
      // lookup in ReportAssistance.
      Class clazz = Class.forName(className);
      Object object = clazz.newInstance();
      if(object instanceof JReport) {
        JReport report = (JReport)object;
        report.getProperties().put("file", item.getSource());
        report.setProgramid(item.getProgramid());
        report.setSection(item.getSection());
        report.setCenterSection(item.getCenterSection());
        report.setGlobalSection(item.getGlobalSection());
        // The optional string settings override the report's own values only when they are
        // non-blank after trimming, while program id and sections are always set.
        if(item.getExecuter() != null && item.getExecuter().trim().length() > 0) {
          report.setReportable(item.getExecuter());
        }
        if(item.getPath() != null && item.getPath().trim().length() > 0) {
          report.setRealPath(item.getPath());
        }
        if(item.getTemplate() != null && item.getTemplate().trim().length() > 0) {
          report.setLayoutFile(item.getTemplate());
        }
        if(item.getType() != null && item.getType().trim().length() > 0) {
          report.setType(item.getType());
        }
        report.retain(item.getProperties());
        return report;
      }
      else if(object instanceof ProcessTemplate) {
        ProcessTemplate processor = (ProcessTemplate)object;
        if(item.getPath() != null && item.getPath().trim().length() > 0) {
          processor.getProperties().put("path", item.getPath());
        }
        if(item.getSource() != null && item.getSource().trim().length() > 0) {
          processor.getProperties().put("file", item.getSource());
          File f = new File(item.getSource());
          // For an existing file, path and file are split into absolute parent directory plus
          // separator and bare name, replacing the raw values set above.
          if(f.exists()) {
            processor.getProperties().put("path", f.getAbsoluteFile().getParent() + File.separator);
            processor.getProperties().put("file", f.getName());
          }
        }
        return processor;
      }
    }
    // The fallback also receives the item's properties through retain.
    Reporter report = new Reporter();
    report.setShell(item.getExecuter());
    report.setReport(item.getSource());
    report.setCommand(item.getCommand());
    report.retain(item.getProperties());
    return report;
  }
}
