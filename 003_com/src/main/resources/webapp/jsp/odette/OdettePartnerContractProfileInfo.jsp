<%-- One contract's settings (page.odettePartnerContractProfileInfo), of the request's "keyid". --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.jspbean.*" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	OdetteFtpPhysicalPartnerContractListBean bean = new OdetteFtpPhysicalPartnerContractListBean();
	bean.init(session, request);
	String info = bean.displayPhysicalPartnerContractInfo(session, request);
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>Info</title></head><body>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<%= info %>
</body></html>
