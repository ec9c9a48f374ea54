// Stand-in for the maker's framework connection wrapper: a Connection that delegates to the given one.
package com.fs.bean.misc;

import java.sql.Connection;
import java.util.Properties;

import org.apache.commons.dbcp2.DelegatingConnection;

public class ConnectionAdapter extends DelegatingConnection<Connection> {
	private String section;
	private Properties info;
	private boolean release = true;

	public ConnectionAdapter(Connection connection, String section, Properties info) {
		super(connection);
		this.section = section;
		this.info = info;
	}

	public void setRelease(boolean release) {
		this.release = release;
	}
}
