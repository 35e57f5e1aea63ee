/*
 * Builds the selectable list of SFTP profiles for a service variable option. It reads the username
 * and password from the session, wraps them in a credential and passes it to
 * UserToken.validateCredential. It then lists the profiles ordered by NAME, adding each profile's
 * name as the label and its id as the value. When no profile exists, a single entry with an empty
 * value and a localized "None" label is placed first. Any exception is logged, and whatever pairs
 * were added so far are returned.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.security.acl.UsernamePasswordCredential;
import com.obbenor.security.nist.SCISecurityMode;
import com.obbenor.woodstock.security.UserToken;
import com.obbenor.woodstock.ssh.db.SSHIdAndName;
import com.obbenor.woodstock.ssh.db.SftpProfile;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.NameValue;
import com.obbenor.woodstock.util.NameValuePairs;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.servlet.http.HttpSession;

public class SSHRemoteProfileLister implements IServiceVarOptions {

	public NameValuePairs getOptionList(String optionName, Object editObj, HttpSession session) {
		NameValuePairs nvp = new NameValuePairs();
		
		// Defaults to empty strings, so a null session yields an empty-string credential.
		Object username = "";
		Object password = "";
		if(session != null) {
			username = session.getAttribute("username");
			password = session.getAttribute("password");
		}

		UsernamePasswordCredential credential = new UsernamePasswordCredential(
			(username != null) ? username.toString() : "", 
			(password != null) ? password.toString() : "");
			UserToken.validateCredential(credential);
		
		try {
			if(UIGlobals.out != null && UIGlobals.out.debug)
				UIGlobals.out.logDebug("[SSHRemoteProfileLister.getOptionListX] -- Entered.");
			SftpProfile sp = new SftpProfile();
			LinkedList list = new LinkedList();
			// The NIST-compliant listing is used unless security mode reports NIST as off.
			if (SCISecurityMode.isNistOff()){
				list = sp.listWhere(null, null, "NAME");
			}else{
				 list = sp.listWhereNISTCompliant(null, null, "NAME");
			}
			ListIterator iter = list.listIterator();
			SSHIdAndName idAndName = null;
			while (iter.hasNext()) {
				idAndName = (SSHIdAndName) iter.next();
				nvp.addElement(idAndName.getName(), idAndName.getId());
			}
			
			// if there are no profiles, then add a blank item
			if(nvp.size() == 0) {
				//get the string for <None> if it exists...
				String labelNone = null;
				if(session != null) {
					Object langbean = session.getAttribute("langbean");
					if(langbean != null) {
						labelNone = ((LangBean) langbean).getValue("Label.None");
					}	
				}
				// With no session, no langbean or no translation, the resource key itself becomes
				// the label.
				if(labelNone == null)
					labelNone = "Label.None";
				
				nvp.insertElementAt(new NameValue(labelNone, ""), 0);
			}
		}
		catch (Exception e) {
			// The exception is not rethrown, so callers always get a list, possibly empty or
			// partly filled.
			LogService.out.logException(e);
		}
		return nvp;
	}
}
