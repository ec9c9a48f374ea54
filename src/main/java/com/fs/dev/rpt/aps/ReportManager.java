/*
 * Runs configured reports. A Configuration is read from a location named by a system property, a
 * file path or the class path, and supplies a ReportElement. Each confirmed ItemElement becomes a
 * ProcessTemplate through ReportFactory, and those processes are verified and then run in list
 * order. Target paths are collected in output and the files written by JReportTemplate processes
 * in outputfiles. prepareProcessor must fill the process list before execute runs it; execute only
 * prepares the list itself when it is empty. The manager can be driven from main, from its own
 * thread through start and run, or from a servlet through obtain and upload, and running processes
 * report back through notifyThread.
 */
package com.fs.dev.rpt.aps;

import com.fs.bean.misc.Trace;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.exec.Unzip;
import com.fs.dev.monitor.Messaging;
import com.fs.dev.report.JReportTemplate;
import com.fs.dev.rpt.util.Configuration;
import com.fs.dev.rpt.util.ItemElement;
import com.fs.dev.rpt.util.ParamElement;
import com.fs.dev.rpt.util.ReportElement;
import com.fs.dev.rpt.util.StatementElement;
import com.fs.dev.template.Parameter;
import com.fs.dev.template.ProcessException;
import com.fs.dev.template.ProcessTemplate;
import com.fs.dev.template.ThreadEvent;
import com.fs.dev.template.ThreadListener;
import com.jspsmart.upload.SmartUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Besides running reports, the manager listens to the processes it runs, so their start, finish
 * and message events come back through notifyThread.
 */
public class ReportManager extends ReportAssistance implements ThreadListener, Serializable {
	/**
	 * Shared managers keyed by a caller-chosen string, filled only by getInstance and never
	 * cleared here.
	 */
	private static Hashtable<String, ReportManager> hman = new Hashtable<String, ReportManager>();

	/**
	 * An element set explicitly here takes precedence over the lookup by processor name in
	 * getReportElement.
	 */
	private ReportElement element = null;

	/**
	 * The process currently being verified or run by execute; it is set back to null once the run
	 * loop ends without an early return.
	 */
	private ProcessTemplate process = null;

	/**
	 * The worker thread created by start; stopThread acts on it before start creates a
	 * replacement.
	 */
	private Thread thread = null;

	/**
	 * Database section name, set from the -ms flag in main and read by execute().
	 */
	private String section = null;

	/**
	 * Servlet request stored by obtain; in this class it is only returned by getRequest.
	 */
	private HttpServletRequest request;

	private HttpServletResponse response;

	public ReportManager() {
		super();
		setName("ReportManager");
	}

	/**
	 * Stores the processor name so getReportElement can look the element up by name when none has
	 * been set.
	 */
	public ReportManager(String processor) {
		super();
		setProcessor(processor);
		fetchHTMLMessage();
	}

	public static Configuration getConfiguration() {
		return getConfiguration((String) null);
	}

	/**
	 * Builds the path of report_config.xml under WEB-INF/classes of the web application.
	 * getRealPath returns null when the context cannot be mapped to a directory, and the null name
	 * then falls back to the default name.
	 */
	public static Configuration getConfiguration(HttpServletRequest request) {
		// to relative paths
		String realpath = 
			request.getSession().getServletContext().getRealPath("");
		
		String filename = 
			((realpath==null) ? 
				null : (realpath 
						+ File.separator + "WEB-INF" 
						+ File.separator + "classes" 
						+ File.separator + "report_config.xml"));
		return getConfiguration(filename);
	}

	/**
	 * Search order: the report.config system property (a directory holding filename, or the file
	 * itself), then filename as a path, then filename as a class path resource. Any exception is
	 * printed and the possibly empty config is still returned, so this method never returns null.
	 */
	public static Configuration getConfiguration(String filename) {
		Configuration config = new Configuration();
		if (filename == null || filename.trim().equals("")) filename = "report_config.xml";
		
		String propname = "report.config";
		String filedir = System.getProperty(propname);
		try {
			boolean found = false;
			if (filedir != null) { // to filedir if any
				File f = new File(filedir);
				if (f.exists()) {
					if (f.isDirectory()) {
						// For example, with report.config=/etc/rpt naming a directory, the file
						// read is /etc/rpt/report_config.xml.
						String fullfilename = filedir+System.getProperty("file.separator")+filename;
						System.out.println("loading "+fullfilename);
						try (FileInputStream is = new FileInputStream(fullfilename)) { config.load(is); }
						found = true;
					} else {
						System.out.println("loading "+filedir);
						try (FileInputStream is = new FileInputStream(filedir)) { config.load(is); }
						found = true;
					}
				}
			}
			if (!found) {
				// The warning is also printed when the property is set but names a path that does
				// not exist.
				System.out.println("Warning! property '"+propname+"' is unspecified");
				
				// to full path if any
				File f = new File(filename);
				if (f.exists() && f.isFile()) {
					System.out.println("loading "+filename);
					try (FileInputStream is = new FileInputStream(f)) { config.load(is); }
					found = true;
				}
	
				// to class path if any
				if (!found) config.load(Configuration.getResource(filename));
			}
		} catch (Exception ex) {
			// A failure in any of the three sources ends the search, and no later source is tried.
			System.out.println(ex.getMessage());
		}
		return config;
	}

