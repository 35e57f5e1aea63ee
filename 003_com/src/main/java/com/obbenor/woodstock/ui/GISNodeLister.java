package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jndi.JNDIService;

import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpSession;

/**
 * Lists the nodes of the cluster: each node "n" that has an "n.host" in the "jndiService"
 * properties, with its name as both display name and value.
 */
public class GISNodeLister implements IServiceVarOptions {

	public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session) {
		NameValuePairs nvp = new NameValuePairs();
		Properties props = Manager.getProperties(JNDIService.PROPERTIES);
		if (props != null) {
			for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (key.endsWith(".host")) {
					String node = key.substring(0, key.length() - ".host".length());
					nvp.addElement(node, node);
				}
			}
		}
		return nvp;
	}
}
