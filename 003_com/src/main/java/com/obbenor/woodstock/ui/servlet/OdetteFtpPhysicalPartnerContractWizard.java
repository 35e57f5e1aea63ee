/*
 * Servlet handler for a wizard that creates or edits an OdetteFTP physical partner contract.
 * doPost checks the session and gets the Wizard and its OdetteFtpPPCEditor. Under a lock on that
 * editor it either installs a save commit object, restores the editor, or copies the posted form
 * fields into it through processPhysicalPartnerContract. That method records its validation
 * results as flags on the editor, and a [None] business process user as a request attribute.
 * doPost reads these back and either keeps the user on the current page with a localized error or
 * lets setupNextPage move on according to the action.
 */
package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.OdetteFtpBaseEditor;
import com.obbenor.woodstock.ui.OdetteFtpPPCEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class OdetteFtpPhysicalPartnerContractWizard extends OdetteFtpBaseWizard
{
    /**
     * Used as the logger source name and as the prefix of the request attribute key below.
     */
    private static final String MY_NAME = "OdetteFtpPhysicalPartnerContractWizard";

    private static final long serialVersionUID = 1L;
    
    /**
     * Instance field shared by every request this servlet handles; the [None] choice of a request
     * is kept in the BP_USER_NONE_ATTR request attribute instead.
     */
    private boolean bpUserNone = false;

    /**
     * Key of the per-request [None] flag: only processPhysicalPartnerContract sets or removes it,
     * and only doPost reads it, within the same request.
     */
    private static final String BP_USER_NONE_ATTR = MY_NAME + ".bpUserNone";

	public String getServletInfo()
    {
        return MY_NAME;
    }

    /**
     * Checked and runtime exceptions from every step below are caught by the outer handler and
     * logged through LogService rather than rethrown to the container.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        Wizard wiz;
        int action;
        SessionInfo userinfo = null;
        OdetteFtpPPCEditor physicalPartnerContractEditor;
        try{
	        // getSession(false) never creates a session; a missing session or SessionInfo is left
	        // for verifySession to judge, and doPost returns at once when it returns false.
	        HttpSession session = req.getSession(false);
	        if(session != null)
	        {
	            // The LangBean goes into the langbean field, which later supplies the error texts
	            // chosen below.
	            langbean = (LangBean)session.getAttribute("langbean");
	            userinfo = (SessionInfo)session.getAttribute("SessionInfo");
	        }
	        if(!verifySession(session, userinfo, req, res))
	            return;
	        logger.log(MY_NAME, 64, "Start doPost");
	        wiz = initWizard(req, session);
	        // action starts as the wizard activity for this request; the navigation flags or the
	        // validation check below may replace it.
	        action = wiz.getActivity(req);
	        physicalPartnerContractEditor = (OdetteFtpPPCEditor)wiz.editObj();
	        try
	        {
	            // Locking the edit object serializes requests working on the same editor, so
	            // fields copied by one request are not interleaved with a restore or save from
	            // another.
	            synchronized(wiz.editObj())
	            {
	                switch(action)
	                {
	                case 5:
	                    // The commit object is installed only once; a repeated action 5 keeps the
	                    // existing one.
	                    if(wiz.commitObj() == null)
	                        wiz.setCommitObj(new SaveOdetteFTPPhysicalPartnerContract(wiz));
	                    break;
	
	                case 4:
	                    // Action 4 resets the editor and also exempts the request from the
	                    // validation check further down, unless a navigation flag replaces the
	                    // action first.
	                    physicalPartnerContractEditor.restore();
	                    break;
	
	                default:
	                    // The boolean result is ignored; the validation outcome reaches doPost
	                    // through the flags stored on the editor and through the BP_USER_NONE_ATTR
	                    // request attribute.
	                    if(!processPhysicalPartnerContract(wiz, req, action)){}
	                    break;
	                }
	            }
	        }
	        catch(Exception ex)
	        {
	            // A failure while applying the action is only logged; the request still falls
	            // through to navigation with whatever editor state was reached.
	            logger.log(MY_NAME, 2, ex, this, "doPost");
	        }
	        // The attribute is absent, and so false here, unless the default branch saw [None] on
	        // this request.
	        boolean isBpUserNone = Boolean.TRUE.equals(req.getAttribute(BP_USER_NONE_ATTR));
	        // The three flags are read and reset here; when more than one is set the later check
	        // wins, so goCurrent overrides goBack, which overrides goNext. For example, goNext and
	        // goBack both set give action 2.
	        if(goNext)
	        {
	            action = 1;
	            goNext = false;
	        }
	        if(goBack)
	        {
	            action = 2;
	            goBack = false;
	        }
	        if(goCurrent)
	        {
	            action = -1;
	            goCurrent = false;
	        }
	        // stay on the current page and show an error if the entered contract is not valid
	        if(!physicalPartnerContractEditor.isDeleteMode() && (physicalPartnerContractEditor.existsPPC() || !physicalPartnerContractEditor.isCommModeIdentical() || physicalPartnerContractEditor.getPPCWithSameLocalAndRemotePartner() != null || isBpUserNone) && action != 4)
	        {
	            logger.log(MY_NAME, 64, "skip SetupNextPage");
	            action = -1;
	            goCurrent = false;
	            String errmsg = "";
	            // Only one message is shown, picked in this order: communication type mismatch,
	            // duplicate partner pair with the other contract's name appended, existing name,
	            // then [None]. With both a mismatch and an existing name, only the mismatch text
	            // appears.
	            if(!physicalPartnerContractEditor.isCommModeIdentical())
	                errmsg = langbean.getValue("OdetteFtpPhysicalPartnerContractWizard.PartnerCommTypeNotIdentical");
	            else
	            if(physicalPartnerContractEditor.getPPCWithSameLocalAndRemotePartner() != null)
	                errmsg = langbean.getValue("OdetteFtpPhysicalPartnerContractWizard.PPCWithSameLocRemPartner") + physicalPartnerContractEditor.getPPCWithSameLocalAndRemotePartner();
	            else
	            if(physicalPartnerContractEditor.existsPPC())
	                errmsg = langbean.getValue("OdetteFtpPhysicalPartnerContractWizard.PPCExists");
	            else
	            if(isBpUserNone)
	                errmsg = langbean.getValue("OdetteFtpPhysicalPartnerContractWizard.IsBPUSerNone");
	            // The msg request attribute is the localized error-button text followed by errmsg
	            // passed through UIGlobals.processHTMLDisplayValue.
	            req.setAttribute("msg", langbean.getValue("images.errorbutton") + UIGlobals.processHTMLDisplayValue(errmsg));
	            setupNextPage(req, res, session, wiz, action);
	        }
	        else
	        {
	            // No problem was found, so navigation follows the original or flag-derived action.
	            setupNextPage(req, res, session, wiz, action);
	            logger.log(MY_NAME, 64, "setupNextPage");
	        }
	        logger.log(MY_NAME, 64, "done");
        } catch(Exception e)
        {
            LogService.out.logException(e);
        }
    }

    private void setBpUserNone(boolean bpUserNone)
    {
    	this.bpUserNone = bpUserNone;
    }
    
    private boolean getBpUserNone()
    {
    	return bpUserNone;
    }
    
    /**
     * Process the OdetteFTP Physical Partner Contract Edit screen.
     * 
     * @throws UnsupportedEncodingException
     */
    private boolean processPhysicalPartnerContract(Wizard wiz, HttpServletRequest request, int action) throws UnsupportedEncodingException
    {
        boolean result = true;
        // With no session the method returns false before touching the editor.
        HttpSession session = request.getSession(false);
        if(session == null)
        {
            logger.log(MY_NAME, 2, "The session object is null");
            return false;
        }
        logger.log(MY_NAME, 64, "processPhysicalPartnerContract");
        logger.log(MY_NAME, 64, debugRequest(request));
        OdetteFtpPPCEditor physicalPartnerContractEditor = (OdetteFtpPPCEditor)wiz.editObj();
        String prop;
        String ppcName;
        
        // Clears any [None] flag left by an earlier call on this request, so only the choice seen
        // on this call counts.
        request.removeAttribute(BP_USER_NONE_ATTR);
        
        // Each page branch reads only the fields of its own page; on any other page type nothing
        // is copied and true is returned.
        if(wiz.getStep().pageType.equals("PHYSICAL_PARTNER_CONTRACT_DETAILS1"))
        {
            // Every field is copied only when its parameter is present, so a field absent from the
            // post keeps the value the editor already held.
            prop = request.getParameter("PPCProfileName");
            if(prop != null)
            	physicalPartnerContractEditor.setProfileName(prop);
            prop = request.getParameter("Description");
            if(prop != null)
            	physicalPartnerContractEditor.setDescription(prop);
            prop = request.getParameter("LocalPhysicalPartner");
            if(prop != null)
            	physicalPartnerContractEditor.setLocalPhysicalPartner(prop);
            prop = request.getParameter("RemotePhysicalPartner");
            if(prop != null)
            	physicalPartnerContractEditor.setRemotePhysicalPartner(prop);
            prop = request.getParameter("OdetteFTPAPILevel");
            if(prop != null)
            	physicalPartnerContractEditor.setOdetteAPILevel(prop);
            // Checkbox parameter names are built by OdetteFtpBaseEditor.checkBoxVarName from the
            // field name instead of using the plain name.
            prop = request.getParameter(OdetteFtpBaseEditor.checkBoxVarName("DisableOFTPLevelNegotiation"));
            if(prop != null)
            	physicalPartnerContractEditor.setDisableOFTPLevelNegotiation(prop);
            prop = request.getParameter(OdetteFtpBaseEditor.checkBoxVarName("AcceptSFIDsForNonLPC"));
            if(prop != null)
            	physicalPartnerContractEditor.setAcceptSFIDsForNonLPC(prop);
            prop = request.getParameter(OdetteFtpBaseEditor.checkBoxVarName("PPCRestartOption"));
            if(prop != null)
            	physicalPartnerContractEditor.setRestartOption(prop);
            prop = request.getParameter("CreditWindowSize");
            if(prop != null)
            	physicalPartnerContractEditor.setCreditWindowSize(prop);
            prop = request.getParameter("DuplicateFileChecking");
            if(prop != null)
            	physicalPartnerContractEditor.setDuplicateFileChecking(prop);
            prop = request.getParameter("DuplicateFilePeriod");
            if(prop != null)
	            physicalPartnerContractEditor.setDuplicateFilePeriod(prop);
            prop = request.getParameter(OdetteFtpBaseEditor.checkBoxVarName("SecureAuthentication"));
            if(prop != null)
	            physicalPartnerContractEditor.setSecureAuthentication(prop);
            prop = request.getParameter("PPCCipherSuite");
            if(prop != null)
	            physicalPartnerContractEditor.setCipherSuite(prop);
            
            //check if Local and Remote Physical Partner have the same communication type
            if(physicalPartnerContractEditor.commTypeOfPhysicalPartnersIsIdentical(physicalPartnerContractEditor.getLocalPhysicalPartner(), physicalPartnerContractEditor.getRemotePhysicalPartner()))
            {
            	// doPost checks this editor flag, not the returned result, when deciding whether
            	// to show the mismatch error.
            	physicalPartnerContractEditor.setCommModeIdentical(true);
            	logger.log(MY_NAME, 64, "Communication type of partners is identical");
            	result = true;
            } else {
            	physicalPartnerContractEditor.setCommModeIdentical(false);
            	logger.log(MY_NAME, 64, "Communication type of partners is not identical");
            	result = false;
            }
    		//check if a physical partner contract exists with the same local and remote partner
    		ppcName = physicalPartnerContractEditor.getPPCWithSameLocalAndRemotePartner(physicalPartnerContractEditor.getLocalPhysicalPartner(), physicalPartnerContractEditor.getRemotePhysicalPartner());
    		//if ppcName equals the name of the current PPC (edit screen) with the same locRemPartner than OK, otherwise raise error
    		if(ppcName != null && ppcName.compareTo(physicalPartnerContractEditor.getProfileName()) != 0)
    		{
    			// Example: if the lookup returns "PPC_B" while the profile name is "PPC_A",
    			// "PPC_B" is stored and later appended to the error. If it returns "PPC_A", the
    			// contract found is the one being edited and the stored name is cleared to null.
    			physicalPartnerContractEditor.setPPCWithSameLocalAndRemotePartner(ppcName);
    			logger.log(MY_NAME, 64, "A different Physical Partner Contract already exists with the same local and remote partner: " + ppcName);
    			result = false;
    		} else {
    			physicalPartnerContractEditor.setPPCWithSameLocalAndRemotePartner(null);
    			logger.log(MY_NAME, 64, "No different Physical Partner Contract exists with the same local and remote partner.");
            	result = true;
    		}
    		//check if Physical Partner Contract exists with the same name only if not in edit mode
    		if(!physicalPartnerContractEditor.isEditMode())
    		{
	    		if(physicalPartnerContractEditor.existsPhysicalPartnerContract(physicalPartnerContractEditor.getProfileName()))
	    		{
	    			// In edit mode existsPPC is not updated here and keeps whatever value it had.
	    			physicalPartnerContractEditor.setExistsPPC(true);
	    			logger.log(MY_NAME, 64, "A Physical Partner Contract exists with the same name. Choose a different name.");
	    			result = false;
	    		} else {
	    			physicalPartnerContractEditor.setExistsPPC(false);
	    			logger.log(MY_NAME, 64, "No Physical Partner Contract exists with the same name.");
	    			result = true;
	    		}
    		}
        }
        if(wiz.getStep().pageType.equals("PHYSICAL_PARTNER_CONTRACT_DETAILS2"))
        {
            // The second page follows the same present-only rule as the first.
            prop = request.getParameter("ExchangeBufferSize");
            if(prop != null)
            physicalPartnerContractEditor.setExchangeBufferSize(prop);
            prop = request.getParameter("LogLevel");
            if(prop != null)
            physicalPartnerContractEditor.setLogLevel(prop);
            prop = request.getParameter("PPCGroups");
            if(prop != null)
            physicalPartnerContractEditor.setPpcGroup(prop);
            prop = request.getParameter("SendReceiveCapabilities");
            if(prop != null)
            physicalPartnerContractEditor.setSendReceiveCapabilities(prop);
            prop = request.getParameter(OdetteFtpBaseEditor.checkBoxVarName("CompressionCapabilities"));
            if(prop != null)
            physicalPartnerContractEditor.setCompressionCapabilities(prop);
            prop = request.getParameter("InitiatorBusinessProcess");
            if(prop != null)
            physicalPartnerContractEditor.setInitiatorBusinessProcess(prop);
            prop = request.getParameter("BusinessProcessUser");
            // A user is only kept when the parameter is present and an initiator business process
            // is set; otherwise the user is cleared to an empty string. For "[none]" in any letter
            // case with an initiator set, the editor's user stays as it was.
            if ((prop!= null) && physicalPartnerContractEditor.getInitiatorBusinessProcess().length() > 0)
            {
            	// The [None] choice is not stored on the editor; it sets the BP_USER_NONE_ATTR
            	// request attribute, which makes doPost stay on the page with an error.
            	if (prop.equalsIgnoreCase("[None]"))
            		request.setAttribute(BP_USER_NONE_ATTR, Boolean.TRUE);
            	else
            		physicalPartnerContractEditor.setBusinessProcessUser(prop);      	
            }
            else
            {
            	physicalPartnerContractEditor.setBusinessProcessUser("");           		
            }
            prop = request.getParameter("MultipleLoginSessions");
            if(prop != null)
            physicalPartnerContractEditor.setMultipleLoginSessions(prop);
        }
        return result;
    }

}