	public static ReportManager getInstance() {
		return getInstance(null);
	}

	/**
	 * One shared manager per key, created on first use and kept for the life of the class; a null
	 * key is the default slot, kept under the empty key since Hashtable does not accept null keys.
	 */
	public static ReportManager getInstance(String key) {
		// Creating the manager is not synchronized as a whole, so two callers racing on a new key
		// can each build a manager, and the later put wins.
		if (hman == null) { // just for safe
			hman = new Hashtable<String, ReportManager>();
		}
		if (key == null) key = "";
		ReportManager manager = hman.get(key);
		if (manager == null) {
			manager = new ReportManager();
			hman.put(key, manager);
		}

		return manager;
	}

	/**
	 * An extension inside name overrides the argument and keeps its dot: ("report.xls", ".txt")
	 * becomes name "report" with ext ".xls". Since idx must be above 0, a name such as ".cfg"
	 * stays whole and uses the given extension. A null name returns null.
	 */
	public static String getNaming(String name, String extension) {
		if (name != null) {
			String ext = extension;
			int idx = name.lastIndexOf(".");
			if (idx > 0) {
				ext = name.substring(idx);
				name = name.substring(0, idx);
			}
			return BeanUtility.getNaming(name, ext);
		}
		return name;
	}

	/**
	 * Splits name and extension the same way as the two-argument form, then passes the naming
	 * options through to BeanUtility.
	 */
	public static String getNaming(String name, String extension, boolean timing, boolean currenting, boolean randomize, String separator) {
		if (name != null) {
			String ext = extension;
			int idx = name.lastIndexOf(".");
			if (idx > 0) {
				ext = name.substring(idx);
				name = name.substring(0, idx);
			}
			return BeanUtility.getNaming(name, ext, timing, currenting, randomize, separator);
		}
		return name;
	}

