<%-- The OFTP physical partner contract wizard (wizards.properties): the step the editor bean renders with its buttons, or the outcome of the save. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.*,com.obbenor.woodstock.ui.jspbean.*" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	Wizard wiz = (Wizard) session.getAttribute("wizard");
	LangBean lang = (LangBean) session.getAttribute("langbean");
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title><%= lang.getHTMLValue("Label.OdettePartnerContractProfile") %></title></head><body>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<% if (wiz == null) { %>
<p>No wizard is open.</p>
<% } else if (wiz.commitObj() != null) {
	wiz.commitObj().join(); %>
<p id="status"><%= wiz.commitObj().getStatus() == 2 ? "Saved." : "Not saved: " + UIGlobals.processHTMLDisplayValue(String.valueOf(wiz.commitObj().getError())) %></p>
<% } else {
	OdetteFtpPhysicalPartnerContractEditorBean bean = new OdetteFtpPhysicalPartnerContractEditorBean();
	bean.init(wiz, wiz.getStep(), "1", lang); %>
<h2><%= bean.getHeader() %></h2>
<form method="post" action="OdetteFtpPhysicalPartnerContractWizard">
<input type="hidden" name="activity" value="0">
<input type="hidden" name="next" value="<%= lang.getHTMLValue(OdetteFtpPhysicalPartnerContractListBean.NEXT_URI) %>">
<%= bean.getInputs() %>
<%= bean.getActionButtons() %>
</form>
<% } %>
<p><a href="<%= lang.getHTMLValue(OdetteFtpPhysicalPartnerContractListBean.NEXT_URI) %>"><%= lang.getHTMLValue("Label.OdettePartnerContractProfile") %></a></p>
</body></html>
