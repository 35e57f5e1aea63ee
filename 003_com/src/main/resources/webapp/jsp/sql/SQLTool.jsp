<%-- The SQL tool (page.sqltool): the query form SQLManager reads, the result of the session's SQLBean with its paging and export links, and the queries run before. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.adminui.jspbean.SQLBean,com.obbenor.woodstock.adminui.servlet.SQLManager,com.obbenor.woodstock.ui.UIGlobals" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	SQLBean bean = (SQLBean) session.getAttribute(SQLManager.BEAN);
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>SQL</title>
<script>function updatefromhistory(query) { document.forms[0].query.value = unescape(query); }</script></head><body>
<form method="post" action="SQLManager">
<textarea name="query" cols="80" rows="5"><%= bean == null ? "" : UIGlobals.processHTMLDisplayValue(bean.sqlQuery) %></textarea><br>
<input type="submit" value="Run">
</form>
<% if (bean != null) { %>
<table><%= bean.getResults() %></table>
<table><%= bean.getCmdHistory() %></table>
<% } %>
</body></html>
