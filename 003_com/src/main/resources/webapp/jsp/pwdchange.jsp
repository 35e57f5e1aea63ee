<%-- MBILogin's password change page: why a new password is asked for, the policy's lengths, and the form it reads. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.UIGlobals" %>
<%!
	static String html(Object value) {
		return value == null ? "" : UIGlobals.processHTMLDisplayValue(value.toString());
	}
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>Change password</title></head><body>
<h2>Change password</h2>
<p id="changepassword"><%= html(request.getAttribute("changepassword")) %></p>
<% if (session.getAttribute("pwd.minLength") != null) { %>
<p id="length"><%= html(session.getAttribute("pwd.minLength")) %> to <%= html(session.getAttribute("pwd.maxLength")) %> characters</p>
<% } %>
<form method="post" action="MBILogin">
<input type="hidden" name="changePassword" value="true">
User ID: <input type="text" name="userid" value="<%= html(session.getAttribute("username")) %>"><br>
Password: <input type="password" name="password"><br>
New password: <input type="password" name="newPassword"><br>
New password again: <input type="password" name="retypedPassword"><br>
<input type="submit" value="Change">
</form>
</body></html>
