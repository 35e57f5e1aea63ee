<%-- The perimeter servers' status (POpsBean) with its enable/disable links to PServerOpsCmd, and the forms that open the wizard (GetPServerConfig). --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.jspbean.LangBean,com.obbenor.woodstock.ui.jspbean.pserver.POpsBean" %>
<%
	LangBean lang = (LangBean) session.getAttribute("langbean");
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title><%= lang.getHTMLValue("Label.PServers") %></title></head><body>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<table><%= new POpsBean().getPServerStatus(lang, request) %></table>
<form method="post" action="GetPServerConfig"><button>New</button></form>
<form method="post" action="GetPServerConfig">
<input type="hidden" name="bad" value="/jsp/pserver/PServerStatus.jsp">
<%= lang.getHTMLValue("Label.Name") %>: <input type="text" name="PServerName">
<button name="action" value="2"><%= lang.getHTMLValue("Label.edit") %></button>
<button name="action" value="1"><%= lang.getHTMLValue("Label.delete") %></button>
</form>
</body></html>
