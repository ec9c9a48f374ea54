/*
 * Contract for deciding whether a given SQLException means the operation was cancelled.
 */
package com.fs.dev.rpt.util;

import java.sql.SQLException;

public interface CancelInterface {
    public boolean isCancel(SQLException ex);
}
