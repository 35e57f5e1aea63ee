/*
 * Renders the perimeter server status section of an operations page as HTML table rows.
 * getPServerStatus picks the node from the aserver request parameter, falling back to the
 * EngineServername property. It writes the title row and passes the shared StringBuffer to
 * buildPServerTable. That method asks PServerMonitor for one PServerStatusObject per perimeter
 * server. It writes one row for each, holding an on/off link to PServerOpsCmd, the state text, a
 * name link that opens an info window, and the last activity time. The layout helpers, the
 * clustered flag and setLang come from the OpsBean parent.
 */
package com.obbenor.woodstock.ui.jspbean.pserver;

import com.obbenor.woodstock.adminui.jspbean.OpsBean;
import com.obbenor.woodstock.ui.BaseUIGlobals;
import com.obbenor.woodstock.ui.PlatformDateFormat;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.pserver.PServerMonitor;
import com.obbenor.woodstock.ui.pserver.PServerStatusObject;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * This Class gets the status of Perimeter Servers
 */
public class POpsBean extends OpsBean {
    private String thisNode = null;

    public POpsBean() {
    }

    /**
     * This method gets the status of the Perimeter Servers
     *
     * @param la LangBean
     * @param r  HttpServletRequest
     * @return String (Table with Perimeter Server status)
     */
    public String getPServerStatus(LangBean la, HttpServletRequest r) {

        // A node chosen on the page takes precedence; otherwise the EngineServername property is
        // used, and either value can still be null or blank.
        String selectedNode = r.getParameter("aserver");
        if (selectedNode == null) {
            selectedNode = Manager.getProperty("EngineServername");
        }
        setLang(la);
        StringBuffer sb = new StringBuffer();

        sb.append("<tr>");

        //build the title bar
        sb.append("<td class='opsTitle' colspan=3 valign='top'>");
        sb.append(la.getValue("Label.PServers"));
        sb.append("&nbsp;");
        sb.append("</td></tr>\n");

        // The title row is returned even here, so a blank node yields a heading with no table
        // rather than an empty string.
        if (selectedNode == null || selectedNode.trim().equals("")) {
            return sb.toString();
        }

        buildPServerTable(la, selectedNode, sb);

        return sb.toString();
    }

