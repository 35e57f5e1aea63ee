package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.refactor.util.URLEncoder;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.framework.ServiceFrameworkManager;
import com.obbenor.woodstock.services.oftp.ui.TableConfigParameters;
import com.obbenor.woodstock.services.oftp.ui.TableRowNameIdValuePairs;
import com.obbenor.woodstock.services.oftp.ui.UiHtmlElementGenerator;
import com.obbenor.woodstock.ui.UIGlobals;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the list pages of the OFTP partner profiles: the last search (query string and title),
 * the page of it shown (pos, num) and the table of the rows found, with links to each row's info
 * page and to the editor wizard.
 */
public abstract class OdetteFtpBaseListBean extends UIBeanBase {

    protected IAudit logger = ServiceFrameworkManager.getAuditServer("OdetteFTP");
    /** The search of the list, as query parameters for the page's links. */
    protected String query = "";
    protected String displayquery = "";
    protected String glbal_keyName = null;
    protected String alphaSearch = null;
    protected int pos = 0;
    protected int num = 15;
    /** The page size of the jump bar; -1 until the first search sets it. */
    protected int stepSize = -1;

    /** The status of the object of that id, shown when the table has a status column. */
    public abstract int getPartnerProfileObjectStatus(String keyid);

    /** Takes the session's texts if none are set, and the search the request asks for: "name" or "alpha". */
    protected InitOdetteFTPBaseBeanResult initOdetteFtpBaseBean(IAudit logger, String groupID, HttpSession session,
            HttpServletRequest request, HttpServletResponse response) {
        if (langbean == null && session != null)
            langbean = (LangBean) session.getAttribute("langbean");
        InitOdetteFTPBaseBeanResult result = new InitOdetteFTPBaseBeanResult();
        result.keyname = blankToNull(request.getParameter("name"));
        result.alphalist = blankToNull(request.getParameter("alpha"));
        logger.log(groupID, 64, "search name=" + result.keyname + " alpha=" + result.alphalist);
        return result;
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    /**
     * The table of count rows of the list, sorted by name, from the row at pos; a jump bar when
     * the list has more than a page. Each name links to the info page, and edit, copy and delete
     * (as the configuration says) to the editor wizard with action 2, 4 and 1. extraParams is
     * added to each link as it is; null for none.
     */
    protected void createTableFromListData(StringBuffer s, TableConfigParameters config, int total, int count,
            String cssClass, Set<TableRowNameIdValuePairs> rows, String extraParams) {
        String extra = extraParams == null ? "" : "&" + extraParams;
        s.append(jumpbar(langbean.getValue(config.selfUri) + "?" + query, config.pageLabel, total, stepSize, pos));
        s.append("<table cellpadding=0 cellspacing=0 border=0 width=520>\n");
        TableRowNameIdValuePairs[] sorted = new TreeSet<TableRowNameIdValuePairs>(rows).toArray(new TableRowNameIdValuePairs[0]);
        for (TableRowNameIdValuePairs row : Arrays.asList(sorted).subList(Math.min(pos, sorted.length), Math.min(pos + count, sorted.length))) {
            String id = URLEncoder.encode(row.getId()) + extra;
            s.append("<tr>");
            startStripeCell(s, cssClass, null);
            if (config.showInfo)
                s.append("<a href='").append(langbean.getValue(config.infoUri)).append("?keyid=").append(id).append("'>")
                        .append(UIGlobals.processHTMLDisplayValue(row.getName())).append("</a>");
            else
                s.append(UIGlobals.processHTMLDisplayValue(row.getName()));
            s.append("</td>");
            startStripeCell(s, cssClass, null);
            s.append(row.getValue() == null ? "" : UIGlobals.processHTMLDisplayValue(row.getValue())).append("</td>");
            if (config.showStatus) {
                startStripeCell(s, cssClass, null);
                s.append(getPartnerProfileObjectStatus(row.getId())).append("</td>");
            }
            appendWizardLink(s, config.showEdit, config, cssClass, 2, id, "Label.edit");
            appendWizardLink(s, config.showCopy, config, cssClass, 4, id, "Label.copy");
            appendWizardLink(s, config.showDelete, config, cssClass, 1, id, "Label.delete");
            s.append("</tr>\n");
        }
        s.append("</table>\n");
    }

    private void appendWizardLink(StringBuffer s, boolean shown, TableConfigParameters config, String cssClass, int action,
            String id, String label) {
        if (!shown)
            return;
        startStripeCell(s, cssClass, null);
        s.append("<a href='").append(config.editorWizardUri).append("?action=").append(action).append("&keyid=").append(id)
                .append("'>").append(langbean.getValue(label)).append("</a></td>");
    }

    /** A spacer row three pixels high across the four columns, in the stripe's class. */
    protected void spacerLineNoBorder(StringBuffer s, String className) {
        addHSpace(s, "4", className, "3");
    }

    protected void appendOdetteObjectInfoToStringBuffer(StringBuffer s, String className, String label, String value) {
        UiHtmlElementGenerator.appendOdetteObjectInfoToStringBuffer(s, className, label, value, langbean);
    }

    protected void appendOdetteObjectInfoToStringBuffer(StringBuffer s, String className, String label, int value) {
        appendOdetteObjectInfoToStringBuffer(s, className, label, Integer.toString(value));
    }

    /** The items separated by commas; null shows as empty. */
    protected void appendOdetteObjectInfoToStringBuffer(StringBuffer s, String className, String label, String[] value) {
        appendOdetteObjectInfoToStringBuffer(s, className, label, value == null ? null : String.join(",", value));
    }
}
