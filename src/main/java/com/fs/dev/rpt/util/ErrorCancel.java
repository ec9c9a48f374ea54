/*
 * Treats a SQLException as a cancellation when its vendor error code, as text, passes
 * BeanUtility.isInset against the ERROR_CANCELATION_CODE global variable.
 */
package com.fs.dev.rpt.util;

import com.fs.bean.util.BeanUtility;
import com.fs.bean.util.GlobalVariable;

import java.sql.SQLException;

public class ErrorCancel implements CancelInterface {
    public boolean isCancel(SQLException ex) {
        Object codeset = GlobalVariable.getVariable("ERROR_CANCELATION_CODE");
        // The exception must be non-null, since it is read here before any check.
        System.out.println("CANCEL ERROR CODE = " + ex.getErrorCode() + ", " + ex.getMessage() + ", ERROR_CANCELATION_CODE = " + codeset);
        
        int code = ex.getErrorCode();
        // When the global variable is unset, no error counts as a cancellation.
        if (codeset != null) {
            BeanUtility util = new BeanUtility();
            if (util.isInset(code + "", codeset.toString())) {
                return true;
            }
        }
        
        return false;
    }
}
