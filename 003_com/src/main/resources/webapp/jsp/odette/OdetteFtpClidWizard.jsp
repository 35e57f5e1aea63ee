<%-- The OFTP CLID wizard (wizards.properties): the form OdetteFtpClidWizard reads, what the editor holds on the confirm step, or the outcome of the save. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.obbenor.woodstock.ui.*,com.obbenor.woodstock.ui.jspbean.LangBean" %>
<%!
	static String html(Object value) {
		return value == null ? "" : UIGlobals.processHTMLDisplayValue(value.toString());
	}
%>
<%
	if (session.getAttribute("SessionInfo") == null) {
		request.getRequestDispatcher("/jsp/login.jsp").forward(request, response);
		return;
	}
	Wizard wiz = (Wizard) session.getAttribute("wizard");
	LangBean lang = (LangBean) session.getAttribute("langbean");
	Object msg = request.getAttribute("msg");
%>
<html><head><base href="<%= request.getContextPath() %>/"><title>CLID</title></head><body>
<% if (msg != null) { %><p id="msg"><%= msg %></p><% } %>
<% if (wiz == null) { %>
<p>No wizard is open.</p>
<% } else if (wiz.commitObj() != null) {
	wiz.commitObj().join(); %>
<p id="status"><%= wiz.commitObj().getStatus() == 2 ? "Saved." : "Not saved: " + html(wiz.commitObj().getError()) %></p>
<% } else {
	OdetteFtpClidEditor editor = (OdetteFtpClidEditor) wiz.editObj(); %>
<form method="post" action="OdetteFtpClidWizard">
<% if (wiz.getStep().pageType.equals("OFTP_CLID_DETAILS")) { %>
<h2>CLID</h2>
CLID name: <input type="text" name="OFTPClidName" value="<%= html(editor.getName()) %>"><br>
Type: <select name="certTypes"><option value="S">Subject and issuer</option><option value="F">Host name</option><option value="I">IP address</option></select><br>
Subject, host name or IP address: <input type="text" name="ClidSubject" value="<%= html(editor.getSubject()) %>"><br>
Issuer: <input type="text" name="ClidIssuer" value="<%= html(editor.getIssuer()) %>"><br>
Key usage: <select name="assignlist" multiple>
<% for (String u : new String[] { "DigitalSignature", "NonRepudiation", "KeyEncipherment", "DataEncipherment", "KeyAgreement", "KeyCertSign", "CRLSign", "EncipherOnly", "DecipherOnly" }) { %><option><%= u %></option><% } %>
</select><br>
Extended key usage: <select name="toList" multiple>
<% for (String u : new String[] { "AnyExtendedKeyUsage", "ServerAuth", "ClientAuth", "CodeSigning", "EmailProtection", "IpsecEndSystem", "IpsecTunnel", "IpsecUser", "TimeStamping", "OCSPSigning" }) { %><option><%= u %></option><% } %>
</select><br>
Certificate repository: <input type="text" name="ImportCertificateToRepository" value="TRUSTED"><br>
Associated CLID: <input type="text" name="AssociateClid"><br>
<% } else { %>
<h2><%= lang.getHTMLValue("Title.CONFIRM") %></h2>
<table>
<tr><td>CLID name</td><td><%= html(editor.getName()) %></td></tr>
<tr><td>Type</td><td><%= html(editor.getClidType()) %></td></tr>
<tr><td>Subject</td><td><%= html(editor.getSubject()) %></td></tr>
<tr><td>Issuer</td><td><%= html(editor.getIssuer()) %></td></tr>
<tr><td>Host name</td><td><%= html(editor.getFqdhn()) %></td></tr>
<tr><td>IP address</td><td><%= html(editor.getIpaddress()) %></td></tr>
</table>
<% } %>
<input type="hidden" name="next" value="<%= lang.getHTMLValue("page.odettePartnerContractProfile") %>">
<button name="activity" value="2"><%= lang.getHTMLValue("button.back") %></button>
<button name="activity" value="1"><%= lang.getHTMLValue("button.next") %></button>
<button name="activity" value="5"><%= lang.getHTMLValue("button.finish") %></button>
<button name="activity" value="4"><%= lang.getHTMLValue("button.cancel") %></button>
</form>
<% } %>
</body></html>
