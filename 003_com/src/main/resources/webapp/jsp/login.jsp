<%-- The login page of MBILogin: what the last attempt left in the session, and the form it reads. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.UIGlobals" %>
<% Object message = session.getAttribute("message"), locked = session.getAttribute("AccountLocked"); %>
<html><head><base href="<%= request.getContextPath() %>/"><title>Login</title></head><body>
<h2>Login</h2>
<% if (message != null) { %><p id="message"><%= UIGlobals.processHTMLDisplayValue(message.toString()) %></p><% } %>
<% if (locked != null) { %><p id="locked"><%= UIGlobals.processHTMLDisplayValue(locked.toString()) %></p><% } %>
<form method="post" action="MBILogin">
User ID: <input type="text" name="userid"><br>
Password: <input type="password" name="password"><br>
<input type="submit" value="Login">
</form>
</body></html>
