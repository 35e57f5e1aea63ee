<%-- The OFTP physical partner contracts' search page (page.odettePartnerContractProfile): search by name or first letter, or open the wizard for a new one. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.jspbean.*" %>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	LangBean lang = (LangBean) session.getAttribute("langbean");
	Object msg = request.getAttribute("msg");
	String list = lang.getHTMLValue(OdetteFtpPhysicalPartnerContractListBean.SELF_URI);
%>
<html><head><base href="<%= request.getContextPath() %>/"><title><%= lang.getHTMLValue("Label.OdettePartnerContractProfile") %></title></head><body>
<h2><%= lang.getHTMLValue("Label.OdettePartnerContractProfile") %></h2>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<p><%= lang.getHTMLValue("Help.OdettePartnerContractProfileList") %></p>
<form method="get" action="<%= list %>">
<%= lang.getHTMLValue("Label.searchByPartnerContractProfile") %>: <input type="text" name="name"> <button><%= lang.getHTMLValue("button.go") %></button>
</form>
<form method="get" action="<%= list %>">
<%= lang.getHTMLValue("listAlpha") %>: <select name="alpha"><option value="all">*</option>
<% for (char c = 'A'; c <= 'Z'; c++) { %><option><%= c %></option><% } %></select> <button><%= lang.getHTMLValue("button.go") %></button>
</form>
<p><a href="<%= OdetteFtpPhysicalPartnerContractListBean.EDITOR_WIZARD_URI %>"><%= lang.getHTMLValue("Label.OdetteFTPPhysicalPartnerContract.Create") %></a></p>
</body></html>
