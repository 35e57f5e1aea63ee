<%-- Where MBILogin sends a user who logged in: who it is, when the password expires, and the admin pages. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.UIGlobals" %>
<% Object user = session.getAttribute("username"), days = session.getAttribute("pwdExpiresDays"); %>
<html><head><base href="<%= request.getContextPath() %>/"><title>Admin</title></head><body>
<p id="user">Logged in: <%= UIGlobals.processHTMLDisplayValue(String.valueOf(user)) %></p>
<% if (days != null) { %><p id="expires">The password expires in <%= UIGlobals.processHTMLDisplayValue(days.toString()) %> days.</p><% } %>
<form method="post" action="GetPServerConfig"><input type="submit" value="New perimeter server"></form>
<ul>
<li><a href="jsp/pserver/PServerStatus.jsp">Perimeter servers</a></li>
<li><a href="jsp/sql/SQLTool.jsp">SQL</a></li>
<li><a href="jsp/odette/OdettePartnerContractProfile.jsp">OFTP physical partner contracts</a></li>
<li><a href="GetOdetteFtpClid">New OFTP CLID</a></li>
</ul>
</body></html>
