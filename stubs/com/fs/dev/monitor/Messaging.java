// Stand-in for the maker's framework monitor message: the id of the process and its text.
package com.fs.dev.monitor;

public class Messaging {
	private String id;
	private String message;

	public Messaging(String id, String message) {
		this.id = id;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}
}
