package com.obbenor.woodstock.ui.jspbean;

/**
 * Wizard bean for the message fabric test connection page.
 */ 
public class MessageFabricTestConnectionBean extends GlobalServiceBean implements WizardBean {
	public MessageFabricTestConnectionBean() { }
		
	/**
	  * Content to be rendered by the wizard page.
	  */
	public String getInputs() {
		// Only TESTCONNECTION pages get content; any other page type returns an empty string, so
		// the wizard renders nothing for it.
		StringBuffer s = new StringBuffer();	
		s.append("");				
		if (page.pageType.equals("TESTCONNECTION")) {
			buildAndTestConnection(s);
		}		
		return s.toString();
	}
	
	/**
	  * Appends the HTML for the test connection page: a Go button and the
	  * script that jumps back to the servlet with the test server action.
	  * @param buf buffer the content is appended to
	  */
	  
	private void buildAndTestConnection(StringBuffer buf) {
		buf.append("<table cellpadding=0 cellspacing=0 border=0 width=475>\n");

		String className="whiteStripe";

		buf.append("<tr>\n");
		buf.append("<td colspan=27 width=498>");
		buf.append(langbean.getValue("wizard.messagefabric.TESTCONNECTION." + "label"));
		// No trailing space here; the onmouseover attribute that follows is glued to the closing
		// quote.
		buf.append("<input type=\"button\" onclick=\"javascript:testConnect();\""); // Go button that runs the connection test
		buf.append("onmouseover=\"this.style.cursor='pointer'; window.status=''; return true;\" ");
		buf.append("onmouseout=\"window.status=''; return true;\" ");
		buf.append("onmousedown=\"return true;\" "); 
		buf.append("value=\"&nbsp;" + langbean.getHTMLValue("button.go") + "&nbsp;\" ");
		buf.append("name='Go' />");
		buf.append("</td>");
		buf.append("</tr>\n");
		buf.append("</table>\n");
		buf.append("\n<SCRIPT LANGUAGE='JavaScript1.1'>\n");
		buf.append("<!--\n");
		buf.append("function testConnect(){\n");
		// The servlet URL is assumed to already carry a query string, since the parameters below
		// are appended with a leading "&" rather than "?".
		buf.append("var URL=appendURL('");
		buf.append(getServlet());
		// WizardAction=Jump with serveraction=test makes the servlet run the test instead of
		// moving to the next wizard step.
		buf.append("&WizardAction=Jump&serveraction=test');\n");
		buf.append("return location.href=URL;\n");
		buf.append("}\n//-->\n");
		buf.append("</SCRIPT>\n");
	
	}
}
