package com.obbenor.woodstock.ui.jspbean;

import com.obbenor.woodstock.ui.MessageFabricEndpointConfig;
import com.obbenor.woodstock.ui.ServiceEditor;

/**
 * Page bean of the endpoint list: an endpoint's settings are the parameters
 * ENDPOINT|&lt;name&gt;[|&lt;option&gt;] of the service.
 */
public class MessageFabricEndpointBean extends GlobalServiceBean {

	/** The confirmation of the wizard's service. */
	public String buildConfirm() {
		return buildConfirm(false, langbean, (ServiceEditor) wizard.getWizardObject());
	}

	/** The endpoint parameters of the service as an HTML table. */
	public String buildConfirm(boolean summary, LangBean lang, ServiceEditor editor) {
		return confirmTable(summary, lang.getHTMLValue("wizard.MessageFabricEndpoint.confirm.title"), editor.serviceParms(), MessageFabricEndpointConfig.ENDPOINT_PARM_PREFIX);
	}
}
