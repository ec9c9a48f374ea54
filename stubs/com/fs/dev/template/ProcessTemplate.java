// Stand-in for the maker's framework process: a named, runnable piece of work with properties,
// arguments, a parameter, error and cancel state, and listeners told of its start, messages and finish.
package com.fs.dev.template;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ProcessTemplate implements Runnable {
	private String name;
	private Map properties;
	private String[] arguments;
	private Map transientVar;
	private Parameter parameter;
	private boolean error;
	private String errorMessage;
	private boolean cancel;
	private Thread thread;
	private Vector<ThreadListener> listeners = new Vector<ThreadListener>();

	public ProcessTemplate() {
	}

	public ProcessTemplate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map getProperties() {
		if (properties == null)
			properties = new HashMap();
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	public String[] getArguments() {
		return arguments;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}

	public Map getTransient() {
		if (transientVar == null)
			transientVar = new HashMap();
		return transientVar;
	}

	public void obtain(Parameter parameter) {
		this.parameter = parameter;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void verify() throws Exception {
	}

	/** The work of the process; the base does nothing. */
	public void execute(Map transientVar) throws Exception {
	}

	public void beforeRun(Map transientVar) throws Exception {
	}

	public void afterRun(Map transientVar) throws Exception {
	}

	public void run() {
		firedStart("START");
		try {
			execute(getTransient());
		} catch (Throwable ex) {
			ex.printStackTrace();
			setError(true);
			setErrorMessage(ex.getMessage() == null ? ex.getClass().getName() : ex.getMessage());
		} finally {
			firedFinish("END");
		}
	}

	public synchronized void start() {
		thread = new Thread(this);
		thread.start();
	}

	public synchronized boolean isAlreadyStarted() {
		return thread != null;
	}

	public synchronized void stop() {
		if (thread != null)
			thread.interrupt();
		thread = null;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean canRun() {
		return true;
	}

	public void addThreadListener(ThreadListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void fired(String message) {
		fire(ThreadEvent.MESSAGE, message);
	}

	public void firedStart(String message) {
		fire(ThreadEvent.STARTED, message);
	}

	public void firedFinish(String message) {
		fire(ThreadEvent.FINISHED, message);
	}

	private void fire(int type, String message) {
		ThreadEvent event = new ThreadEvent(this, type, message);
		for (ThreadListener listener : new Vector<ThreadListener>(listeners))
			listener.notifyThread(event);
	}

	public String fetchVersion() {
		return ProcessTemplate.class + "=$Revision$\n";
	}
}
