package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.workflow.WorkFlowDef;

import javax.servlet.http.HttpSession;

/**
 * Lists the node's business process definitions, after an empty choice for none.
 */
public class BPLister implements IServiceVarOptions {

	public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session) {
		NameValuePairs nvp = new NameValuePairs();
		nvp.addElement("", "");
		for (String name : WorkFlowDef.getBPNameList(null))
			nvp.addElement(name, name);
		return nvp;
	}
}
