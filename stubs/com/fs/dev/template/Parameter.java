// Stand-in for the maker's framework run parameter: user, branch, date and named values in the order set.
package com.fs.dev.template;

import java.io.Serializable;
import java.sql.Date;
import java.util.LinkedHashMap;

public class Parameter implements Cloneable, Serializable {
	private String user;
	private String branch;
	private Date date;
	private LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getBranch() {
		return branch;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setParameter(String name, Object value) {
		values.put(name, value);
	}

	public String[] getParameterNames() {
		return values.keySet().toArray(new String[0]);
	}

	public Object getParamByName(String name) {
		return values.get(name);
	}

	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			Parameter result = (Parameter) super.clone();
			result.values = (LinkedHashMap<String, Object>) values.clone();
			return result;
		} catch (CloneNotSupportedException ex) {
			throw new InternalError(ex);
		}
	}
}
