package com.obbenor.woodstock.ui.jspbean;

import java.util.Properties;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.obbenor.woodstock.ui.BaseUIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardStep;

/**
 * Base of the service configuration pages' beans: the wizard, its current page, the request and
 * the user's texts.
 */
public class GlobalServiceBean {
	protected Wizard wizard;
	protected WizardStep page;
	protected HttpServletRequest request;
	protected LangBean langbean;

	public void init(Wizard wiz, HttpServletRequest request, HttpServletResponse response, LangBean langbean) {
		this.wizard = wiz;
		this.page = wiz == null ? null : wiz.getStep();
		this.request = request;
		this.langbean = langbean == null ? new LangBean() : langbean;
	}

	/** The URL of the servlet that serves the page, with its query string. */
	public String getServlet() {
		if (request == null)
			return "";
		String query = request.getQueryString();
		return request.getRequestURI() + "?" + (query == null ? "" : query);
	}

	/**
	 * The confirmation table of a service's parameters that start with the prefix, one row each,
	 * in key order; the summary form has no title row.
	 */
	protected String confirmTable(boolean summary, String title, Properties props, String prefix) {
		StringBuffer buf = new StringBuffer("<table cellpadding=0 cellspacing=0 border=0>\n");
		if (!summary)
			buf.append("<tr><td colspan=2><b>").append(title).append("</b></td></tr>\n");
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			if (key.startsWith(prefix))
				buf.append("<tr>").append(confirmRow(key.substring(prefix.length()), props.getProperty(key))).append("</tr>\n");
		}
		return buf.append("</table>\n").toString();
	}

	/** The cells of one parameter in the confirmation table. */
	protected String confirmRow(String name, String value) {
		return "<td>" + name + "</td><td>" + BaseUIGlobals.processHTMLDisplayValue(value) + "</td>";
	}
}
