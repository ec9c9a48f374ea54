// Stand-in for the maker's framework monitor: a process that runs a list of processes and keeps
// the messages they report.
package com.fs.dev.monitor;

import com.fs.dev.template.ProcessTemplate;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class MonitorProcess extends ProcessTemplate {
	protected Vector prglist = new Vector();
	protected boolean ignoreVerify = false;
	private Vector<Messaging> messages = new Vector<Messaging>();
	private volatile boolean finished;
	private boolean exception;

	public MonitorProcess(String name) {
		super(name);
	}

	public void addProcess(ProcessTemplate process) {
		prglist.addElement(process);
	}

	public void addMessage(Messaging message) {
		messages.addElement(message);
	}

	public void clearMessage() {
		messages.removeAllElements();
	}

	public String fetchHTMLMessage() {
		StringBuffer buf = new StringBuffer();
		synchronized (messages) {
			for (Messaging message : messages)
				buf.append(message.getMessage()).append("<br>\n");
		}
		return buf.toString();
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isException() {
		return exception;
	}

	public void setException(boolean exception) {
		this.exception = exception;
	}

	public boolean isIgnoreVerify() {
		return ignoreVerify;
	}

	/** Copies this monitor's properties into the process's, keeping the entries it already holds. */
	public void assign(ProcessTemplate process) {
		Map target = process.getProperties();
		Iterator it = getProperties().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			if (!target.containsKey(entry.getKey()))
				target.put(entry.getKey(), entry.getValue());
		}
	}

	public String extractName(Object source) {
		return (source instanceof ProcessTemplate) ? ((ProcessTemplate) source).getName() : String.valueOf(source);
	}

	public synchronized void unfreeze() {
		notifyAll();
	}
}