	/**
	 * Main method to start fetching xml file and run report
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		// Each recognised flag reads the argument after it; a flag at the end of args is ignored.
		// Values given with -pr are collected in order and later become the process arguments.
		try {
			String filename = null;
			String pid = null;
			String section = null;
			String queryClass = null;
			if (args.length > 0) {
				Vector<String> vecs = new Vector<String>();
				ReportManager man = new ReportManager();

				BeanUtility util = new BeanUtility();
				Parameter param = new Parameter();
				for (int i = 0, isz = args.length; i < isz; i++) {
					String para = args[i];
					if (para.equalsIgnoreCase("-f")) {
						if (args.length > i + 1)
							filename = args[i + 1];
					} else if (para.equalsIgnoreCase("-p")) {
						if (args.length > i + 1)
							pid = args[i + 1];
					} else if (para.equalsIgnoreCase("-u")) {
						if (args.length > i + 1)
							param.setUser(args[i + 1]);
					} else if (para.equalsIgnoreCase("-b")) {
						if (args.length > i + 1)
							param.setBranch(args[i + 1]);
					} else if (para.equalsIgnoreCase("-d")) {
						if (args.length > i + 1) {
							try {
								// Date.valueOf accepts only yyyy-MM-dd, so any other form is
								// printed and the date is left unset.
								param.setDate(Date.valueOf(args[i + 1]));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					} else if (para.equalsIgnoreCase("-pr")) {
						if (args.length > i + 1) {
							String aparam = args[i + 1];
							// idx must be above 0, so "x" and "=x" are skipped. A value may be
							// empty: "a=" stores "" under "a".
							int idx = aparam.indexOf("=");
							if (idx > 0) {
								String name = aparam.substring(0, idx);
								String value = aparam.substring(idx + 1);
								vecs.addElement(value);
								System.out.println(">>>>>> value = " + value + " isDate?" + util.isDate(value));
								// A value that BeanUtility recognises as a date is stored as a
								// java.sql.Date, both in the Parameter and in the manager
								// properties.
								if (util.isDate(value)) {
									Date date = util.parseSQLDate(value);
									param.setParameter(name, date);
									man.getProperties().put(name, date);
									System.out.println("date = " + date);
								} else {
									param.setParameter(name, value);
									man.getProperties().put(name, value);
								}
							}
						}
					} else if (para.equalsIgnoreCase("-ms")) {
						if (args.length > i + 1)
							section = args[i + 1];
					} else if (para.equalsIgnoreCase("-qc")) {
						if (args.length > i + 1)
							queryClass = args[i + 1];
					}
				}

				Configuration config = null;
				// With -f the given file is loaded directly; otherwise the search in
				// getConfiguration is used.
				if (filename != null) {
					config = new Configuration();
					config.load(filename);
				} else {
					config = ReportManager.getConfiguration();
				}
				if (config == null) return;
				try {
					man.setSection(section);
					man.setQueryInterface(queryClass);
					man.setReportElement(config.getReportElement(pid));
					man.setPath(config.getPath());
					man.setOutpath(config.getOutpath());
					man.setParameter(param);
					// set arguments for process
					if (vecs != null && vecs.size() > 0) {
						// These become the manager arguments; prepareProcessor hands them to each
						// process unless that item's statement supplies its own.
						String[] arguments = new String[vecs.size()];
						vecs.toArray(arguments);
						man.setArguments(arguments);
					}

					// Runs synchronously on the calling thread rather than through start.
					man.run();

					System.out.println("output = " + man.getOutput());
					System.out.println("output file = " + man.getOutputFiles());
				} catch (Exception ex) {
					ex.printStackTrace();

					if (ex instanceof SQLException)
						System.out.println("ERROR CODE : " + ((SQLException) ex).getErrorCode());
				}
			} else {
				ReportManager.usage();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void removePreviousFiles(String folder) throws Exception {
		removePreviousFiles(folder, 1);
	}

	/**
	 * The cutoff is the current time minus skip days; the lenient Calendar moves earlier months
	 * into range, so on the 3rd, a skip of 5 gives the 29th or 28th of the month before. Only
	 * plain files directly in the folder whose last modification is at or before the cutoff are
	 * deleted. Subfolders are left alone.
	 */
	public static void removePreviousFiles(String folder, int skip) throws Exception {
		if (folder == null)
			return;
		// Cutoff is the current time moved back by skip days
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE);
		calendar.set(Calendar.DATE, day - skip);
		long systime = calendar.getTime().getTime();

		File f = new File(folder);
		if (!f.exists())
			return;

