<%-- The SQL tool's result alone (page.sqlresults), its paging links staying on this page. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.adminui.jspbean.SQLBean,com.obbenor.woodstock.adminui.servlet.SQLManager" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	SQLBean bean = (SQLBean) session.getAttribute(SQLManager.BEAN);
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>SQL</title></head><body>
<table><%= bean == null ? "" : bean.getResults() %></table>
</body></html>
