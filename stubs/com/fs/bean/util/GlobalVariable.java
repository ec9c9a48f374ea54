// Stand-in for the maker's framework settings: a setting is the JVM system property of that name (-DNAME=value).
package com.fs.bean.util;

public class GlobalVariable {
	public static String getVariable(String name) {
		return System.getProperty(name);
	}
}