		File[] fs = f.listFiles();
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].isFile() && fs[i].lastModified() <= systime) {
				fs[i].delete();
			}
		}
	}

	public static void usage() {
		System.out.println("USAGE : " + ReportManager.class);
		System.out.println("\t-f xml config file");
		System.out.println("\t-p process id (program id or name)");
		System.out.println("\t-u user");
		System.out.println("\t-b branch");
		System.out.println("\t-d date format yyyy-MM-dd");
		System.out.println("\t-pr parameter format (name=value)");
		System.out.println("\t-ms main data base section");
	}

	/**
	 * Assign properties to process
	 * 
	 * @param process ProcessTemplate
	 */
	protected void assignToProperties(ProcessTemplate process) {
		// Copies each statement parameter into both the process properties (created when missing)
		// and the manager properties. The item is read from the "ItemElement" key, which
		// prepareProcessor sets to the current item just before calling here.
		if (process == null)
			return;
		Map properties = getProperties();
		if (properties != null) {
			ItemElement item = (ItemElement) properties.get("ItemElement");
			if (item != null && item.statement != null) {
				Map prop = process.getProperties();
				if (prop == null) {
					prop = new HashMap();
					process.setProperties(prop);
				}
				Vector<ParamElement> vec = item.statement.params();
				if (vec != null) {
					for (ParamElement p : vec) {
						if (p == null)
							continue;
						prop.put(p.getName(), p.getValue());
						properties.put(p.getName(), p.getValue());
					}
				}
			}
		}
		Trace.debug(this, "assign process properties : " + process.getProperties());
	}

	protected void endLog() {
	// nothing
	}

	/**
	 * Resets the three result buffers, then builds one process per confirmed item. The source path
	 * falls back from item to report to manager, and the output folder does the same and then
	 * falls back to the path. Example: with only the report path "/rpt" set and target "a.pdf",
	 * both path and folder become "/rpt/" and output gains "/rpt/a.pdf".
	 */
	protected void prepareProcessor() throws Exception {
		Trace.info("preparing processor ...");
		summary = new StringBuffer();
		output = new StringBuffer();
		outputfiles = new StringBuffer();
		if (getReportElement() == null)
			return;

		ReportElement report = getReportElement();
		Vector items = report.items();
		for (int i = 0, isz = items.size(); i < isz; i++) {
			ItemElement item = (ItemElement) items.elementAt(i);
			if (item == null)
				continue;

			if (item.isConfirm()) {
				// The clone receives the run's parameters, so the item held by the report element
				// is not changed.
				item = (ItemElement) item.clone();
				item.obtain(getParameter());

				// These keys are shared by all items, and each confirmed item overwrites the
				// values left by the one before.
				Map properties = getProperties();
				properties.put("ReportElement", report);
				properties.put("ItemElement", item);
				properties.put("Parameter", getParameter());

				String path = item.getPath();
				if (path == null || path.trim().equals(""))
					path = report.getPath();
				if (path == null || path.trim().equals(""))
					path = getPath();
				if (path != null && !path.trim().equals("")) {
					if (path.charAt(path.length() - 1) != File.separatorChar)
						path += File.separator;
				} else {
					path = "";
				}

				String folder = item.getOutpath();
				if (folder == null || folder.trim().equals(""))
					folder = report.getOutpath();
				if (folder == null || folder.trim().equals(""))
					folder = getOutpath();
				if (folder != null && !folder.trim().equals("")) {
					if (folder.charAt(folder.length() - 1) != File.separatorChar)
						folder += File.separator;
				} else {
					folder = path;
				}

				// Statement parameters become positional arguments; a null value becomes the
				// two-character placeholder "" so later positions keep their place.
				Vector<String> vecs = new Vector<String>();
				StatementElement stm = item.statement;
				if (stm != null) {
					// The statement is verified before its parameters are read.
					stm.verify();
					Vector<ParamElement> vec = stm.params();
					if (vec != null) {
						for (ParamElement p : vec) {
							if (p == null)
								continue;
							if (p.getValue() != null) {
								vecs.addElement(p.parseValue());
							} else {
								vecs.addElement("\"\"");
							}
						}
					}
				}

				// get process
				ProcessTemplate process = ReportFactory.getInstance().getReporter(item);
				if (process != null) {
					// assign properties to process
					assignToProperties(process);
					// Properties are assigned before the process is added to the list, while
					// "ItemElement" still refers to this item.
					addProcess(process);
					// set arguments for process
					if (getArguments() != null) {
						// The manager arguments are applied first and then replaced by the
						// statement arguments whenever the statement has any parameters.
						process.setArguments(getArguments());
					}
					if (vecs != null && vecs.size() > 0) {
						String[] args = new String[vecs.size()];
						vecs.toArray(args);
						process.setArguments(args);
					}
					// output
					if (output.toString().length() > 0)
						output.append(",");
					// Output is a comma-separated list of folder plus target, one entry per
					// process created.
					output.append(folder + item.getTarget());
				}
				vecs.removeAllElements();
				vecs = null;
			}
		}
	}

	protected void startLog() {
	// nothing
	}

	public void execute() throws Exception {
		execute(getSection());
	}

	/**
	 * Prepares the list first, so execute(Map) finds it filled and does not prepare again when any
	 * item produced a process.
	 */
	public void execute(Connection connection) throws Exception {
		prepareProcessor();
		execute(getTransient());
	}

	/**
	 * Three phases: verify the manager, verify every process, then run every process. A failure in
	 * any phase records the error flags and message and stops the rest, and finally always marks
	 * the run finished and calls unfreeze.
	 */
	public void execute(Map transientVar) throws Exception {
		Trace.info("start executing ...");

		// The list is only built when empty, so processes added earlier are reused as they are.
		if (prglist.size() <= 0)
			prepareProcessor();
		setCancel(false);

		try {
			setFinished(false);
			setException(false);
			setError(false);
			clearMessage();
			try {
				verify();
			} catch (ProcessException ex) {
				ex.printStackTrace();
				// A ProcessException from the manager's verify is ignored when isIgnoreVerify is
				// set; any other exception always fails the run.
				if (!isIgnoreVerify()) {
					setException(true);
					setError(true);
					setErrorMessage((ex.getMessage() == null) ? ex.getClass().getName() : ex.getMessage());
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				setException(true);
				setError(true);
				setErrorMessage((ex.getMessage() == null) ? ex.getClass().getName() : ex.getMessage());
			}
			if (isException()) {
				setFinished(true);
				return;
			}
	
			// Every process is verified before any of them runs, so one failed verification means
			// nothing runs.
			for (int i = 0, isz = prglist.size(); i < isz; i++) {
				process = (ProcessTemplate) prglist.elementAt(i);
				if (process == null || !process.canRun()) continue;
				process.setCancel(false);
	
				Trace.info(process + " verifying ...");
				Trace.info(process + " verify properties : " + process.getProperties());
				try {
					// Order per process: assign, obtain the parameters, then verify.
					assign(process);
					process.obtain(getParameter());
					process.verify();
				} catch (Exception ex) {
					ex.printStackTrace();
					setException(true);
					setError(true);
					setErrorMessage((ex.getMessage() == null) ? ex.getClass().getName() : ex.getMessage());
					break;
				}
			}
			if (isException()) {
				setFinished(true);
				return;
			}
	
			startLog();
	
			for (int i = 0, isz = prglist.size(); i < isz; i++) {
				process = (ProcessTemplate) prglist.elementAt(i);
				// Processes cancelled since verification are skipped without stopping the loop.
				if (process == null || !process.canRun() || process.isCancel()) continue;
	
				Trace.info(process + " process properties : " + process.getProperties());
				try {
					assign(process);
				} catch (Exception ex) {
					ex.printStackTrace();
					setException(true);
					setError(true);
					setErrorMessage((ex.getMessage() == null) ? ex.getClass().getName() : ex.getMessage());
					break;
				}
				// Registering this manager routes the process's events to notifyThread.
				process.addThreadListener(this);
				Trace.info(process + " run properties : " + process.getProperties());
				// Processes run one after another on the current thread.
				process.run();
				// The first failed process stops the rest, and the output files of earlier
				// processes stay recorded.
				if (process.isError()) {
					setException(true);
					setError(true);
					setErrorMessage(process.getErrorMessage());
					break;
				}
				if (process instanceof JReportTemplate) {
					JReportTemplate report = (JReportTemplate) process;
					if (outputfiles.toString().length() > 0)
						outputfiles.append(",");
					String filename = report.getOutputFile();
					// When the report itself names no output file, the name is taken from its
					// reportable.
					if (filename == null || filename.trim().length() <= 0)
						filename = report.getReportable().getOutputFile();
					outputfiles.append(filename);
				}
			}
			process = null;
	
			endLog();
		} finally {
			setFinished(true);
			unfreeze();
		}
	}

	/**
	 * With no report element nothing runs and no status flag is changed.
	 */
	public void execute(String section) throws Exception {
		if (getReportElement() == null) return;
		
		Connection conn = null;
		try {
			execute(conn);
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception ex) {}
		}
	}

	@Override
	public String fetchVersion() {
		return super.fetchVersion() + ReportManager.class + "=$Revision$\n";
	}

	public ReportElement getReportElement() {
		// An element set explicitly wins; otherwise the element is looked up by processor name in
		// the shared Configuration.getInstance.
		if (element != null) return element;
		return getReportElementByName(getProcessor());
	}

	public ReportElement getReportElementByName(String name) {
		// A null or blank name gives null, with no configuration lookup.
		if (name == null || name.trim().equals("")) return null;
		Configuration config = Configuration.getInstance();
		return config.getReportElement(name);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public String getSection() {
		return section;
	}

	public void notifyThread(ThreadEvent event) {
		Trace.info(event.getSource() + "-" + event.getMessage());
		String id = extractName(event.getSource());
		addMessage(new Messaging(id, ((event.getType() == ThreadEvent.STARTED) ? 
										("@START(" + id + ")") : (event.getType() == ThreadEvent.FINISHED ? 
												("@END(" + id + ")") : event.getMessage()))));
	}

	/**
	 * Keeps the servlet pair for later use by this manager.
	 */
	public void obtain(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;
	}

	/**
	 * Passes the same transient map to beforeRun, execute and afterRun. An interruption marks the
	 * manager cancelled rather than failed, and any other Throwable records the error. Finish is
	 * always fired, and the manager is stopped if it had been started.
	 */
	public void run() {
		firedStart("START");
		setError(false);
		try {
			//
			// before run
			//
			beforeRun(getTransient());
			//
			// execute
			//
			execute(getTransient());
			//
			// after run
			//
			afterRun(getTransient());
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			setCancel(true);
		} catch (Throwable ex) {
			setError(true);
			setErrorMessage((ex.getMessage() == null) ? ex.getClass().getName() : ex.getMessage());
			ex.printStackTrace();
		} finally {
			firedFinish("END");
			try {if (isAlreadyStarted()) {stop();}} catch (Exception ex) {}
		}
	}

	public void setReportElement(ReportElement element) {
		this.element = element;
	}

	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * Any earlier worker is stopped before a new thread runs this manager's run method.
	 */
	public void start() {
		stopThread();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Interrupts and then stops the worker, ignoring any exception; the field keeps the old thread
	 * afterwards.
	 */
	public void stopThread() {
		if (thread != null) {
			try {
				thread.interrupt();
				thread.stop();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Each upload item takes the uploaded file at the next position, so the order of upload items
	 * must match the order of the files sent. Path and folder are resolved as in prepareProcessor.
	 * Only a file with a non-blank name and a size above zero is saved.
	 */
	public void upload(SmartUpload uploader) throws Exception {
		if (uploader == null) return;

		ReportElement report = getReportElement();
		if (report == null)
			return;
		int idx = 0;
		Vector items = report.items();
		for (int i = 0, isz = items.size(); i < isz; i++) {
			ItemElement item = (ItemElement) items.elementAt(i);
			if (item == null)
				continue;
			if (item.isUpload()) {
				String path = item.getPath();
				if (path == null || path.trim().equals(""))
					path = report.getPath();
				if (path == null || path.trim().equals(""))
					path = getPath();
				if (path != null && !path.trim().equals("")) {
					if (path.charAt(path.length() - 1) != File.separatorChar)
						path += File.separator;
				} else {
					path = "";
				}

				String folder = item.getOutpath();
				if (folder == null || folder.trim().equals(""))
					folder = report.getOutpath();
				if (folder == null || folder.trim().equals(""))
					folder = getOutpath();
				if (folder != null && !folder.trim().equals("")) {
					if (folder.charAt(folder.length() - 1) != File.separatorChar)
						folder += File.separator;
				} else {
					folder = path;
				}

				String ext = ".txt";
				// The type gives the extension used for automatic naming of non-archive files;
				// excel gives ".xls", and text or any unknown type gives ".txt".
				if ("excel".equalsIgnoreCase(item.getType())) {
					ext = ".xls";
				} else if ("text".equalsIgnoreCase(item.getType())) {
					ext = ".txt";
				} else if ("csv".equalsIgnoreCase(item.getType())) {
					ext = ".csv";
				} else if ("xml".equalsIgnoreCase(item.getType())) {
					ext = ".xml";
				}

				// The index advances even when the file is then skipped as empty, so positions
				// stay in step with the upload items.
				com.jspsmart.upload.File file = uploader.getFiles().getFile(idx++);
				String uploadedFileName = file.getFileName();
				Trace.debug(this, "field=" + file.getFieldName() + ", file=" + uploadedFileName + ", size=" + file.getSize());
				if (uploadedFileName != null && uploadedFileName.trim().length() > 0 && file.getSize() > 0) {
					String filename = folder + item.getTempfile();
					String extension = "";
					// The extension is everything after the last dot, so "data.2024.zip" gives
					// "zip". Zip and rar archives are saved under their own extension and
					// unpacked into the output folder without setting the item source.
					int index = uploadedFileName.lastIndexOf(".");
					if (index > 0) {
						extension = uploadedFileName.substring(index + 1);
					}

					if (!"zip".equalsIgnoreCase(extension) && !"rar".equalsIgnoreCase(extension)) {
						if (item.isAutoNaming()) {
							filename = getNaming(filename, ext, item.isTiming(), item.isCurrenting(), item.isRandomize(), item.getSeparator());
						}
						Trace.debug(this, "Saving as : " + filename);
						file.saveAs(filename);

						// set source
						item.setSource(filename);
						// The saved path becomes the item source for later processing, and the
						// name the client sent is kept separately.
						item.setUploadedFile(file.getFileName());
					} else {
						if (item.isAutoNaming()) {
							filename = getNaming(filename, extension, item.isTiming(), item.isCurrenting(), item.isRandomize(), item.getSeparator());
						}

						Trace.debug(this, "Saving as : " + filename);
						file.saveAs(filename);

						// unzip
						Unzip.unzip(filename, folder);
					}
				}
			}
		}
	}
}
