<%-- One perimeter server's settings (page.pserverinfo), of the request's "pServerName". --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.jspbean.pserver.PServerBean" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>Info</title></head><body>
<%= new PServerBean().displayPServerInfo(session, request) %>
</body></html>
