// Stand-in for the maker's framework connection pool: one commons-dbcp2 pool per section, built from the
// <SECTION>_DRIVER, _URL, _USER and _PASSWORD settings (plain names for an empty section).
package com.fs.bean.misc;

import com.fs.bean.util.GlobalVariable;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbcp2.BasicDataSource;

public class DBConnection {
	private static final Map<String, BasicDataSource> pools = new HashMap<String, BasicDataSource>();

	public static synchronized Connection getConnection(String section) throws SQLException {
		String prefix = (section != null && section.length() > 0) ? section + "_" : "";
		BasicDataSource pool = pools.get(prefix);
		if (pool == null) {
			pool = new BasicDataSource();
			pool.setDriverClassName(GlobalVariable.getVariable(prefix + "DRIVER"));
			pool.setUrl(GlobalVariable.getVariable(prefix + "URL"));
			pool.setUsername(GlobalVariable.getVariable(prefix + "USER"));
			pool.setPassword(GlobalVariable.getVariable(prefix + "PASSWORD"));
			pools.put(prefix, pool);
		}
		return pool.getConnection();
	}
}
