package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.woodstock.ui.BaseUIGlobals;
import com.obbenor.woodstock.ui.MEGStorageServerConfig;
import com.obbenor.woodstock.ui.ServiceEditor;

/**
 * Page bean of the storage-server list: a server is kept as the parameter
 * STORAGESERVER_&lt;host&gt;_&lt;port&gt; whose value is &lt;host&gt;_&lt;port&gt;.
 */
public class MEGStorageServerBean extends GlobalServiceBean {

	public String getHost(String server) {
		int delim = server.lastIndexOf(MEGStorageServerConfig.PARM_DELIM);
		return delim < 0 ? server : server.substring(0, delim);
	}

	public String getPort(String server) {
		int delim = server.lastIndexOf(MEGStorageServerConfig.PARM_DELIM);
		return delim < 0 ? "" : server.substring(delim + 1);
	}

	/** The confirmation of the wizard's service. */
	public String buildConfirm() {
		return buildConfirm(false, langbean, (ServiceEditor) wizard.getWizardObject());
	}

	/** The storage servers of the service as an HTML table. */
	public String buildConfirm(boolean summary, LangBean lang, ServiceEditor editor) {
		return confirmTable(summary, lang.getHTMLValue("wizard.MEGStorageServer.confirm.title"), editor.serviceParms(), MEGStorageServerConfig.STORAGESERVER_PARM_PREFIX);
	}

	protected String confirmRow(String name, String server) {
		return "<td>" + BaseUIGlobals.processHTMLDisplayValue(getHost(server)) + "</td><td>" + BaseUIGlobals.processHTMLDisplayValue(getPort(server)) + "</td>";
	}
}
