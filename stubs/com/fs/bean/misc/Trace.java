// Stand-in for the maker's framework tracer: one line on standard output naming the source.
package com.fs.bean.misc;

public class Trace {
	public static void info(Object message) {
		System.out.println("[INFO] " + message);
	}

	public static void info(Object source, Object message) {
		System.out.println("[INFO] " + name(source) + " : " + message);
	}

	public static void debug(Object source, Object message) {
		System.out.println("[DEBUG] " + name(source) + " : " + message);
	}

	private static String name(Object source) {
		return source == null ? "null" : source.getClass().getName();
	}
}
