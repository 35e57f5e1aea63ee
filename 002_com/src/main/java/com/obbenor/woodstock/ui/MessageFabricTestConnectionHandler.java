/*
 * Gives the message fabric wizard a test-connection step. When the request carries
 * serveraction=test, processVars asks MessageFabricHelper.checkMEGConnection about the editor's
 * target environments and current parameters, then puts a localized outcome message in the request
 * attribute msg. Other requests do nothing, and save and the summary methods are stubs, so this
 * handler itself writes no parameters.
 */
package com.obbenor.woodstock.ui;

import com.ibm.b2b.services.msgfabric.MessageFabricHelper;
import com.obbenor.woodstock.ui.jspbean.LangBean;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MessageFabricTestConnectionHandler implements IServiceHandler {
	private int wizardAction;
	private ServiceEditor editor;
	private LangBean langbean;

	/**
	 * Caches the editor and the session's langbean, creating a default LangBean when the session
	 * has none; processVars needs both.
	 */
	public void init(WizardObject serviceEditor, final HttpServletRequest request,
			final  HttpServletResponse response) {
		editor = (ServiceEditor)serviceEditor;
		HttpSession session = request.getSession();
		int bufSize = 0;
		if (response != null) {
			bufSize = response.getBufferSize();
		}
		langbean  = (LangBean) session.getAttribute("langbean");
		if (langbean == null) {
			langbean =new LangBean();
		}

		Properties p = editor.serviceParms();
	} // end of init

	public String processVars(final Wizard wiz, int wizardAction, final HttpServletRequest request,
			HttpServletResponse response) {
		this.wizardAction = wizardAction;
		String serveraction = request.getParameter("serveraction");

		String returnMsg = null;
		try{
			if((serveraction != null) && (serveraction.equals("test")  )){

				int result = 3;
				Properties config = editor.serviceParms();

				// The result code picks the message key: 0 for success, 1 for failure, 3 for
				// timeout, -1 for node inactive and any other value for no response. Every text
				// except success is prefixed with the images.errorbutton value.
				result = MessageFabricHelper.checkMEGConnection(editor.getTargetEnvs(),config) ;

				if(result == 0) {
					// success
					request.setAttribute("msg", langbean.getValue("wizard.messagefabric.TESTCONNECTION.Success"));
				}
				else if (result == 1){
					request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("wizard.messagefabric.TESTCONNECTION.Failure"));
				}
				else if (result == 3){
					request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("wizard.messagefabric.TESTCONNECTION.Timeout"));
				}
				else if (result == -1){
					request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("wizard.messagefabric.TESTCONNECTION.NodeInactive"));
				}
				else {
					request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("wizard.messagefabric.TESTCONNECTION.Noresponse"));
				}
			} // test action
		}catch(Exception e){
			returnMsg = langbean.getValue("wizard.messagefabric.TESTCONNECTION.Failure"); 
		}
		return returnMsg;
	} // end of processVars

	public String getSummaryInfoHtml() {
		return " ";
	}

	public String getWizardSummaryInfoHtml(Wizard wiz) {
		return " ";
	}
	
	/**
	 * Reports success without writing anything.
	 */
	public boolean save() {
		return true;
	}

	protected boolean tDependant = false;
	public void setDependancy(boolean dependant){
		tDependant = dependant;
	}
	public boolean getDependancy(){
		return tDependant;
	}
	protected String tName = null;
	public void setDependancyName( String name  ){
		tName = name;
	}
	public String getDependancyName(){
		return tName;
	}

	public String getCommitMessage() {
		return "";
	} 
	public int getWizAction() {  
		return wizardAction;
	}

	protected String tValue = null;
	public String getCompareValue( ){
		return tValue;
	}
	public void setCompareValue( String value ){
		tValue =value;
	}
}
