/*
 * Launches an external program whose command line is assembled from a shell, a report and a
 * command value followed by this object's own arguments, and relays the program's text while it
 * runs. Each of the three values comes from its setter or from the -shell, -rpt and -cmd options,
 * and falls back to the matching field of an ItemElement stored under the "ItemElement" key of
 * getProperties(). Output lines go to standard output and error lines to standard error, and the
 * command and every line are also passed to fired(). Any error line, or a failure while reading
 * them, sets the error flag, and the collected error text becomes the error message.
 */
package com.fs.dev.rpt;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanFormat;
import com.fs.dev.post.JPost;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.template.Parameter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Reporter extends JPost {
	
	private BeanFormat format = new BeanFormat();
	private Parameter param = null;
	
	private String report = null;
	private String shell = null;
	private String command = null;
	private Map extendProperties = null;
	
	public Reporter(){
		super("Reporter");
	}

	/** 
	 * Use this method to execute application.
	 */
	public static void main(String[] args) {
		Reporter report = null;
		try {
			if(args.length > 0) {
				report = new Reporter();
				// Command-line runs use no connection pool, and the arguments are read before
				// run() so shell, report and command are already set when the command is built.
				report.setConnectionPool(false);
				report.readArguments(args);
				// *** Core here *** //
				report.run();
			}else{
				usage(Reporter.class);
			}
		}catch(Throwable ex) {
			ex.printStackTrace(System.err);
			// SQL failures also print the vendor error code, which the stack trace alone does not
			// show.
			if(ex instanceof java.sql.SQLException) {
				System.err.println("ERROR CODE : " + ((java.sql.SQLException)ex).getErrorCode());
			}
		}
	}
	
	/**
	 * Joins the arguments with single spaces and writes a null or blank argument as a pair of
	 * double quotes so it keeps its place; {"a", "", null, "b"} gives a "" "" b, and no arguments
	 * give an empty string.
	 */
	String parseArguments() {
		StringBuffer buf = new StringBuffer();
		String[] args = this.getArguments();
		if(args != null) {
			for(String s : args) {
				if(s != null) {
					if(buf == null) buf = new StringBuffer();
					if(buf.length() > 0) buf.append(" ");
					if(s.trim().length() > 0) buf.append(s);
					else buf.append("\"\"");
				}else {
					if(buf == null) buf = new StringBuffer();
					if(buf.length() > 0) buf.append(" ");
					buf.append("\"\"");
				}
			}
		}
		return(buf == null ? null : buf.toString());
	}
	
	// *** core *** //
	public void execute(Map transientVar) throws Exception {
		Trace.info(this,transientVar);
	
		// The serialized parameter is only traced; the command line below is built without it.
		String params = serializeParameter(this.getParameter());
		StringBuffer cmdbuf = new StringBuffer();
		ItemElement item = null;

		Map prop = this.getProperties();
		if(prop != null){
			item = (ItemElement) prop.get("ItemElement");
		}
		// The order is shell, report, command, then arguments, each followed by one space; with no
		// shell set and an item executer of sh, the line starts with "sh ".
		cmdbuf.append(getShell() == null ? (item == null ? "" : (item.getExecuter() == null ? "" : item.getExecuter() + " ")) : getShell() + " ");
		cmdbuf.append(getReport() == null ? (item == null ? "" : (item.getSource() == null ? "" : item.getSource() + " ")) : getReport() + " ");
		cmdbuf.append(getCommand() == null ? (item == null ? "" : (item.getCommand() == null ? "" : item.getCommand() + " ")) : getCommand() + " ");
		String args = parseArguments();
		Trace.info(this,"args = " + args);
		cmdbuf.append((args == null ? "" : args + " "));

		Trace.info(this,"params = [" + params + "]");

		this.fired(cmdbuf.toString());
		Trace.info(this, cmdbuf);
		Process pcs = Runtime.getRuntime().exec(cmdbuf.toString());
		// The output is read on a thread of its own while the error stream is read here, so a
		// full error pipe cannot block the report.
		Thread output = new Thread(() -> {
		try{
		   BufferedReader bis = new BufferedReader(new InputStreamReader(pcs.getInputStream()));
		   String text = bis.readLine();
		   while (text != null) {
		     System.out.println(text);
		     this.fired(text);
		     text = bis.readLine();
		   }
		}catch(Exception ex){
		   ex.printStackTrace();
		}
		});
		output.start();
	     try{
	     	StringBuffer errbuf = new StringBuffer();
			BufferedReader bos = new BufferedReader(new InputStreamReader(pcs.getErrorStream()));
			String text = bos.readLine();
			while (text != null) {
				// Any text on the error stream marks the run as failed, even when the program
				// exits normally.
				setError(true);
				errbuf.append(text + "\n");
				System.err.println(text);
				this.fired(text);
				text = bos.readLine();
			}
			setErrorMessage(errbuf.toString());
	     } catch(Exception ex) {
			setError(true);
			setErrorMessage(ex.getMessage());
		}
		// Joining the reader thread before waitFor ensures every output line has been printed and
		// fired before execute returns; the exit code is not checked.
		output.join();
		pcs.waitFor();
		pcs.getInputStream().close();
		pcs.getErrorStream().close();
		pcs.getOutputStream().close();
	}

	/**
	 * Adds this class's revision line to the text returned by the parent.
	 */
	public String fetchVersion() {
		return(super.fetchVersion() + Reporter.class + "=$Revision$\n");
	}
	
	public String getCommand() {
		return command;
	}

	/**
	 * Created on first use, so callers always get a map they can add to.
	 */
	public Map getExtendProperties() {
		if(extendProperties == null){
			extendProperties = new HashMap();
		}
		return extendProperties;
	}
	
	public Parameter getParameter() {
		return(param);
	}

	public String getReport() {
		return report;
	}
	public String getShell() {
		return shell;
	}

	public void obtain(Parameter parameter){
		this.param = parameter;
	}

	/**
	 * Options match case-insensitively and take the next argument as their value only when it does
	 * not start with "-"; for -rpt -cmd x the report stays unset and the command becomes x. A
	 * repeated option keeps its last value, and the whole array is still passed on to the parent.
	 */
	public void readArguments(String[] args) throws Exception{
		if(args == null)
			return;
		if(args.length > 0) {
			int sz = args.length;
			for(int i = 0; i < sz; i++) {
				String para = args[i];
				if(para.equalsIgnoreCase("-shell")) {
					if(args.length > (i + 1)) {
						if(!args[i +1].startsWith("-")) {
							this.setShell(args[i +1]);
						}
					}
				}else if(para.equalsIgnoreCase("-rpt")) {
					if(args.length > (i + 1)) {
						if(!args[i + 1].startsWith("-")) {
							this.setReport(args[i + 1]);
						}
					}
				}else if(para.equalsIgnoreCase("-cmd")) {
					if(args.length > (i + 1)) {
						if(!args[i + 1].startsWith("-")) {
							this.setCommand(args[i + 1]);
						}
					}
				}
			}
		}
		super.readArguments(args);
	}

	/**
	 * Merges the given entries into the extend properties, replacing values under keys already
	 * present; a null map is ignored.
	 */
	public void retain(Map args){
		if(args == null)
			return;
		if(extendProperties == null){
			extendProperties = new HashMap();
		}
		extendProperties.putAll(args);
	}
	
	/**
	 * Serializes the parameter values separated by a space.
	 */
	public String serializeParameter(Parameter parameter) throws Exception{
		return(serializeParameter(parameter," "));
	}

	/**
	 * Serializes the parameter values separated by the indicated delimiter.
	 */
	public String serializeParameter(Parameter parameter, String delimiter) throws Exception{
		// A null parameter gives an empty string. Null names are skipped, the delimiter goes only
		// between values, dates are written as yyyyMMdd and other values with toString, so a
		// String "X" then an Integer 5 give "X 5".
		if(parameter == null)
			return("");
		StringBuffer buf = new StringBuffer();
		String names[] = parameter.getParameterNames();
		if(names != null){
			for(String ns : names){
				if(ns != null){
					if(buf.length() > 0){
						buf.append(delimiter);
					}
					Object object = parameter.getParamByName(ns);
					if(object instanceof Date){
						buf.append(format.formatDate((Date)object,"yyyyMMdd"));
					}else
						buf.append(object.toString());
				}
			}
		}
		return(buf.toString());
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public void setShell(String shell) {
		this.shell = shell;
	}
	
}
