package com.fs.dev.rpt.util;

import com.fs.bean.misc.KnSQL;
import com.fs.bean.util.BeanUtility;
import com.fs.dev.template.Parameter;
import com.jspsmart.upload.SmartUpload;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <code>StatementElement</code> class implements a wrapper for SQL statement object.  It contains
 * one SQL and several parameters object.  This object supports two method of definition.  The first
 * one is to set the SQL statement,the list of parameters and the objects to get the parameters.  The
 * second one is use an element definition in a document format.  The element definition of a statement
 * is in the format <br>
<pre>...
 ...
&lt;[tag]&gt;
  &lt;sql&gt;[sql]&lt;/sql&gt;
  &lt;param&gt;
    &lt;name&gt;[name]&lt;/name&gt;
    &lt;value&gt;[value]&lt;/value&gt;
  &lt;/param&gt;
  ...
&lt;/[tag]&gt;
 ...
...</pre>
 * where<br><ul>
 *   <li>[tag] is tag of the parameter, by default, the tag is 'statement'</li>
 *   <li>[sql] is the SQL statement.</li>
 *   <li>[name] is the parameter name.</li>
 *   <li>[value] is the value of the parameter.</li>
 * </ul>
 * @see     ParamElement
 * @see     KnSQL
 * @see     com.jspsmart.upload.SmartUpload
 * @see     Cloneable
 * @see     Serializable
 */
public class StatementElement implements Cloneable, Serializable
{
	/**
	 * Holds the value of sql.  This sql may contain none.
	 */
	protected KnSQL sql;
	/**
	 * Holds the value of param.  This param may contain none-or-more params objects.
	 */
	private Vector<ParamElement> params = null;
	/**
	 * Holds the value of util.  This field keeps bean utilization object to parse and check values.
	 */
	private BeanUtility util = null;
	/**
	 * Holds the value of parameter.  This field keeps parameter object to extract parameter values
	 */
	private Parameter parameter = null;
	/**
	 * Holds the value of tag.  This is the name of the XML tag of this element.
	 */
	private String tag = "statement";
	/**
	 * Holds the value of statementlist.
	 */
	private Vector<StatementElement> statementlist = null;
	/**
	 * Holds the value of canerror
	 */
	private CancelInterface canerror = new ErrorCancel();
	/**
	 * Holds the value of thrower
	 */
	private Throwable thrower = null;