    /**
     * Appends the detailed rows for nodeName to sb and returns nothing; the caller owns the
     * buffer. The output starts and ends with tr elements, so the page has to place it inside a
     * table of its own. The header row and each data row are laid out cell for cell alike, so
     * adding a column means changing both, plus the divider span below.
     */
    public void buildPServerTable(LangBean la, String nodeName, StringBuffer sb) {
        sb.append("<tr><td height=5 colspan=3>");
        makeImage(sb, "images.spacer", null, "5", null, null);
        sb.append("</td></tr>\n");

        // The node heading is written only when the inherited clustered flag is set; the name is
        // HTML-escaped because it can come straight from the aserver request parameter.
        if (clustered) {
            //building node heading
            sb.append("<tr>");
            //indentation
            sb.append("<td width='18'>");
            makeImage(sb, "images.spacer", "18", "2", null);
            sb.append("</td>\n");

            sb.append("<td class='opsText'");

            sb.append(" align=left colspan=2>");

            //label
            sb.append("<span class='opsLabel'>");
            sb.append(la.getValue("Label.GISNode") + ":&nbsp;");
            sb.append("</span>");

            //node name
            sb.append("<span class='opsText'>");
            sb.append(BaseUIGlobals.processHTMLDisplayValue(nodeName));
            sb.append("</span>");

            sb.append("</td></tr>");
        }

        sb.append("<tr>\n<td colspan=3 height='1'>");
        makeImage(sb, "images.spacer", null, "1", null);
        sb.append("</td>\n</tr>\n");

        sb.append("<tr><td>&nbsp;</td>\n");
        sb.append("<td valign='top'>\n");

        //building the detailed table
        sb.append("<table border=0 cellpadding=0 cellspacing=0 valign='top' width=485>\n");

        //giving the top table border
        addHSpace(sb, "11");
        sb.append("<tr> ");
        addVSpace(sb, "tblBorder", "1", "1");

        //Header for on/off
        sb.append("<td width=50 class=opsTblHdr>&nbsp;");
        sb.append(la.getValue("Label.OnOff"));
        sb.append("</td>");
        addVSpace(sb, "opsTblHdr", "1", "1");

        //header for state
        sb.append("<td width=60 align='center' class=opsTblHdr>");
        sb.append(la.getValue("Label.State"));
        sb.append("&nbsp;</td>");
        addVSpace(sb, "opsTblHdr", "1", "1");

        //space for header
        //header for name
        addVSpace(sb, "opsTblHdr", "2", "1");
        sb.append("<td width=183 class='opsTblHdr' align='left'>&nbsp;");
        sb.append(la.getValue("Label.Name"));
        sb.append("</td>");
        addVSpace(sb, "opsTblHdr", "1", "1");

        //space for name header;
        //		header for Last Activity header
        addVSpace(sb, "opsTblHdr", "2", "1");

        sb.append("<td width=184 class='opsTblHdr' align='left'>&nbsp;");
        sb.append(la.getValue("LastActivity"));
        sb.append("</td>");
        addVSpace(sb, "tblBorder", "1", "1");

        sb.append("</tr>\n");
        addHSpace(sb, "11");

        //building the line under the headers
        sb.append("<tr>");
        addVSpace(sb, "tblBorder", "1", "1");
        // Nine matches the cells between the two border spacers in the header: four titles plus
        // five vertical spacers (1, 1, 2, 1, 2 wide).
        sb.append("<td class='bodyspacer' colspan=9 height='1'>");
        makeImage(sb, "images.spacer", null, "1", null);
        sb.append("</td>");
        addVSpace(sb, "tblBorder", "1", "1");
        sb.append("</tr>");

        //add horiz spacer
        addHSpace(sb, "11");


        String[] spacers = new String[4];
        spacers[0] = "1";
        spacers[1] = "1";
        spacers[2] = "2";
        spacers[3] = "2";

        String className = "editSelection";
        addTblSpacer(sb, spacers, "tblBorder", className, "1");

        //building the body of the table.
        Vector resVec = PServerMonitor.getPServerStats(nodeName);
        PServerStatusObject psObj;
        // Built once and reused for every row's last activity cell.
        SimpleDateFormat formatter = PlatformDateFormat.getDateTimeInstance(PlatformDateFormat.SHORT, PlatformDateFormat.SHORT);
        boolean myStatus = false;
        boolean myConnection = false;
        String psName = null;
        String hostName = null;

        // An empty vector leaves the table with just its headers and divider; PServerMonitor also
        // returns an empty vector when the Ops query fails.
        for (int i = 0; i < resVec.size(); i++) {
            psObj = (PServerStatusObject) resVec.get(i);

            // Rows alternate shading: row 0 keeps editSelection, row 1 switches to
            // grayEditSelection, row 2 goes back to editSelection, and so on.
            if (i > 0) {
                if (className.equals("editSelection")) {
                    className = "grayEditSelection";
                } else {
                    className = "editSelection";
                }
            }

            sb.append("<tr>");
            addVSpace(sb);

            sb.append("<td class='");
            sb.append(className);
            sb.append("' align=center width=50>");

            myStatus = psObj.status;
            myConnection = psObj.connection;
            psName = psObj.pServerName;
            hostName = psObj.hostName;
            // The nodeName parameter is overwritten with the node each entry reports, so the
            // toggle links and the aserver value name that entry's node rather than the requested
            // one; an entry with no NODE element makes it null.
            nodeName = psObj.nodeName;

            //putting the on/off buttons into the ops pages by using the
            // backend Ops with the perimeter server commands
            if (myStatus) {
                //Disable button
                if (!psName.equalsIgnoreCase("local")) {
                    // An enabled server not named local, compared ignoring case, gets a link
                    // asking PServerOpsCmd to disable it.
                    sb.append("<a href=\"./PServerOpsCmd?");
                    // Any exception while encoding ends this block early, so the parameters after
                    // the failing one are left out, while status, aserver and next are still
                    // appended.
                    try {
                        sb.append("node=");
                        sb.append(URLEncoder.encode(nodeName));
                        sb.append("&name=");
                        sb.append(URLEncoder.encode(psName));
                        // The host parameter is omitted when the entry had no HOST element.
                        if (hostName != null) {
                            sb.append("&host=");
                            sb.append(URLEncoder.encode(hostName));
                        }
                    } catch (Exception ioex) {
                        sb.append("");
                    }
                    sb.append("&status=");
                    sb.append(PServerMonitor.PSERVER_DISABLE);

                    sb.append("&aserver=");
                    sb.append(BaseUIGlobals.processHTMLDisplayValue(nodeName));

                    sb.append("&next=page.pserverstatus\" ");
                    sb.append("onmouseover=\"window.status='");
                    sb.append(la.getValue("Label.StopService"));
                    sb.append("'; return true;\" ");
                    sb.append("onmouseout=\"window.status=''; return true;\">");
                    // The fifth argument joins the name and the row index, so a server alpha on
                    // row 2 gives alpha2, and rows that share a name still differ.
                    makeImage(sb, "images.Operations.onbutton", null, null, psName + i, "align='top' alt=\"" + la.getValue("Label.Starting") + "\"");
                    sb.append("</a>");
                } else {
                    // An enabled local server shows a static image with no link, so it cannot be
                    // switched off from this page.
                    makeImage(sb, "images.selectedinactive_one", null, null, null, "align='top' alt=\"" + la.getValue("enabled") + "\"");
                }
                sb.append("</td>");
                addVSpace(sb);
                sb.append("<td width=60 class='");
                sb.append(className);
                sb.append("'>");
                sb.append(la.getValue("enabled"));
                // An enabled server that has lost its connection shows the disconnected label in
                // red after the enabled text.
                if (!myConnection) {
                    sb.append(" <font color='red'>");
                    sb.append(la.getValue("disconnected"));
                    sb.append("</font>");
                }
                sb.append("&nbsp;");
                sb.append("</td>\n");
            } else {
                //Enable button
                if (psName.equalsIgnoreCase("local")) {
                    // A disabled local server gets an empty cell instead of an enable link.
                    sb.append("&nbsp;");
                } else {
                    // Other disabled servers link to PServerOpsCmd with the enable status and the
                    // host parameter.
                    sb.append("<a href=\"./PServerOpsCmd?");
                    try {
                        sb.append("node=");
                        sb.append(URLEncoder.encode(nodeName));
                        sb.append("&name=");
                        sb.append(URLEncoder.encode(psName));
                        sb.append("&host=");
                        sb.append(URLEncoder.encode(hostName));
                    } catch (Exception ioex) {
                        sb.append("");
                    }
                    sb.append("&status=");
                    sb.append(PServerMonitor.PSERVER_ENABLE);

                    sb.append("&aserver=");
                    sb.append(BaseUIGlobals.processHTMLDisplayValue(nodeName));

                    sb.append("&next=page.pserverstatus\" ");
                    sb.append("onmouseover=\"window.status='");
                    sb.append(la.getValue("Label.StopService"));
                    sb.append("'; return true;\" ");
                    sb.append("onmouseout=\"window.status=''; return true;\">");
                    makeImage(sb, "images.offbutton", null, null, psName + i, "align='top' alt=\"" + la.getValue("Label.Stopping") + "\"");
                    sb.append("</a>");
                }

                sb.append("</td>");
                addVSpace(sb);
                sb.append("<td width=60 class='");
                sb.append(className);
                sb.append("'>");
                sb.append(la.getValue("disabled"));
                sb.append("&nbsp;</td>\n");
            }
            addVSpace(sb);


            addVSpace(sb, className, "2", "1");
            //Name column
            sb.append("<td class='");
            sb.append(className);
            sb.append("'>");
            // Only non-local names become links to the info window; psName is script-escaped where
            // it sits inside quoted JavaScript and HTML-escaped where it is shown as text.
            if (!psName.equalsIgnoreCase("local")) {
                sb.append("<a href=\"javascript:infoWin('./Page?next=page.pserverinfo&");
                sb.append(uniqueKey());
                sb.append("&type=instance&pServerName=', '");
                sb.append(toScriptAttributeValue(psName));
                sb.append("')\" onMouseover=\"window.status='");
                sb.append(toScriptAttributeValue(psName));
                sb.append(" ");
                sb.append(la.getValue("Information"));
                sb.append("'; return true;\" ");
                sb.append("onMouseOut=\"window.status=''; return true;\" class='selectResource'>");
                sb.append(BaseUIGlobals.processHTMLDisplayValue(psName));
                sb.append("</a>");
            } else {
                sb.append(BaseUIGlobals.processHTMLDisplayValue(psName));
            }

            sb.append("</td>\n");

            addVSpace(sb);

            //Activity status
            addVSpace(sb, className, "2", "1");
            sb.append("<td align=left class='");
            sb.append(className);
            sb.append("' >");
            // A lastActivity time of 0 is shown as "Never" instead of the epoch date; a missing
            // LASTCOMMUNICATION element leaves lastActivity null, which is also shown as "Never".
            if (psObj.lastActivity == null || psObj.lastActivity.getTime() == 0) {
                sb.append(la.getValue("Label.Never"));
            } else {
                sb.append(formatter.format(psObj.lastActivity));
            }
            sb.append("</td>\n");

            // This trailing spacer closes the row's nine inner cells, matching the closing border
            // spacer of the header row.
            addVSpace(sb);

            sb.append("</tr>\n");
        }//end retrieval of status information

        addHSpace(sb, "11");
        sb.append("</table>\n");
        sb.append("</td>\n</tr>\n");
    }

    /**
     * Escapes a value for a single-quoted JavaScript string inside an HTML attribute
     */
    private static String toScriptAttributeValue(String value) {
        // Null becomes an empty string, so the generated script call still gets a quoted argument.
        if (value == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would itself be doubled. For example, a'b becomes a\'b, and the
        // result is then HTML-escaped so it can sit inside the double-quoted href.
        String escaped = Util.replaceString(value, "\\", "\\\\");
        escaped = Util.replaceString(escaped, "'", "\\'");
        return BaseUIGlobals.processHTMLDisplayValue(escaped);
    }
}
