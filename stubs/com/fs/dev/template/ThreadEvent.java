// Stand-in for the maker's framework process event: its source, type and message.
package com.fs.dev.template;

public class ThreadEvent {
	public static final int STARTED = 1;
	public static final int MESSAGE = 2;
	public static final int FINISHED = 3;

	private Object source;
	private int type;
	private String message;

	public ThreadEvent(Object source, int type, String message) {
		this.source = source;
		this.type = type;
		this.message = message;
	}

	public Object getSource() {
		return source;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
