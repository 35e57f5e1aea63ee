<%-- The perimeter server wizard (wizards.properties): the step PServerBean renders with the buttons PServerManager reads, or the outcome of its save. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.*,com.obbenor.woodstock.ui.jspbean.LangBean,com.obbenor.woodstock.ui.jspbean.pserver.PServerBean" %>
<%
	Wizard wiz = (Wizard) session.getAttribute("wizard");
	LangBean lang = (LangBean) session.getAttribute("langbean");
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title><%= lang.getHTMLValue("Title.PerimeterServerConfig") %></title></head><body>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<% if (wiz == null) { %>
<p>No wizard is open.</p>
<% } else if (wiz.commitObj() != null) {
	wiz.commitObj().join(); %>
<p id="status"><%= wiz.commitObj().getStatus() == 2 ? "Saved." : "Not saved: " + UIGlobals.processHTMLDisplayValue(String.valueOf(wiz.commitObj().getError())) %></p>
<% } else {
	PServerBean bean = new PServerBean();
	bean.init(wiz, wiz.getStep(), "1", lang); %>
<h2><%= bean.getHeader() %></h2>
<form method="post" action="PServerManager">
<input type="hidden" name="next" value="/jsp/pserver/PServerStatus.jsp">
<table><%= bean.getInputs() %></table>
<button name="activity" value="2"><%= lang.getHTMLValue("button.back") %></button>
<button name="activity" value="1"><%= lang.getHTMLValue("button.next") %></button>
<button name="activity" value="5"><%= lang.getHTMLValue("button.finish") %></button>
<button name="activity" value="4"><%= lang.getHTMLValue("button.cancel") %></button>
</form>
<% } %>
<p><a href="jsp/pserver/PServerStatus.jsp">Perimeter servers</a></p>
</body></html>
