/*
 * Extends ReportHandler with a slot for a QueryInterface, which callers can set directly or by
 * naming a class that is created through its no-argument constructor. The by-name lookup returns
 * null when the name is null, the class cannot be loaded or built, or the instance is not a
 * QueryInterface.
 */
package com.fs.dev.rpt.aps;

import java.io.Serializable;

public class ReportAssistance extends ReportHandler implements Serializable {
  private QueryInterface querier = null;
  
  public ReportAssistance() {
    super("ReportAssistance");
  }
  
  public ReportAssistance(String name) {
    super(name);
  }
  
  public String fetchVersion() {
    return super.fetchVersion() + ReportAssistance.class + "=$Revision$\n";
  }
  
  public QueryInterface getQueryInterface() {
    return this.querier;
  }
  
  /**
   * Any failure is printed and turned into a null result, so callers never see an exception from
   * here.
   */
  public QueryInterface getQueryInterface(String queryClass) {
    if(queryClass != null) {
      try {
        Object object = Class.forName(queryClass).newInstance();
        if(!(object instanceof QueryInterface)) {
          return null;
        }
        return (QueryInterface)object;
      }
      catch(Throwable ex) {
        ex.printStackTrace();
        return null;
      }
    }
    return null;
  }
  
  public void setQueryInterface(QueryInterface query) {
    this.querier = query;
  }
  
  /**
   * An unusable class name clears the stored querier rather than keeping the old one.
   */
  public void setQueryInterface(String queryClass) {
    this.setQueryInterface(this.getQueryInterface(queryClass));
  }
}
