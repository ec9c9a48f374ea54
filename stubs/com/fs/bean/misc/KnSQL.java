// Stand-in for the maker's framework SQL holder: SQL text with named parameters written ?name,
// run through a PreparedStatement with every value bound by position.
package com.fs.bean.misc;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KnSQL implements Cloneable, Serializable {
	private StringBuilder sql = new StringBuilder();
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public void append(String text) {
		sql.append(text);
	}

	public void setParameter(String name, Object value) {
		values.put(name, value);
	}

	public String getSQL() {
		return sql.toString();
	}

	public ResultSet executeQuery(Connection connection) throws SQLException {
		return prepare(connection).executeQuery();
	}

	public int executeUpdate(Connection connection) throws SQLException {
		try (PreparedStatement statement = prepare(connection)) {
			return statement.executeUpdate();
		}
	}

	/** Turns each ?name outside quoted text into a ? and binds the named value at its place. */
	private PreparedStatement prepare(Connection connection) throws SQLException {
		StringBuilder text = new StringBuilder();
		List<String> names = new ArrayList<String>();
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			text.append(c);
			if (c == '\'')
				quoted = !quoted;
			if (c != '?' || quoted)
				continue;
			int end = i + 1;
			while (end < sql.length() && Character.isJavaIdentifierPart(sql.charAt(end)))
				end++;
			if (end > i + 1) {
				names.add(sql.substring(i + 1, end));
				i = end - 1;
			}
		}
		PreparedStatement statement = connection.prepareStatement(text.toString());
		for (int i = 0; i < names.size(); i++)
			statement.setObject(i + 1, values.get(names.get(i)));
		return statement;
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			KnSQL result = (KnSQL) super.clone();
			result.sql = new StringBuilder(sql);
			result.values = (HashMap<String, Object>) values.clone();
			return result;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}

	public String toString() {
		return sql + " " + values;
	}
}
