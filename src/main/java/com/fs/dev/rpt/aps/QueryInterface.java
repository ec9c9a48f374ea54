package com.fs.dev.rpt.aps;

import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.rpt.util.ReportableElement;

import java.sql.Connection;
import java.sql.ResultSet;

/**
 * Runs the query for one report item against the given connection and returns its rows; any
 * failure is thrown to the caller.
 */
public interface QueryInterface {
  /**
   * 
   * @param conn Connection
   * @param rbl ReportableElement
   * @param item ItemElement
   * @throws Exception
   * @return ResultSet
   */
  public ResultSet executeQuery(Connection conn, ReportableElement rbl, ItemElement item) throws Exception;
}
