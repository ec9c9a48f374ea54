/*
 * Serves a stored text report as paged HTML, one block of ten 42-line pages per request, with
 * links to the neighbouring blocks and a form that jumps to a page. service() runs first: a
 * request with no page and no session "reportflag" stores a Java-serialized table from the request
 * body in the session under the report name. A later request with page=n sets reportflag to "2",
 * records n as printpage in that table and calls doGet(). doGet() reads the report's .CTR file for
 * the site, branch and user in the table, writes the header and jump form, then the lines of block
 * n with its links, and finally removes reportflag.
 */
package com.fs.dev.rpt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

// Request parameters: progname=[rptname] , page=[page]

public class ViewReport
    extends HttpServlet
{
  public ViewReport()
  {
  }

  public void init(ServletConfig config)
    throws ServletException
  {
    super.init(config);
  }


  public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, java.io.IOException 
  {
    String reportname;
    String userid;
    String branch;
    String site;
    String rptname;
    String desc;
    String viewflag;

    int sumpage;
    int frompage;
    int topage;
    int startpage;

    String tempstr;
    boolean isHeader;

    boolean printprev1;
    boolean printprev2;
    boolean printnext1;
    boolean printnext2;

    boolean printdata;
    boolean prevdone;
    int page;
    int lpp;     //line per page
    int lines;
    int pages;

    PrintWriter out = response.getWriter();
    HttpSession hs = request.getSession();
    Hashtable ht = null;
    // The report name and its settings table both come from the session, where service() put them;
    // the table supplies the path parts, the title and the page range, all as strings.
    rptname = (String) hs.getAttribute("progname");
    ht = (Hashtable) hs.getAttribute(rptname);
    userid = (String) ht.get("userid");
    branch = (String) ht.get("branch");
    site = (String) ht.get("site");
    desc = (String) ht.get("desc");
    String pathout = (String) ht.get("pathout");
    frompage = Integer.parseInt( (String) ht.get("frompage"));
    topage = Integer.parseInt( (String) ht.get("topage"));
    sumpage = Integer.parseInt( (String) ht.get("sumpage"));
    viewflag = (String) ht.get("viewflag");
    String reportflag = (String) hs.getAttribute("reportflag");

    int printpage = 0;
    // Fixed page height: every 42 lines of the file make one page.
    lpp = 42;

    // pathout is joined without a separator, so it has to end with one; pathout /out/, site S,
    // branch B, user U and name " abc " give /out/S/B/U/ABC.CTR.
    reportname = pathout + site + "/" + branch + "/" + userid + "/" + rptname.trim().toUpperCase()+".CTR";
    RandomAccessFile file = new RandomAccessFile(reportname,"r");
    // The stored sumpage is a line count turned into whole pages here; 430 lines give 10 pages,
    // the two leftover lines not counted.
    sumpage = sumpage / lpp;
    // Only requests that come through service() with a page carry flag "2"; otherwise printpage
    // stays 0 and the first block is shown.
    if(reportflag.equals("2"))
    {
      System.out.println("Will Print Page " + (String) ht.get("printpage"));
      printpage = Integer.parseInt( (String) ht.get("printpage"));
    } //end if

    if(topage == 0)
       topage = sumpage;

    tempstr = "";
    isHeader = true;
    printprev1 = false;
    printprev2 = false;
    printnext1 = false;
    printnext2 = false;
    printdata = false;
    prevdone = false;
    startpage = frompage;
    if(startpage == 0)
       startpage = 1;

    // page counts pages within the current block, starting at frompage modulo 10 and raised to 1
    // if that is 0; with frompage 0 it starts at 1.
    page = frompage % 10;
    if(page == 0)
       page = 1;
    // lines counts lines within the current page, and pages counts finished blocks, which is the
    // block number compared with printpage.
    lines=0;
    pages=0;

System.out.println("View Flag = " + viewflag);
System.out.println("Print From Page " + frompage);

    Vector vstr = new Vector();
    if(tempstr != null )
    {
     int index=0;
     
      // Runs once per file line until the file ends or the requested block has been written.
      while(tempstr != null && !printdata)
      {
        
	// The header, script and jump form are written once, before the first line is read.
	if(isHeader)
	{
              out.println("<HTML>\n");
		out.println("<HEAD>\n");
		out.println("<META http-equiv=\"Content-Type\" content=\"text/html; charset=windows-874\" />\n");
		out.println("<TITLE>"+desc+"</TITLE>\n");
		out.println("</HEAD>\n");

                out.println("<SCRIPT LANGUAGE=\"JavaScript\">");
                out.println("<!--");
		out.println(" function divInt( ){");

		boolean todo ;
                todo=false;
		if (todo)
		{
		   out.println("  modvalex = "+topage+" % 10;");
		   out.println("  if (modvalex != 0) {");
		   out.println("    if (form1.text1.value > "+topage+") {");
		   out.println("      form1.text1.value = "+topage+";");
		   out.println("    }");
		   out.println("  } else {");
		   out.println("    if (form1.text1.value > "+topage+") {");
		   out.println("      form1.text1.value = "+topage+";");
		   out.println("    }");
		   out.println("  }");
                   out.println(" if (form1.text1.value <"+frompage+") {");
                   out.println("     form1.text1.value = "+ frompage +";");
                   out.println(" }");
		   out.println("    modval1 = "+frompage+" %10;");
		   out.println("	  fullint1 = "+frompage+" -  modval1;");
		   out.println("    if (modval1 == 0) { ");
		   out.println("  	result1 = (fullint1 / 10);");
		   out.println("    } else { ");
		   out.println("      result1 = (fullint1 / 10); ");
		   out.println("    } ");
		   out.println("    if (result1 < 0) {");
		   out.println("      result1 = 0;");
		   out.println("    }");
		}
		else
		{
		   // The script clamps the typed page to sumpage and turns it into a zero-based block
		   // number: 25 gives 20/10 = 2, 30 gives 30/10 - 1 = 2, 1 gives 0. hid3 becomes #25 and
		   // hid4 the block, so the browser goes to ViewReport?progname=name&page=2#25.
		   out.println("    if (form1.text1.value > "+sumpage+") {");
		   out.println("      form1.text1.value = "+sumpage+" ;");
		   out.println("    }");
		   out.println("    result1 = 0;");
		}
		out.println("    modval = form1.text1.value %10;");
		out.println("	  fullint = form1.text1.value -  modval;");
		out.println("    if (modval == 0) { ");
		out.println("  	result = ((fullint / 10)-1 );");
		out.println("    } else { ");
		out.println("      result = (fullint / 10); ");
		out.println("    } ");
		out.println("    if (result < 0) {");
		out.println("      result = 0;");
		out.println("    }");
                out.println("    form1.hid3.value = '#' + form1.text1.value; ");
		out.println("	  resultdif =   result-result1;");
		out.println("    if (resultdif < 0) {");
                out.println("      resultdif = 0;");
                out.println("    }");
		out.println("    form1.hid4.value = resultdif;");
		out.println("    form1.text1.value = ''; ");
		out.println(" }");

		out.println(" function showTotPage(){");
                out.println("    window.status = \" Total Pages : "+ sumpage + "           Start View Page : "+startpage + "   , End View Page : "+topage+"    \" ");
		out.println(" }");

		out.println("//-->");
		out.println("</SCRIPT>");

		out.println("<Body onLoad=showTotPage();>\n");

                out.println("<form name = \"form1\" onsubmit=\"divInt();top.location.href=form1.hid1.value+form1.hid4.value+form1.hid2.value+form1.hid3.value;return false;\" method=post>");

                out.println("<table>");
                out.println("<tr>");
                out.println("  <td width = 60>");
                out.println("    Pages");
                out.println("  </td>");
		out.println("<td width = 150>");
                out.println("  <INPUT TYPE=\"text\" NAME=\"text1\" value=''>");
                out.println("</td>");
                out.println("<td width = 300>");
                // The report name is escaped because it is placed inside attribute values and link
                // targets.
                out.println("  <INPUT TYPE=\"hidden\" Name = \"hid1\" value = \"ViewReport?progname="+escapeHtml(rptname)+"&page=\">");
                out.println("	  <INPUT type = \"hidden\" name = \"hid2\" value = \"\">");
                out.println("   <INPUT type = \"hidden\" name = \"hid3\" value = \"\" >");
                out.println("   <INPUT type = \"hidden\" name = \"hid4\" value = \"\" >");
                out.println("	  <INPUT TYPE=\"button\"   value = \"    Go   \"  onclick =\"divInt();top.location.href=form1.hid1.value+form1.hid4.value+form1.hid3.value\" >");
                out.println("  </td>");
                out.println("</tr>");
                out.println("</table>");
                out.println("</form>");

                isHeader = false;
        }//end if  isHeader

	// A null line marks the end of the file; it is not stored but still goes through the page and
	// block checks below, so the last partial block is closed.
	tempstr = file.readLine();
	if(tempstr != null)
	vstr.addElement(tempstr);
        // Each new page starts with an anchor numbered one past frompage, which is the target of
        // the jump form's #n.
        if(lines == 0) 
	{
          vstr.addElement("<A Name='"+(frompage+1)+"'></A>");
          frompage=frompage+1;
        }//end if

        lines=lines+1;
	// After 42 lines the page counter advances; starting from 1, ten full pages take it to 11,
	// which closes the block buffered in vstr.
	if(lines == lpp)
        {
           page=page+1;
           lines = 0;
        }//end if

	prevdone = false;
    	// The first group of links is written before the block's lines and the second group after
    	// them, so the requested block gets navigation above and below; the printprev and
    	// printnext flags keep each group to one link of each kind.
    	if((page > 10) 
           && (pages>0)   
	   && (printprev1 == false) 
	   && (pages == printpage)
	   ) 
    	{
          out.println("<table>");
          out.println("<tr>");
          out.println("<td width=80>");
          out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+(pages-1)+"\"> prev </a>");
          out.println("</td>");
	  prevdone = true;
    	  printprev1 = true;
	}//end if

	if((page > 10) || (tempstr == null))
	{
          // pages is raised only for these tests and lowered again below, so next points to
          // printpage + 1 and the fallback prev to printpage - 1.
          pages=pages+1;
	  if((tempstr != null) 
             &&(printnext1 == false)
             &&(pages == (printpage+1) ) 
	    ) 
          {
            out.println("<td>");
             out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+(pages)+"\"> next </a>");
             out.println("</td>");
             out.println("</tr>");
             out.println("</table>");
             printnext1 = true;
            }
	  else if(    (pages != 1) 
                   && (prevdone == false) 
                   && (printprev1 == false)
                   && (pages ==  (printpage + 1) ) 
		)

 	 {
          out.println("<table>");
          out.println("<tr>");
          out.println("<td width=80>");
          out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+(pages-2 )+"\"> prev </a>");
          out.println("</td>");
          out.println("</tr>");
          out.println("</table>");
          printprev1 = true;
         }//end if
	pages=pages-1;

// display 10 page
	System.out.println("Print Page = "+pages+" , "+printpage);
	// Only the buffered block whose number equals printpage is written; setting printdata ends the
	// read loop after this pass.
	if(pages==printpage) 
	{
		out.println("<hr>");
          out.println("<Pre>\n");
          out.println("<Font Face=\"Phaisarn\">\n");
	 
  	  for(index=0;index<vstr.size();index++)
 	     out.println( (String) vstr.elementAt(index));
          out.println("</Font>");
  	  printdata=true;
	} //end if
 	    
	    // The buffer is emptied after every block, so at most one block of lines is held at a
	    // time.
	    vstr = new Vector();
 
	 prevdone = false;
    	if((page > 10) 
           && (pages>0)   
  	   && (printprev2 == false)
	   && (printdata == true) 
 	  ) 
    	{
          out.println("<table>");
          out.println("<tr>");
          out.println("<td width=80>");
        out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+(pages-1)+"\"> prev </a>");
          out.println("</td>");
          if(tempstr == null)
          {
             out.println("</tr>");
             out.println("</table>"); 
          }
	  prevdone = true;
    	  printprev2 = true;
	}//end if

          // Unlike the earlier increment, this one is kept and moves on to the next block number.
          pages=pages+1;
	  if((tempstr != null) 
             &&(printnext2 == false)
             &&(printdata == true) 
	    ) 
          {
            out.println("<td>");
            out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+(pages)+"\"> next </a>");
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>"); 
            printnext2 = true;
          }
	  else if( (pages != 1) 
               && (prevdone == false) 
               && (printprev2 == false)
	       && (printdata == true) 
		)

 	 {
          out.println("<table>");
          out.println("<tr>");
          out.println("<td width=80>");
          out.println("<a href=\"ViewReport?progname="+escapeHtml(rptname)+"&page="+((pages-2))+"\"> prev </a>");
          out.println("</td>");
          out.println("</tr>");
          out.println("</table>"); 
          printprev2 = true;
         }//end if
         
          // At end of file, anchors are added until frompage modulo 10 is 1, so a jump inside the
          // last block still finds a target; with frompage 23 the anchors 24 to 31 are written.
          page=1;
          lines = 0;
          while(frompage % 10 != 1  && (tempstr == null))
          {  
           out.println("<A Name='"+(frompage+1)+"'></A>");
           frompage=frompage+1;
          }
        } //end if page > 10
      } //end while
    } // end if

    out.println("</Font>\n");
    out.println("</Pre>\n");
    out.println("</body>\n");

    out.println("</html>");
    // With the flag removed, the next request to service() without a page reads new settings from
    // its body instead of showing the report again.
    hs.removeAttribute("reportflag");
    file.close();
    out.close();
  }

  /**
   * Replaces &, <, >, double and single quotes with HTML entities and keeps every other character;
   * "a&b" becomes a&amp;b, and null stays null.
   */
  private static String escapeHtml(String s)
  {
    if(s == null) return null;
    StringBuffer buf = new StringBuffer(s.length());
    for(int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch(c)
      {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * Handles every HTTP method, deciding from the page parameter and the session flag whether to
   * store settings or render.
   */
  public void service(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException 
  {
java.io.ObjectInputStream in = null;

    HttpSession hs = request.getSession();
    String reportflag = (String) hs.getAttribute("reportflag");
    System.out.println("reportflag : " + reportflag);
    String progname = request.getParameter("progname");
    String printpage = request.getParameter("page");
    Hashtable ht = null;

    // A page request for a report with no stored settings gets a 404 instead of failing inside
    // doGet().
    if(printpage != null )
    {
       System.out.println("Print Page : "+ printpage);
       if (hs.getAttribute(progname) == null) {
         response.sendError(HttpServletResponse.SC_NOT_FOUND);
         return;
       }
       hs.setAttribute("reportflag","2");
       reportflag="2";
       hs.setAttribute("progname",progname);
       ht = (Hashtable) hs.getAttribute(progname);
       ht.put("printpage",printpage);
       hs.setAttribute(progname,ht);
    }
    // A flag already in the session also sends the request to doGet(), which then uses the
    // settings and printpage already stored.
    if (reportflag != null) 
    {
      System.out.println("Mehtod get");
      doGet(request, response);
    } else {
      System.out.println("Put Parameter");

      // The body has to hold one Java-serialized object; if reading it fails the message is only
      // printed and neither session attribute is set.
      try {
        System.out.println("read object");
        in = new java.io.ObjectInputStream(request.getInputStream());
        hs.setAttribute(progname, in.readObject());
        hs.setAttribute("progname", progname);
        in.close();
      } catch (Exception e) {
        System.out.println("Error in LoginService : " + e.getMessage());
      }
    } //end if
  } //end service
}