	/**
	 * Constructor. An empty statement object is generated.
	 */
	public StatementElement() {
	}
	/**
	 * Constructor. It parses element definition into the statement object.
	 * @param   root Root the root of the definition.
	 */
	public StatementElement(Element root) {
		// The default tag matches the field's initial value, so parsing with this constructor and
		// then serializing gives back a "statement" root.
		this(root,"statement");
	}
	/**
	 * Constructor. It parses element definition into the statement object. This
	 * constructor provides a way to use a different tag name.
	 * @param   root Root the root of the definition.
	 * @param   tag Name of the tag name.
	 */
	public StatementElement(Element root,String tag) {
		// Child elements are parsed before the tag is set. A nested statement built here carries
		// its own node name, so createElement and toXML write it back under that same tag.
		init(root);
		setTag(tag);
	}
	/**
	 * Constructor.
	 * @param   tag  Name of the tag name.
	 */
	public StatementElement(String tag) {
		setTag(tag);
	}
	/**
	 * This method updates statement element by root definition
	 * @param   root
	 */	
	protected void init(Element root) {
		NodeList list = root.getChildNodes();
		for (int i=0;i<list.getLength();i++) {
			Node child = list.item(i);
			if (child.getNodeType()==Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("sql")) {
					if (child.getFirstChild()!=null) {
						if (sql==null)
							sql = new KnSQL();
						// Several sql children are joined in document order, each followed by a
						// space. For example, "select a" and "from t" become "select a from t ".
						sql.append(child.getFirstChild().getNodeValue());
						sql.append(" ");
					}
				} else if (child.getNodeName().equals("param")) {
					// A param element is stored through addElement, so a null ParamElement would
					// never enter the list.
					addElement(new ParamElement((Element)child));
				} else if (child.getNodeName().equals("statement-element")) {
					// Only children named "statement-element" become inner statements. Elements
					// with any other name, and non-element nodes, are ignored.
					addStatement(new StatementElement((Element)child,child.getNodeName()));
				}
			}
		}
	}
	/**
	 * This method initialize attributes of this element. The default behavior
	 * of this implementation does nothing.
	 * @param   root Root.
	 */
	protected void initAttributes(Element root) {
	}
	/**
	 * This stores the last SQLException seen by execute or executeUpdate. It is never cleared, so
	 * a later successful run still returns the old exception from getThrowable.
	 */
	protected void setThrowable(Throwable thrower) {
		this.thrower = thrower;
	}
	/**
	 * This method add a new parameter into a SQL.
	 * @param element Specifies parameter to append to the SQL statement.
	 */
	public void addElement(ParamElement element) {
		// Null elements are ignored, and the list is only created on the first real element. A
		// statement that never received a parameter therefore returns null from params().
		if (element==null)
			return;
		if (params==null)
			params = new Vector<ParamElement>();
		params.addElement(element);
	}
	/**
	 * This method adds inner statement element. This statement element
	 * always executes before it execute the statement of this element.
	 * @param   element Specifies the statement element to be added.
	 */
	public void addStatement(StatementElement element) {
		// Inner statements run, are obtained and are reset in the order they were added.
		if (element==null)
			return;
		if (statementlist==null)
			statementlist = new Vector<StatementElement>();
		statementlist.addElement(element);
	}
	/**
	 * This method clones this element. The SQL, the parameter object, each parameter
	 * and each inner statement are cloned.
	 * <code>null</code> value returns if such an operation is not supported.
	 * @return  Return cloned object. 
	 * @see     Parameter
	 */
	public Object clone() {
		try {
			// Each ParamElement and inner StatementElement is cloned, so setting a value on a
			// parameter through the clone leaves the original untouched.
			StatementElement object = (StatementElement)super.clone();
			if (sql!=null)
				object.sql = (KnSQL)sql.clone();
			object.params = null;
			if (params!=null)
				for (ParamElement pr : params) object.addElement((ParamElement)pr.clone());
			if (parameter!=null)
				object.parameter = (Parameter)parameter.clone();
			object.statementlist = null;
			if (statementlist!=null)
				for (StatementElement stm : statementlist) object.addStatement((StatementElement)stm.clone());
			return object;
		} catch (CloneNotSupportedException ex ) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * This method creates an element from  this object.
	 * @param   doc Supports element containing.
	 * @return  Returns created object.
	 * @exception   Exception Operation exception.
	 */
	public Element createElement(Document doc)
	  throws Exception {
		if (doc==null)
			return null;
		Element root = doc.createElement(getTag());
		// Inner statements are written before the sql and the params. init accepts children in any
		// order, so the output order does not need to match the input.
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				Element element = stm.createElement(doc);
				if (element!=null)
					root.appendChild(element);
			}
		}
		if (sql!=null) {
			Element element = doc.createElement("sql");
			Text text = doc.createTextNode(sql.getSQL());
			element.appendChild(text); 
			root.appendChild(element);
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++) {
				ParamElement pe = params.elementAt(i);
				if (pe==null)
					continue;
				Element element = pe.createElement(doc);
				root.appendChild(element);
			}
		}
		return root;
	}
	/**
	 * This method executes the SQL and requests the database send back number values 
	 * of quests of insert/update/delete from the given connection object. The inner
	 * statement elements are executed before the SQL of this element.
	 * @param   con Specifies connection object to connect to the database.
	 * @return  Returns the total number of records to be inserted/updated/deleted.
	 * @exception   SQLException Occurs SQL exception.
	 * @exception   Exception Throws any kind of exception.
	 */
	public int execute(Connection con)
	  throws Exception {
		// Inner statements run first on the same connection, and their update counts are not added
		// to this element's result. If one of them throws, this element's SQL is never reached.
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				stm.execute(con);
			}
		}
		try {		  
			if (sql==null)
				return 0;		  		    
			if (params!=null) {
				// verify must run before the binding loop. invalidateParameters, which verify
				// calls, replaces placeholder values such as "#date" or "#knuser" with real
				// values. Without it those placeholder strings would be bound as literal text.
				// verify also checks the parameters of inner statements.
				verify();
				if (util==null)
					util = new BeanUtility();
				int size = params.size();		  	    	    
				for (int i=0;i<size;i++) {
					ParamElement param = params.elementAt(i);
					if (param==null)
						continue;
					// For each typed parameter a String value is parsed, a value already of the
					// matching Java type is bound unchanged, and any other value, including null,
					// throws. The type name is compared ignoring case.
					if ("decimal".equalsIgnoreCase(param.getType())) {
	  	  	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseBigDecimal((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.math.BigDecimal)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("integer".equalsIgnoreCase(param.getType())) {
	  	  	    	    // A String value for an "integer" parameter is parsed with
	  	  	    	    // parseBigDecimal, while a non-String value must already be a BigInteger.
	  	  	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseBigDecimal((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.math.BigInteger)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("date".equalsIgnoreCase(param.getType())) {
	  	  	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseSQLDate((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.sql.Date)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("time".equalsIgnoreCase(param.getType())) {
	  	  	    	    // Time.valueOf accepts only the hh:mm:ss form and throws
	  	  	    	    // IllegalArgumentException otherwise. That exception is not an
	  	  	    	    // SQLException, so the catch below does not handle it.
	  	  	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),java.sql.Time.valueOf((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.sql.Time)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("timestamp".equalsIgnoreCase(param.getType())) {
	  	  	    	    if (param.getValue() instanceof String) {
      		    			sql.setParameter(param.getName(),util.parseTimestamp((String)param.getValue()));
      		    		} else if (param.getValue() instanceof java.sql.Timestamp)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else
	    	    		sql.setParameter(param.getName(),param.getValue());
				}
			}
			// The count returned is only for this element's own statement.
			return sql.executeUpdate(con);
		} catch (SQLException ex) {
			// The exception is recorded before the cancel check. When canerror cancels it, the
			// method returns 0 and getThrowable still reports the exception. Only SQLException is
			// caught, so other failures propagate without being recorded.
			setThrowable(ex);
			if (canerror.isCancel(ex)==true)
				return 0;
			throw ex;
		}
	}
	/**
	 * This method executes the SQL from the given connection object. It
	 * does not bind the parameter values to the SQL and does not verify
	 * the parameters. This method uses <code>executeUpdate(Connection)</code>
	 * method from <code>KnSQL</code> class.
	 * @param   con Specifies connection object to connect to the database.
	 * @return  Returns the total number of records to be inserted/updated/deleted.
	 * @exception   Exception Throws any kind of exception.
	 */
	public int executeUpdate(Connection con)
	  throws Exception {	  		
	  	// Nothing is bound or verified here. The SQL runs with whatever values were set on it
	  	// before, for example by obtain(Parameter), and inner statements are run the same way.
	  	if (statementlist!=null) {
	  		int size = statementlist.size();
	  		for (int i=0;i<size;i++) {
	  			StatementElement stm = statementlist.elementAt(i);
	  			if (stm==null)
	  				continue;
	  			stm.executeUpdate(con);
	  		}
	  	}
	  	try {
			// A statement without SQL counts as zero updates, but its inner statements have
			// already run.
			if (sql==null)
				return 0;
			return sql.executeUpdate(con);
		} catch (SQLException ex) {
			setThrowable(ex);
			if (canerror.isCancel(ex)==true)
				return 0;
			throw ex;
		}
	}
	/**
	 * This method returns list of the name of inner statement. Note that 
	 * <code>null</code> will return if the there is no statement.
	 * @return  Returns list of statement element.
	 */
	public Vector<StatementElement> getElements() {
		return statementlist;
	}
	/**
	 * This method gets the name of XML tag.
	 * @return  Returns the nae of XML tag.
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * This method returns throwable object that is thrown if an exception 
	 * occurs. <code>null</code> returns if there is no exception occurs.
	 * @return  Return throwable object to be thrown whne exception occurs.
	 */
	public Throwable getThrowable() {
		return thrower;
	}
	/**
	 * This method analyzes parameter list, including those of the inner statements,
	 * to find invalid parameter values.
	 * @return  Returns invalid paramter values, or <code>null</code> if there are none.
	 */
	public ParamElement[] invalidateParameters() {
		return invalidateParameters(false);
	}
	/**
	 * This method analyzes parameter list, including those of the inner statements,
	 * to find invalid parameter values. If <code>ignore</code> is <strong>true</strong>,
	 * unresolved user, branch and date parameters are not reported as invalid.
	 * @param   ignore Specifies checking method.
	 * @return  Returns invalid parameter values, or <code>null</code> if there are none.
	 */
	public ParamElement[] invalidateParameters(boolean ignore) {
	  	ParamElement result[] = null;
	  	Vector<ParamElement> paralist = null;
	  	// Invalid parameters of inner statements are collected first, so in the result they come
	  	// before this element's own parameters.
	  	if (statementlist!=null) {
	  		int size = statementlist.size();
	  		for (int i=0;i<size;i++) {
	  			StatementElement stm = statementlist.elementAt(i);
	  			if (stm==null)
	  				continue;
				ParamElement list[] = stm.invalidateParameters(ignore);
				if (list!=null) {
					if (paralist==null)
						paralist = new Vector<ParamElement>();
					int count = list.length;
					for (int j=0;j<count;j++)
						paralist.addElement(list[j]);
				}
			}
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++) {
				ParamElement param = params.elementAt(i);
				if (param==null)
					continue;	
				// Placeholders are matched against the value's toString, ignoring case. A
				// non-String value whose text matches is treated the same way.
				String str = param.getValue()==null?null:param.getValue().toString();
				// "#knuser" is resolved first from the user of the stored Parameter, then from a
				// named value with the parameter's own name. Lookup exceptions are swallowed. If
				// both fail, the parameter is reported unless ignore is true.
				if ("#knuser".equalsIgnoreCase(str)==true) {
					if (parameter!=null && parameter.getUser()!=null) {
						param.setValue(parameter.getUser());
						continue;
					} else {
						if (parameter!=null) {
							try {
								Object object = parameter.getParamByName(param.getName());
								if (object!=null) {
              		param.setValue(object);
              		continue;
              	}
							} catch (Exception ex) {
							}
						}
					}
					if (ignore==true)
						continue;
					if (paralist==null)
						paralist = new Vector<ParamElement>();
					paralist.addElement(param);
				}
				// "#knbranch" and "#kndate" follow the same order: the Parameter's branch or date
				// first, then a named value. If neither is found, the parameter is reported unless
				// ignore is true.
				if ("#knbranch".equalsIgnoreCase(str)==true) {
					if (parameter!=null && parameter.getBranch()!=null)
						param.setValue(parameter.getBranch());
					else {
						if (parameter!=null) {
							try {
								Object object = parameter.getParamByName(param.getName());
								if (object!=null) {
              		param.setValue(object);
              		continue;
              	}
							}
							catch (Exception ex) {
							}
						}
						if (ignore==true)
							continue;
						if (paralist==null)
							paralist = new Vector<ParamElement>();
						paralist.addElement(param);
					}
				} else if ("#kndate".equalsIgnoreCase(str)==true) {
					if (parameter!=null && parameter.getDate()!=null)
						param.setValue(parameter.getDate());
					else {
						if (parameter!=null) {
							try {
								Object object = parameter.getParamByName(param.getName());
								if (object!=null) {
              		param.setValue(object);
              		continue;
              	}
							}
							catch (Exception ex) {
							}
						}
						if (ignore==true)
							continue;
						if (paralist==null)
							paralist = new Vector<ParamElement>();
						paralist.addElement(param);
					}
				} else if ("#date".equalsIgnoreCase(str)==true)
					param.setValue(new Date(System.currentTimeMillis()));
				else if ("#time".equalsIgnoreCase(str)==true)
					param.setValue(new Time(System.currentTimeMillis()));
				else if ("#timestamp".equalsIgnoreCase(str)==true)
					param.setValue(new Timestamp(System.currentTimeMillis()));
				else if (str==null) {
					if (parameter!=null) {
						try {
							Object object = parameter.getParamByName(param.getName());
							if (object!=null) {
              	param.setValue(object);
              	continue;
              }
						} catch (Exception ex) {
						}	  	  	    	    
					}	  	    	    
					if (paralist==null)
						paralist = new Vector<ParamElement>();
					paralist.addElement(param);
				}
			}
		}	  
		// The result is null rather than an empty array when nothing is invalid, so callers must
		// check for null.
		if (paralist!=null && paralist.size()>0) {
			result = new ParamElement[paralist.size()];
			int size = paralist.size();
			for (int i=0;i<size;i++)
				result[i] = paralist.elementAt(i);
		}
		return result;
	}
	/**
	 * This method obtains values from the SmartUpload object as the holders of the values. The 
	 * parameter name represents the name in the request method. There should be a matched name 
	 * between each parameter object and the request method. 
	 * <br>This method also obtains parameter values of inner statements.
	 * @param   smu Holds request pbject.
	 * @see     com.jspsmart.upload.SmartUpload
	 */
	public void obtain(SmartUpload smu) {
		if (smu==null)
			return;
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				// Inner statements receive the same request, so parameters with the same name in
				// different statements all get the same value.
				stm.obtain(smu);
			}
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++) {
				ParamElement pr = params.elementAt(i);
				if (pr!=null) {
					String value = smu.getRequest().getParameter(pr.getName());
					// Only names present in the request overwrite a value. Parameters missing from
					// the request keep their earlier value, so call reset first if stale values
					// must not carry over.
					if (value!=null)
						pr.setValue(value);
				}
			}
		}
	}
	/**
	 * This method obtains values from the HttpRequest object as the holders of the values. The 
	 * parameter name represents the name in the request method. There should be a matched name 
	 * between each parameter object and the request method.
	 * <br>This method also obtains parameter values of inner statements.
	 * @param   request Holds request pbject.
	 * @see     javax.servlet.http.HttpServletRequest
	 */
	public void obtain(HttpServletRequest request) {
		if (request==null)
			return;
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				stm.obtain(request);
			}
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++) {
				ParamElement pr = params.elementAt(i);
				if (pr!=null) {
					String value = request.getParameter(pr.getName());
					if (value!=null)
						pr.setValue(value);
				}
			}
		}
	}
	/**
	 * This method assigns the value object as the holder of the values without verification. This 
	 * value object provides name and its representative value. Each named value of the value
	 * object is set as a parameter of the SQL statement.
	 * <br>This method also obtains parameter values of inner statements.
	 * @param   parameter Specifies holder of values.
	 * @exception   Exception Opertion exception.
	 * @see     Parameter
	 */
	public void obtain(Parameter parameter)
	  throws Exception {
		if (parameter==null)
			return;
		// The Parameter is kept so that a later invalidateParameters can resolve placeholders and
		// null values from it. It is passed to inner statements before the SQL check, so they are
		// filled even when this element has no SQL.
		this.parameter = parameter;
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				stm.obtain(parameter);
			}
		}
		if (sql==null)
			return;
		// Every name the Parameter offers is set on the SQL, whether or not it appears in params.
		// No verification or type conversion is done here.
		String str[] = parameter.getParameterNames();
		if (str!=null) {
			for (int i=0;i<str.length;i++)
				sql.setParameter(str[i],parameter.getParamByName(str[i]));
		}
	}
	/**
	 * This method returns the parameter list for the statement. This method will be used
	 * to add other parameter into this object.
	 * @return  Returns the parameter list for the statement.
	 */
	public Vector<ParamElement> params() {
		return params;
	}
	/**
	 * This method executes the SQL statement to request the database send back records of 
	 * a query from the given connection object. This method uses <code>executeQuery(Connection)</code>
	 * method from <code>KnSQL</code> object.
	 * @param   con Specifies connection object to connect to the databse.
	 * @return  Returns result set object.
	 * @exception   Exception Throws any kind of exception.
	 */
	public ResultSet query(Connection con) 
	  throws Exception {
		if (sql!=null) {
			if (params!=null) {
				// The same verify-then-bind rules as in execute apply here. Inner statements,
				// however, are neither executed nor bound by a query.
				verify();
				if (util==null)
					util = new BeanUtility();
				int size = params.size();	  	  
				for (int i=0;i<size;i++) {
					ParamElement param = params.elementAt(i);
					if (param==null)
						continue;
					if ("decimal".equalsIgnoreCase(param.getType())) {
	    	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseBigDecimal((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.math.BigDecimal)
     		    			sql.setParameter(param.getName(),param.getValue());
	      		    	else
	      		    		throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("integer".equalsIgnoreCase(param.getType())) {
	    	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseBigDecimal((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.math.BigInteger)
     		    			sql.setParameter(param.getName(),param.getValue());
	      		    	else
	      		    		throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("date".equalsIgnoreCase(param.getType())) {
	    	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),util.parseSQLDate((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.sql.Date)
     		    			sql.setParameter(param.getName(),param.getValue());
	      		    	else
	      		    		throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("time".equalsIgnoreCase(param.getType())) {
	  	  	    	    if (param.getValue() instanceof String)
      		    			sql.setParameter(param.getName(),java.sql.Time.valueOf((String)param.getValue()));
      		    		else if (param.getValue() instanceof java.sql.Time)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else if ("timestamp".equalsIgnoreCase(param.getType())) {
	  	  	    	    if (param.getValue() instanceof String) {
      		    			sql.setParameter(param.getName(),util.parseTimestamp((String)param.getValue()));
      		    		} else if (param.getValue() instanceof java.sql.Timestamp)
     		    			sql.setParameter(param.getName(),param.getValue());
	    	    	    else
	    	    	    	throw new Exception("Parameter("+param.getName()+") is invalid type("+param.getType()+")");
	    	    	} else
	  	    	    	sql.setParameter(param.getName(),param.getValue());
				}
			}
			return sql.executeQuery(con);
		}
		// Without SQL there is nothing to query, and null is returned instead of a result set.
		return null;
	}
	/**
	 * This method resets all parameters of this statement and of the inner statements.
	 */
	public void reset() {
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				stm.reset();
			}
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++) {
				ParamElement pr = params.elementAt(i);
				if (pr!=null)
					pr.reset();
			}
		}
	}
	/**
	 * This method parses the parameter values into a string of delimiter-separated
	 * values.
	 * @param delimiter Specifies delimiter.
	 */
	public String serializeParameters(String delimiter) {
	    StringBuffer buf = new StringBuffer();
		if (params!=null) {
			int size = params.size();
			for (int j=0;j<size;j++) {
				ParamElement pr = params.elementAt(j);
				// A delimiter goes before every entry except the first. Null entries and null
				// values are written as a pair of double quotes so that field positions are kept.
				// For example, three parameters with the middle value null and delimiter "," give
				// three fields, the second being "".
				if (buf.length()>0)
					buf.append(delimiter);
				if (pr!=null) {
					if (pr.getValue()!=null)
	    	      		buf.append(pr.parseValue());
	    	      	else
	    	      		buf.append("\"\"");
      	      	} else buf.append("\"\"");
			}			
		}
		return buf.toString();
	}
	/**
	 * This method assigns name of the XML tag.
	 * @param   tag Name of the tag.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * This method returns string representation of this object.
	 * @return  Returns string representation of this object.
	 */
	public String toString() {
		// params is printed through Vector.toString, so each ParamElement appears in its own
		// string form.
		return super.toString()+"{sql="+sql+","+params+"}";
	}
	/**
	 * This method returns XML-based document for this object.
	 * @return  Returns XML-based document for this object.
	 */
	public String toXML() {
		StringBuffer buf = new StringBuffer();
		// The tag is written without escaping; the SQL text below is escaped like the parameters'
		// attributes.
		buf.append("<"+getTag()+">");
		if (statementlist!=null) {
			int size = statementlist.size();
			for (int i=0;i<size;i++) {
				StatementElement stm = statementlist.elementAt(i);
				if (stm==null)
					continue;
				buf.append(stm.toXML());
			}
		}
		if (sql!=null) {
			buf.append("<sql>");
			buf.append(ParamElement.escape(sql.getSQL()));
			buf.append("</sql>");
		}
		if (params!=null) {
			int size = params.size();
			for (int i=0;i<size;i++)
				buf.append(params.elementAt(i).toXML());
		}
		buf.append("</"+getTag()+">");
		return buf.toString();
	}
	/**
	 * This method analyzes parameter list to find invalid parameter values. It throws
	 * exception if it finds invalid parameter.
	 * @exception   Exception Operation exception.
	 */
	public void verify()
	  throws Exception {
		ParamElement pr[] = invalidateParameters();
		if (pr!=null && pr.length>0) {
			StringBuffer buf = new StringBuffer();
			int size = pr.length;
			for (int i=0;i<size;i++) {
				// A comma separates the names in list order. A null entry leaves an empty slot, so
				// three invalid parameters p1, null and p3 give "p1,,p3".
				if (i>0)
					buf.append(",");
				if (pr[i]!=null)
					buf.append(pr[i].getName());
			}
			// The message names every unresolved parameter, including those of inner statements,
			// because invalidateParameters is called with ignore false.
			throw new Exception("Parameter("+buf.toString()+") may not be assigned");
		}
	}
}
