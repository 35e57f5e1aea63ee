/*
 * Runs SQL typed into an admin page against the configured connection pool and renders the outcome
 * as HTML table rows for a JSP, while keeping a per-bean history of submitted queries. init resets
 * paging and logger state and must run before either execSQL, because it creates the history list.
 * Each execSQL connects, records the query, runs it, and builds either a "Rows Affected" message
 * or a result grid; the connection is released in finally. The four-argument variant first checks
 * the SQLMANAGER permission, buffers one page through getRSData and adds a position header, jump
 * bar and export links. The last query that returned rows stays in execquery, which exportData
 * re-runs to produce XML, CSV or tab-separated bytes.
 */
package com.obbenor.woodstock.adminui.jspbean;

import com.obbenor.woodstock.ui.BaseUIGlobals;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.UIBeanBase;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SQLBean extends UIBeanBase {

    /**
     * Set by connect() and released and reset to null in the finally block of every method that
     * calls connect().
     */
    private Connection conn = null;

    /**
     * Pool name read from the Manager properties under "dbPool" on every connect().
     */
    private String dbPool;

    /**
     * 1-based cursor position the two-argument execSQL starts its page from; only when it is 1
     * does that method log the query.
     */
    public int start = 1;

    /**
     * Rows rendered on the last page; the two-argument execSQL always sets it, the four-argument
     * one only when the maxCnt cap stops its loop.
     */
    public int num = 0;

    /**
     * Page cap: both render loops break once ctr exceeds it, that is, after maxCnt rows.
     */
    public int maxCnt = 50;

    /**
     * Total rows of the last result set; reset to -1 at the start of each execSQL, so it stays -1
     * after an update, an error or a denied request.
     */
    public int resultCnt = -1;

    /**
     * Parsed from the request by setNum; init puts it back to 50.
     */
    int numVal = 50;

    /**
     * Zero-based offset of the first row shown by the four-argument execSQL; for example 100 shows
     * rows 101 to 150.
     */
    int posVal = 0;

    /**
     * Last non-empty query given to the four-argument execSQL, reused when a later call passes
     * null or "", such as a page change from the jump bar.
     */
    public String sqlQuery;

    /**
     * Set true by the two-argument execSQL when rows remain past the page; only init clears it.
     */
    public boolean nextExists = false;

    /**
     * HTML built by the most recent execSQL, handed out again by getResults.
     */
    String queryResults = "";

    Logger sqllog;

    /**
     * Queries in the order submitted; created only by init, so calling execSQL before init fails
     * on cmdHist.size().
     */
    private ArrayList cmdHist;

    /**
     * Last query whose execution produced a result set; null after a statement that reported an
     * update count, which makes exportData return null.
     */
    String execquery;

    /**
     * One page of row values as strings, refilled by getRSData and read by the four-argument
     * execSQL.
     */
    private ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

    public SQLBean() {
    }

    /**
     * The history survives repeated init calls because the list is only created when null; every
     * other paging and result field is reset.
     */
    public void init(LangBean lang) {
        setLang(lang);
        if (cmdHist == null) {
            cmdHist = new ArrayList();
        }
        queryResults = "";
        nextExists = false;
        numVal = 50;
        posVal = 0;
        num = 0;
        sqlQuery = "";
        // A missing "sqllogger" falls back to the default logger, so sqllog is non-null after
        // init.
        sqllog = LogService.getLogger("sqllogger");
        if (sqllog == null) {
            sqllog = LogService.defaultLogger();
        }
    }

    public void setNum(String num) {
        // The value goes through processHTMLDisplayValue before parsing; a non-numeric string
        // throws NumberFormatException.
        numVal = Integer.parseInt(BaseUIGlobals.processHTMLDisplayValue(num));
    }

    public void setPos(String pos) {
        posVal = Integer.parseInt(BaseUIGlobals.processHTMLDisplayValue(pos));
    }
    
    /**
     * Each history entry appears twice in its row: escaped as a javascript string argument inside
     * the link, and as HTML text with line breaks as the link body.
     */
    public String getCmdHistory() {
        StringBuffer buf = new StringBuffer();
        String _style = "editSelection";
        if (cmdHist == null) {
            return "";
        }
        // Walks backwards so the newest query is listed first.
        for (int i = cmdHist.size() - 1; i >= 0; i--) {
            buf.append("<tr><td class='");
            buf.append(_style);
            buf.append("'>");
            buf.append("<a href=\"javascript:updatefromhistory('");
            // Escape the query so it can be passed as a javascript string literal:
            // % becomes %25, " becomes %22, backslash, quote and newline are backslash-escaped.
            String toEncode = (String) cmdHist.get(i);
            String toDisplay = "";

            int j = 0;

            // Percent signs are encoded first so the %22 added for double quotes is not encoded
            // again; tracing a"% gives a"%25 then a%22%25.
            j = toEncode.indexOf("%");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "%25";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("%");
            }
            toDisplay = toDisplay + toEncode;

            toEncode = toDisplay;

            j = toEncode.indexOf("\"");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "%22";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("\"");
            }
            toDisplay = toDisplay + toEncode;
            toEncode = toDisplay;

            // Backslashes are doubled before quotes get their backslash prefix, so the added
            // backslashes are not doubled; tracing it's gives it\'s.
            j = toEncode.indexOf("\\");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "\\\\";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("\\");
            }
            toDisplay = toDisplay + toEncode;
            toEncode = toDisplay;

            j = toEncode.indexOf("'");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "\\'";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("'");
            }
            toDisplay = toDisplay + toEncode;
            toEncode = toDisplay;
            
            // Newlines become the two characters \n so the javascript literal stays on one line.
            j = toEncode.indexOf("\n");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "\\n";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("\n");
            }
            toDisplay = toDisplay + toEncode;
            buf.append(toDisplay);
            buf.append("')\"");
            buf
                    .append("onMouseOver=\"if (document.styleSheets) this.style.fontWeight='bold';\" onMouseOut=\"if (document.styleSheets) this.style.fontWeight='normal';\"");
            buf.append(")>");
            // The visible text starts again from the stored query, not from the javascript-escaped
            // copy.
            toEncode = (String) cmdHist.get(i);
            j = toEncode.indexOf("\n");
            toDisplay = "";
            while (j >= 0) {
                toDisplay = toDisplay + toEncode.substring(0, j) + "<br>";
                toEncode = toEncode.substring(j + 1);
                j = toEncode.indexOf("\n");
            }
            toDisplay = toDisplay + toEncode;
            buf.append(BaseUIGlobals.processHTMLDisplayValue(toDisplay));
            buf.append("</a></td></tr>\n");
            buf.append("<tr><td>&nbsp;</td></tr> ");
            // Alternates the two cell classes so consecutive entries get different styling.
            if (_style.equals("editSelection")) {
                _style = "grayEditSelection";
            } else {
                _style = "editSelection";
            }
        }
        return buf.toString();
    }

    /**
     * A null query returns "" without touching any state; an empty query skips execution and
     * yields an empty result string.
     */
    public String execSQL(String query, String user) {
        if (query == null) {
            return "";
        }
        String msg = "";
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer buf = new StringBuffer();
        if (user == null) {
            user = "";
        }
        resultCnt = -1;
        try {
            if (query.length() > 0) {

                // connect() runs before the history update so a pool failure is caught below and
                // the query is not recorded.
                connect();

                // A query is skipped only when it equals the latest entry ignoring case; the
                // stored entry is compared with the trimmed input but the input is stored
                // untrimmed.
                if (cmdHist.size() == 0
                        || !((String) cmdHist.get(cmdHist.size() - 1))
                                .equalsIgnoreCase(query.trim())) {
                    cmdHist.add(query);
                }
                if (start == 1) { // Only the first page logs the query.
                    sqllog.log("User [" + user + "] Executing Query:" + query);
                }
                // A scrollable result set is needed for absolute, beforeFirst, isLast and last
                // below.
                stmt = conn.prepareStatement(query,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                stmt.execute();
                execquery = query;
                // An update count of -1 means the statement produced a result set; any other value
                // is the affected-row count and clears execquery.
                int count = stmt.getUpdateCount();
                if (count == -1) {
                    rs = stmt.getResultSet();
                } else {
                    msg = "Rows Affected: " + count;
                    execquery = null;

                }
            }
            // An update message takes priority; with neither a message nor a result set nothing is
            // rendered.
            if (msg != null && msg.length() > 0) {
                buf
                        .append("<tr><td ><textarea name='query' cols='80' rows='3' tabindex='4'>");
                buf.append(msg);
                buf.append("</textarea></td></tr>\n");
            } else if (rs != null) {
                ArrayList columnNames = JDBCService.getMetaDataColumnNames(
                        conn, rs);
                int size = columnNames.size();
                // Each column takes three cells in every row: a spacer, the value and a border
                // cell.
                int colcnt = size * 3;
                String colName = "";
                String cellValue = "";

                String _style = "editSelection";

                buf
                        .append("<table cellpadding=0 cellspacing=0 border=0 width=100% valign='top' bgcolor='white'>");
                buf.append("<tr><td colspan=");
                buf.append(colcnt + 1);
                buf
                        .append(" class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  height='1' ></td></tr>");
                buf
                        .append("<tr><td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Obtain Column Names");
                }
                for (int i = 0; i < size; i++) {
                    colName = (String) columnNames.get(i);
                    buf
                            .append("<td width='1' height='3' class='whiteTblHdr'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                    buf.append("<td class='whiteTblHdr'>&nbsp;");
                    buf.append(colName);
                    buf.append("&nbsp;</td>\n");
                    buf
                            .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                }
                buf
                        .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                buf.append("</tr>\n");

                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Obtain data");
                }
                // ctr starts at 1 and is incremented after each rendered row, so ctr - 1 is the
                // number rendered.
                int ctr = 1;
                // Positions the cursor before the first row of the page; both calls rely on the
                // scroll type chosen at prepareStatement.
                if (start > 1) {
                    rs.absolute(start);
                } else {
                    rs.beforeFirst();
                }

                while (rs.next()) {
                    buf.append("<tr>");
                    buf
                            .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                    for (int i = 0; i < size; i++) {
                        // Concatenating with "" turns a SQL NULL into the text "null".
                        cellValue = rs.getObject(i + 1) + "";
                        buf
                                .append("<td width='1' height='3' class='whiteTblHdr'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                        buf.append("<td class='");
                        buf.append(_style);
                        buf.append("'>");

                        buf.append("&nbsp;");
                        buf.append(BaseUIGlobals
                                .processHTMLDisplayValue(cellValue));
                        buf.append("</td>\n");
                        buf
                                .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                    }
                    buf
                            .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                    buf.append("</tr>");
                    if (_style.equals("editSelection")) {
                        _style = "grayEditSelection";
                    } else {
                        _style = "editSelection";
                    }
                    ctr++;
                    // With maxCnt 50 the loop stops after the 50th row and sets nextExists when
                    // the cursor is not on the last row.
                    if (ctr > maxCnt) {
                        if (!rs.isLast()) {
                            nextExists = true;
                        }
                        break;
                    }
                }
                num = ctr - 1;
                buf.append("<tr><td colspan=");
                buf.append(colcnt + 1);
                buf
                        .append(" class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  height='1' ></td></tr>");

                buf.append("</table>");

                // Moving to the last row gives the total count from getRow; on an empty result
                // getRow returns 0.
                rs.last();
                resultCnt = rs.getRow();

                if (ctr > maxCnt) {
                    resultCnt--;
                }

                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Done");
                }
            }
        } catch (Exception e) {

            sqllog.logException("[SQLBean::Exception]", e);
            buf
                    .append("<tr><td ><textarea name='query' cols='80' rows='3' tabindex='4'>");
            buf.append(e.getMessage());
            buf.append("</textarea></td></tr>\n");
        } finally {
            // Closes the result set, then the statement, then returns the connection to the pool
            // and nulls conn; a failure here is only logged.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    JDBCService.freeConnection(conn);
                    conn = null;
                }
            } catch (Exception e2) {

                sqllog.logException("[SQLBean::Release Connection Exception]",
                        e2);
            }

        }
        // Kept so getResults can return the same HTML without re-running the query.
        queryResults = buf.toString();

        return queryResults;
    }

    /**
     * Paging requests can omit the query because an empty or null query falls back to sqlQuery,
     * while a non-empty one replaces it.
     */
    public String execSQL(String query, String user, HttpServletRequest request, String timestamp) {
    	 if (query != null && query.length() > 0) {
                 sqlQuery = query;
             }
             if (query == null || query.equals("")) {
                 query = sqlQuery;
             }
    	
        String msg = "";
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer buf = new StringBuffer();
        if (user == null) {
            user = "";
        }
        resultCnt = -1;

        // getSession(false) does not create a session, so a request with none, or with no
        // SessionInfo, is denied.
        HttpSession session = request.getSession(false);
        SessionInfo userInfo = null;
        if (session != null) {
            userInfo = (SessionInfo) session.getAttribute("SessionInfo");
        }
        boolean isSQLToolPermitted = false;
        if (userInfo != null) {
            isSQLToolPermitted = userInfo.getAutho().hasExplicitPermission("SQLMANAGER");
        }
        // Denial happens before any database work and leaves history, execquery and the connection
        // untouched; the reply is the localized no-permission text.
        if(!isSQLToolPermitted)
        {
        	sqllog.logError("SQLBean::Unauthorized access for SQLTool from user "+ user);
        	buf.append("<tr><td ><textarea name='query' cols='80' rows='3' tabindex='4'>");
        	buf.append(BaseUIGlobals.processHTMLDisplayValue(langbean.getValue("error.NoPermission")));
        	buf.append("</textarea></td></tr>\n");
        	queryResults = buf.toString();
        	return queryResults;
        }
        try {
            BaseUIGlobals.out.log("query value" + query);

            if (query != null && query.length() > 0) {

                connect();

                if (cmdHist.size() == 0
                        || !((String) cmdHist.get(cmdHist.size() - 1))
                                .equalsIgnoreCase(query.trim())) {
                    cmdHist.add(query);
                }
                // Unlike the two-argument variant, every execution is logged, not just the first
                // page.
                sqllog.log("User [" + user + "] Executing Query:" + query);
                // A forward-only cursor suffices because getRSData reads the rows once, in order.
                stmt = conn.prepareStatement(query,
                        ResultSet.TYPE_FORWARD_ONLY,
                        ResultSet.CONCUR_READ_ONLY);
                stmt.execute();
                execquery = query;
                int count = stmt.getUpdateCount();
                if (count == -1) {
                    rs = stmt.getResultSet();
                } else {
                    // The affected-row message is logged as well as displayed, and execquery is
                    // cleared so no export is offered for it.
                    msg = "Rows Affected:" + count;
                    execquery = null;
                    sqllog.log(msg + " From query:" + query);
                }
            }
            if (msg != null && msg.length() > 0) {
                buf
                        .append("<tr><td ><textarea name='query' cols='80' rows='3' tabindex='4'>");
                buf.append(msg);
                buf.append("</textarea></td></tr>\n");
            } else if (rs != null) {
                ResultSetMetaData rsmd = rs.getMetaData();
                // getRSData reads every row but keeps only the 50 starting at posVal; with posVal
                // 100 and 230 rows it keeps rows 101 to 150 and returns 230.
                resultCnt = getRSData(rs, posVal, 50, rsmd);
                sqllog.log("Rows Returned:" + resultCnt + " From query:"
                        + query);

                int totalCount = 0;
                totalCount = resultCnt;

                int displaycnt = 0;
                String jumpbar = "";

                {
                    // Rows on this page: with 230 rows and posVal 200 it is 30, so the header
                    // receives 201, 230 and 230.
                    displaycnt = 50;
                    if ((posVal + 50 > totalCount))
                        displaycnt = totalCount - posVal;
                }
                buf.append("<tr><td valign='top'>");
                buf.append("<table cellpadding=0 cellspacing=0 border=0 width='700'>");
                buf.append("<tr>");
                buf.append("<td class='searchNavHdr' align='left' nowrap>");
		//L10N
                buf
                        .append(MessageFormat.format(langbean
                                .getHTMLValue("of_SearchResults_2"), new Object[] {
                                Integer.valueOf(posVal + 1),
                                Integer.valueOf(posVal + displaycnt),
                                Integer.valueOf(totalCount) }));
                buf.append("</td>");
                buf.append("<td class='searchNavHdr' align='left' nowrap>");
                // The page-change links carry next=page.sqlresults when either the request
                // parameter or the referer has it, so paging stays on the results page; a referer
                // match at index 0 does not count.
                String jumpbarUrl = "./SQLManager" + "?";
                String referer = request.getHeader("referer");
                if ("page.sqlresults".equals(request.getParameter("next")) 
                		|| (referer != null && referer.indexOf("next=page.sqlresults") > 0)) {
                	jumpbarUrl += "next=page.sqlresults";
                }
                // Built for totalCount records at 50 per page, marking the page that starts at
                // posVal.
                jumpbar = jumpbar(jumpbarUrl, "Records", totalCount,
                        50, posVal);
                buf.append(jumpbar);
                buf.append("</td>");
                // Each export link only picks a format; exportData re-runs execquery, so exports
                // cover the full result, not just this page.
                buf
                .append("<td class='searchNavHdr' width='150' align='left' nowrap><b>")
                .append(langbean.getHTMLValue("Export.WithColon")).append("</b>")
                .append(" [<a class='opsLink' href='./getsqlresults?next=page.sqltool&type=checkout&format=xls&username=name' target='_parent'><b>")
                .append(langbean.getHTMLValue("xls")).append("</b></a>]")
                .append(" [<a class='opsLink' href='./getsqlresults?next=page.sqltool&type=checkout&format=csv&username=name' target='_parent'><b>")
                .append(langbean.getHTMLValue("csv")).append("</b></a>]")
                .append(" [<a class='opsLink' href='./getsqlresults?next=page.sqltool&type=checkout&format=xml&username=name' target='_parent'><b>")
                .append(langbean.getHTMLValue("xml")).append("</b></a>]")
                .append("</td>");
 
                buf.append("<td class='searchNavHdr' width='50' align='left'>&nbsp;&nbsp;</td>");
                buf.append("<td class='searchNavHdr' align='left'><b>").append(langbean.getHTMLValue("Label.usetimestamp")).append("</b>:");
                // The caller's timestamp is appended as given.
                buf.append(timestamp).append("</td>");
                buf.append("</tr>");
                
                buf.append("</table>");
                buf.append("</td>");
                buf.append("</tr>");

                // Column count and names come from the result set metadata, which stays usable
                // after getRSData has read every row.
                int size = rsmd.getColumnCount();
                int colcnt = size * 3;
                String colName = "";
                String cellValue = "";

                String _style = "editSelection";

                buf
                        .append("<table cellpadding=0 cellspacing=0 border=0 width=100% valign='top' bgcolor='white'>");
                buf.append("<tr><td colspan=");
                buf.append(colcnt + 1);
                buf
                        .append(" class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  height='1' ></td></tr>");
                buf
                        .append("<tr><td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Obtain Column Names");
                }
                // JDBC column indexes are 1-based, hence the loop from 1 to size.
                for (int i = 1; i <= size; i++) {
          	      	colName = rsmd.getColumnName(i);

                    buf
                            .append("<td width='1' height='3' class='whiteTblHdr'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                    buf.append("<td class='whiteTblHdr'>&nbsp;");
                    buf.append(colName);
                    buf.append("&nbsp;</td>\n");
                    buf
                            .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                }
                buf
                        .append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                buf.append("</tr>\n");

                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Obtain data");
                }
                int ctr = 1;
                // rows already holds at most 50 entries, so the maxCnt check below only cuts the
                // page when maxCnt is smaller than 50.
                Iterator<ArrayList<String>> iter = rows.iterator();
                while (iter.hasNext()) {
                    ArrayList<String> aRow = iter.next();
                    buf.append("<tr>");
                    buf.append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                    
                    for (int i = 0; i < size; i++) {

          	        	// Values are already strings from getRSData, with SQL NULL stored as
          	        	// "null".
          	        	cellValue = aRow.get(i).toString();
 
                        buf.append("<td width='1' height='3' class='whiteTblHdr'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                        buf.append("<td class='");
                        buf.append(_style);
                        buf.append("'>");

                        buf.append("&nbsp;");
                        buf.append(BaseUIGlobals
                                .processHTMLDisplayValue(cellValue));
                        buf.append("</td>\n");
                        buf.append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>\n");
                    }
                    buf.append("<td width=1 class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  width='1'  height='3' ></td>");
                    buf.append("</tr>");
                    if (_style.equals("editSelection")) {
                        _style = "grayEditSelection";
                    } else {
                        _style = "editSelection";
                    }
                    ctr++;
                    if (ctr > maxCnt) {
                        num = ctr - 1;
                        break;
                    }
                }
                buf.append("<tr><td colspan=");
                buf.append(colcnt + 1);
                buf
                        .append(" class='tblBorder'><img src='./images/blue/plc-holder.gif' border=0  height='1' ></td></tr>");

                buf.append("</table>");
                if (BaseUIGlobals.out.debug) {
                    BaseUIGlobals.logDebug("[SQLBean] Done");
                }
            }
        } catch (SQLException e) {

            sqllog.logException("[SQLBean::Exception]", e);
            buf
                    .append("<tr><td ><textarea name='query' cols='80' rows='3' tabindex='4'>");
            buf.append(e.getMessage());
            buf.append("</textarea></td></tr>\n");
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    JDBCService.freeConnection(conn);
                    conn = null;
                }
            } catch (Exception e2) {

                sqllog.logException("[SQLBean::Release Connection Exception]",
                        e2);
            }

        }
        queryResults = buf.toString();

        return queryResults;
    }

    /**
     * Walks the whole result set to count it, copying only rows whose zero-based index lies in
     * [startPos, startPos + page_size) into rows; an empty result leaves rows empty and returns 0.
     */
    private int getRSData(ResultSet rSet, int startPos, int page_size, ResultSetMetaData rsmd) throws SQLException {
        int count = 0;
        // Cleared first so the previous page never leaks into the new one, even when startPos is
        // past the end.
        rows.clear();
        int columnCount = rsmd.getColumnCount();
        while (rSet.next()) {
            if (count >= startPos && count < startPos + page_size) {
                ArrayList<String> columns = new ArrayList<String>();
                for (int i = 0; i < columnCount; i++) {
                    // getObject(i + 1) plus "" stores SQL NULL as the text "null".
                    columns.add(rSet.getObject(i + 1) + "");
                }
                rows.add(columns);
                count++;
            } else {
                count++;
            }

        }
        return count;
    }

    /**
     * Reads the pool name on every call and overwrites conn, so each caller must release the
     * connection it got before the next connect.
     */
    public void connect() throws SQLException {
        Properties props = Manager.getProperties();
        dbPool = (String) props.get("dbPool");
        conn = JDBCService.getConnection(dbPool);
    }

    /**
     * Returns "" after init and until an execSQL call completes.
     */
    public String getResults() {
        return queryResults;
    }

    /**
     * Re-executes execquery on a fresh connection and returns the whole result, not the cached
     * page; returns null when no query has produced a result set since the bean was created.
     */
    public byte[] exportData(String user, String format) throws Exception {

        if (sqllog.debug)
            sqllog.logDebug("[Export] User [" + user
                    + "] doing an export in format " + format);

        if (execquery == null)
            return null;

        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer buf = new StringBuffer();
        if (user == null) {
            user = "";
        }

        try {
            // An empty execquery skips execution and yields a zero-length array.
            if (execquery.length() > 0) {

                connect();

                stmt = conn.prepareStatement(execquery,
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

                stmt.execute();
                rs = stmt.getResultSet();

                // getResultSet is null when the statement reports an update count, giving empty
                // output.
                if (rs != null) {
                    ArrayList columnNames = JDBCService.getMetaDataColumnNames(
                            conn, rs);
                    int size = columnNames.size();
                    String colName = "";
                    String cellValue = "";

                    // XML gets a declaration and a ROWSET root instead of a header line; CSV
                    // quotes every name; any other format, including null, writes tab-separated
                    // names with a trailing tab.
                    if (format != null && format.equals("xml")) {
                        buf
                                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                        buf.append("\r\n");
                        buf.append("\r\n");
                        buf.append("<ROWSET>");

                    } else {
                        for (int i = 0; i < size; i++) {
                            colName = (String) columnNames.get(i);
                            if (format != null && format.equals("csv")) {
                                if (i > 0)
                                    buf.append(",");
                                buf.append("\"");
                                // Embedded double quotes are doubled, so a"b is written as "a""b".
                                buf.append(colName.replace("\"", "\"\""));
                                buf.append("\"");
                            } else {
                                buf.append(colName);
                                buf.append("\t");
                            }
                        }
                    }
                    // Ends the header line, or follows the ROWSET opening tag for XML.
                    buf.append("\r\n");
                    while (rs.next()) {

                        if (format != null && format.equals("xml")) {
                            buf.append("\t");
                            buf.append("<ROW>");
                            buf.append("\r\n");
                        }
                        for (int i = 0; i < size; i++) {
                            cellValue = rs.getObject(i + 1) + "";

                            if (format != null && format.equals("xml")) {
                                // Each column becomes an element named after the column, with its
                                // value passed through processHTMLDisplayValue.
                                colName = (String) columnNames.get(i);
                                buf.append("\t\t<");
                                buf.append(colName);
                                buf.append(">");
                                buf.append(BaseUIGlobals.processHTMLDisplayValue(cellValue));
                                buf.append("</");
                                buf.append(colName);
                                buf.append(">");
                                buf.append("\r\n");

                            } else if (format != null && format.equals("csv")) {
                                if (i > 0)
                                    buf.append(",");
                                buf.append("\"");
                                // Same quoting as the header; a NULL value is written as "null" in
                                // quotes.
                                buf.append(cellValue.replace("\"", "\"\""));
                                buf.append("\"");
                            } else {
                                buf.append(cellValue);
                                buf.append("\t");
                            }
                        }
                        if (format != null && format.equals("xml")) {
                            buf.append("\t");
                            buf.append("</ROW>");
                        }
                        buf.append("\r\n");
                    }

                    if (format != null && format.equals("xml")) {
                        buf.append("</ROWSET>");
                        buf.append("\r\n");
                    }
                }
                if (sqllog.debug)
                    sqllog.logDebug("[Export] generated export data");

            }
        } catch (Exception e) {

            sqllog.logException("[SQLBean::Exception]", e);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    JDBCService.freeConnection(conn);
                    conn = null;
                }
            } catch (Exception e2) {

                sqllog.logException("[SQLBean::Release Connection Exception]",
                        e2);
            }

        }

        // Encoded as UTF-8, matching the XML declaration.
        return buf.toString().getBytes("utf-8");
    }

}
