<%-- The contracts found (page.odettePartnerContractProfileList): the list bean keeps the search in the session for its paging links. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.jspbean.*" %>
<jsp:useBean id="odettePPCList" class="com.obbenor.woodstock.ui.jspbean.OdetteFtpPhysicalPartnerContractListBean" scope="session"/>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	LangBean lang = (LangBean) session.getAttribute("langbean");
	odettePPCList.init(session, request);
	odettePPCList.search(session, request, response);
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title><%= odettePPCList.getDisplayTitle() %></title></head><body>
<h2><%= odettePPCList.getDisplayTitle() %></h2>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<%= odettePPCList.getList(session, request) %>
<p><a href="<%= lang.getHTMLValue(OdetteFtpPhysicalPartnerContractListBean.NEXT_URI) %>"><%= lang.getHTMLValue("Label.OdettePartnerContractProfile") %></a></p>
</body></html>
