package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.adminui.servlet.ExternalLogin;
import com.obbenor.woodstock.dmi.visibility.event.DmiVisEventFactory;
import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.security.PwdPolicy;
import com.obbenor.woodstock.ui.BaseUIGlobals;
import com.obbenor.woodstock.ui.EntityObject;
import com.obbenor.woodstock.ui.LangUtils;
import com.obbenor.woodstock.ui.LoginUtils;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.UserAutho;
import com.obbenor.woodstock.ui.WizardObject;
import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.lock.LockManager;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login servlet for the mailbox browser interface under the "mbi.war" adapter. One POST endpoint
 * handles password, SSO and DLSSO logins as well as password-change submissions, which are told
 * apart by the presence of "changePassword".
 */
public class MBILogin extends ExternalLogin {
	private static final String CLASS_NAME = "MBILogin"; //$NON-NLS-1$
	private static com.obbenor.woodstock.security.SecurityManager sm = null;
	private static final String LOCALHOST_IP = "127.0.0.1"; //$NON-NLS-1$
	private static Properties siProperties = null;
	private static String localGISAddr = null;
	private static final String adapterType = "mbi.war"; //$NON-NLS-1$
		
	static {
		// These are resolved once at class load and shared by all requests. When EXT_HOST_ADDR is
		// absent, the address falls back to the loopback value.
		sm = com.obbenor.woodstock.security.SecurityManager.getInstance();
		siProperties = Manager.getProperties("si_config");  //$NON-NLS-1$
		localGISAddr = siProperties.getProperty("EXT_HOST_ADDR", LOCALHOST_IP); //$NON-NLS-1$	
	}
	
	/** Returns a short description of the servlet */
	public String getServletInfo() { return "MBILogin: logs into External user only area."; } //$NON-NLS-1$

	/** 
	 * Processes POST requests
	 * @param request   a ServletRequest object that encapsulates the request to the servlet
	 * @param response  a ServletResponse object that encapsulates the response from the servlet
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException , IOException {
		// MBI needs to support UTF8.
		try {
			// The encoding has to be set before any request parameter is read, because the
			// container decodes parameters on first access and ignores a later call. A failure
			// here is only logged, so the login continues with the container's default decoding.
			request.setCharacterEncoding("UTF8"); //$NON-NLS-1$
		} catch (Exception e) {
			LogService.out.logDebug(e.getMessage(), e);				
			}
		setNoCache(request, response);
		if (UIGlobals.out.debug) {
			UIGlobals.out.logDebug("START MBILogin Servlet");	//$NON-NLS-1$
		}
		if (context.getAttribute("UIAvailable") == null || ((Boolean)context.getAttribute("UIAvailable")).booleanValue() == false) {	    	 //$NON-NLS-1$ //$NON-NLS-2$
			if (UIGlobals.out.debug) {
				UIGlobals.out.logDebug("[MBILogin]: UI is not available, try again"); //$NON-NLS-1$ 
			}
		}
		// Obtain userid/password set in login.jsp
		String autho        = request.getParameter("userid"); //$NON-NLS-1$
		// The "autho" parameter is used only when "userid" is absent and dlsso=true. A request
		// that carries both always uses "userid".
		if (autho == null) { // check is DLSSO request
			if (("true").equals(request.getParameter("dlsso"))) { //$NON-NLS-1$ //$NON-NLS-2$
				autho = request.getParameter("autho"); //$NON-NLS-1$
			}
		}
		String password    = request.getParameter("password"); //$NON-NLS-1$
		String forward      = request.getParameter("forward"); //$NON-NLS-1$
		String sso_requested = request.getParameter("sso_requested"); //$NON-NLS-1$
		request.getParameter("changePassword"); //$NON-NLS-1$
		boolean isSSORequested = (sso_requested != null && sso_requested.equals("true")); //$NON-NLS-1$
		
		boolean dlssoAuthenticated = false;
		
		// The existing session is fetched without creating one. DLSSO state is honoured only
		// outside a password change, and only when the session's stored "autho" equals the
		// submitted id. In that case the password check further down is skipped.
		HttpSession session = request.getSession(false);
		if ((request.getParameter("changePassword") == null) && (session != null)) { //$NON-NLS-1$
			if ((session.getAttribute("dlssoAuthenticated")) != null) { //$NON-NLS-1$
				String dlssoStatus =  session.getAttribute("dlssoAuthenticated").toString(); //$NON-NLS-1$
				if (dlssoStatus.equalsIgnoreCase("true")) { //$NON-NLS-1$
					String oldAutho = session.getAttribute("autho").toString(); //$NON-NLS-1$
					if (((autho != null) && (oldAutho != null)) && (autho.equals(oldAutho))) {
						dlssoAuthenticated = true;
						autho = oldAutho;				
					}
				}
			}
		}
		
		// The DLSSO state above is read from the session as it was before this call. Everything
		// below works on the session this call returns.
		session = resetLoginSession(request, autho);
		// start special handling for mbi
		// getId will return sessionId even if no session been created to the remote client.
		if (session.getId() != null){
			// store mbi sesionId into the HttpSession for later retreive (logout or timer expire).
			session.setAttribute("AFTMbiSessionId", DmiVisEventFactory.appendSessionId(adapterType + "@" + session.getId()));		 //$NON-NLS-1$ //$NON-NLS-2$
		}
		String sessionId = (String)session.getAttribute("AFTMbiSessionId");			 //$NON-NLS-1$
		// end special handling for mbi
		
		// only reject a user id in the query string when this is not an SSO request
		if (autho != null && !isSSORequested) {	 // if userid null then don't do anything
			// For non-SSO requests the user id must not appear in the query string. The check is a
			// case-insensitive substring match, so "?UserID=x", or any name or value containing
			// "userid", sends the user back to login.jsp.
			String queryString = request.getQueryString();
			if (queryString != null) {
				queryString = queryString.toLowerCase();
				if (queryString.indexOf("userid") != -1) {  //$NON-NLS-1$
					gotoPage("/jsp/login.jsp", request, response); //$NON-NLS-1$
					return;
				}
			}
		}
		
		Date d = null;
		EntityObject entityObj = null;	
		
		// AFT trace metrics: add time pair for non-transfer session
		long startTime = System.currentTimeMillis();
	
		if (forward == null) {
			forward = ""; //$NON-NLS-1$
		}

		if (UIGlobals.out.debug) {
			UIGlobals.out.logDebug(debugRequest(request));
		}

		// A missing or empty user id fires a failed-authentication event with the password masked,
		// then writes the plain error page instead of forwarding to login.jsp.
		if ((autho == null) || (autho.length()==0)) { 
	        try {
	        	DmiVisEventFactory.fireCommAuthenticationEvent(7, ExceptionLevel.ABNORMAL, Util.createGUID(), 
						sessionId, -2L, -1, System.currentTimeMillis(), false, autho, "password", "******", false); //$NON-NLS-1$ //$NON-NLS-2$
			} catch(InvalidEventException iee) {
				String errMsg = " encounterred InvalidEventException while trying to fire CommAuthentication event:";		 //$NON-NLS-1$
				UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);	 //$NON-NLS-1$
			}
			if (UIGlobals.out.debug) UIGlobals.out.logDebug("[MBILogin] Fail User Login Attempt for: <" + autho + ">/<******>");	 //$NON-NLS-1$ //$NON-NLS-2$
			printError(request, response);
			return;
		}
		// A lock under either the environment-scoped id or the plain locked-login id rejects the
		// login before the password is ever checked. The page is forwarded first; a failure to
		// fire the event is only logged.
		String adapterName="mbi.war";	 //$NON-NLS-1$
		// check to see if lockeduser file exists for this autho id
		if (LockManager.isLocked(WizardObject.getUserAuthoLockID(BaseUIGlobals.envName, LoginUtils.lockedLoginId(autho)))  ||
				LockManager.isLocked(LoginUtils.lockedLoginId(autho))) {
			// failure account locked
			session.setAttribute("AccountLocked", "AccountLocked");	 //$NON-NLS-1$ //$NON-NLS-2$
			if (UIGlobals.out.debug)
				UIGlobals.out.logDebug("[MBILogin] Lockmanager is Locked for user:" + autho);	 //$NON-NLS-1$
			session.setAttribute("message", "LoginBadAutho");		 //$NON-NLS-1$ //$NON-NLS-2$
			gotoPage("/jsp/login.jsp", request, response);	 //$NON-NLS-1$
       		try {
       			DmiVisEventFactory.fireCommAuthenticationEvent(7, ExceptionLevel.ABNORMAL, Util.createGUID(), 
						sessionId, -2L, -1, System.currentTimeMillis(), false, autho, "password", "******", false); 	 //$NON-NLS-1$ //$NON-NLS-2$
			} catch(InvalidEventException iee) {
				String errMsg = " encounterred InvalidEventException while trying to fire CommAuthentication event:";		 //$NON-NLS-1$
				UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);				 //$NON-NLS-1$
			}			
			return;
		} 
		
		UserAutho authoObj = null;
		try {
			// The EntityObject is stored in the session before authorization, so it remains there
			// even when the login fails.
			entityObj = new EntityObject();
			if (entityObj != null) {
				session.setAttribute("EntityObject", entityObj);	//$NON-NLS-1$
           	    
				if (UIGlobals.out.debug)
					UIGlobals.out.logDebug("SHN entering Authorization user = " + autho); //$NON-NLS-1$
				// A DLSSO-authenticated user bypasses isAuthorized, and the password is never
				// examined.
				if (dlssoAuthenticated || entityObj.isAuthorized(autho, password, isSSORequested)) {
					session.removeAttribute("AccountLocked"); //$NON-NLS-1$
					session.removeAttribute("message"); //$NON-NLS-1$
					// Failures are cleared under the same lockedLoginId form that the lock check
					// above uses.
					LoginUtils.removeLoginFailures(LoginUtils.lockedLoginId(autho));
					authoObj = entityObj.getEntityAutho(autho).theAutho;  
					// Set the user's language from the security manager's user record
					authoObj.setLang(UIGlobals.securityMgr.getUser(autho).getLanguage());
				} else {
					// This records the failure and reports whether it has now locked the account.
					boolean isLocked = LoginUtils.storeLoginFailures(autho, session);
					// A failed plain login returns to login.jsp. A failed password-change post
					// returns to pwdchange.jsp with IncorrectOldPassword, unless this failure
					// locked the account.
					if (request.getParameter("changePassword") == null) {//failed login, no change password request //$NON-NLS-1$
						if (isLocked) {
							if (UIGlobals.out.debug)
								UIGlobals.out.logDebug("[MBILogin] The account [ " + autho + " ] has been locked.");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							session.setAttribute("AccountLocked", "AccountLocked");	 //$NON-NLS-1$ //$NON-NLS-2$
							session.setAttribute("message", "LoginBadAutho");		 //$NON-NLS-1$ //$NON-NLS-2$
							gotoPage("/jsp/login.jsp", request, response);	 //$NON-NLS-1$
				       		try {
				       			DmiVisEventFactory.fireCommAuthenticationEvent(7, ExceptionLevel.ABNORMAL, Util.createGUID(), 
										sessionId, -2L, -1, System.currentTimeMillis(), false, autho, "password", "******", false);	 //$NON-NLS-1$ //$NON-NLS-2$
							} catch(InvalidEventException iee) {
								String errMsg = " encounterred InvalidEventException while trying to fire CommAuthentication event:";		 //$NON-NLS-1$
								UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);								 //$NON-NLS-1$
							}		
						} else {
							// failure bad autho
							if (UIGlobals.out.debug)
								UIGlobals.out.logDebug("[MBILogin] Invalid autho.. login is a failure!");  	 //$NON-NLS-1$
							session.setAttribute("message", "LoginBadAutho");		 //$NON-NLS-1$ //$NON-NLS-2$
							gotoPage("/jsp/login.jsp", request, response);	 //$NON-NLS-1$
				    		   DmiVisEventFactory.fireUISessionEstablishedEvents(request, session, sessionId, autho, "MailboxBrowserInterface", adapterType, System.currentTimeMillis(), "password", false);		 //$NON-NLS-1$ //$NON-NLS-2$
						}
						return;
					} else { //user tried to change password
						if (isLocked) {
							if (UIGlobals.out.debug)
								UIGlobals.out.logDebug("[MBILogin] Change Password - The account [ " + autho + " ] has been locked.");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							session.setAttribute("AccountLocked", "AccountLocked");	 //$NON-NLS-1$ //$NON-NLS-2$
							session.setAttribute("message", "LoginBadAutho");		 //$NON-NLS-1$ //$NON-NLS-2$
							gotoPage("/jsp/login.jsp", request, response);	 //$NON-NLS-1$
						} else {
							//user failed to authorize, something went wrong with old password
							if (UIGlobals.out.debug)
								 UIGlobals.out.logDebug("[MBILogin] Change Password [ " + autho + " ] invalid old password.");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							session.setAttribute("username", autho); //username in jsp is the userid //$NON-NLS-1$
				    		request.setAttribute("changepassword", "IncorrectOldPassword"); //$NON-NLS-1$ //$NON-NLS-2$
				    		gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
						}
						return;
					}
				}
			} 
		} catch (Exception e) {
           	// Any exception during authorization ends with the plain error page.
           	UIGlobals.out.logException(" [MBILogin] new EntityObject() - isAuthorized",e); //$NON-NLS-1$
		   	printError(request, response);
    	   return;
		}

		//start check password policy //$NON-NLS-1$
		PwdPolicy pwdPol = null;
		// Every failed-authorization path above returns, so authoObj has been set from
		// getEntityAutho by this point.
		String policyid = authoObj.getPolicyID();
		// A null or empty policy id, or an id that resolves to no policy, leaves pwdPol null and
		// falls through to the fixed rules below.
		if (policyid != null && policyid.length() > 0) {
			pwdPol = sm.getPwdPolicy(policyid);
			Date pwdModDate = null;
			if (pwdPol != null) {
				session.setAttribute("username", autho); //username in jsp is the userid //$NON-NLS-1$
				// With a policy, a change request is checked in this order: retyped match, then
				// differs from the old password, then the policy's own validation. The first
				// failure picks the error code shown on pwdchange.jsp.
				if (request.getParameter("changePassword") != null) {   //user changed password //$NON-NLS-1$
		    		String pass1 = request.getParameter("newPassword"); //$NON-NLS-1$
		    		String pass2 = request.getParameter("retypedPassword"); //$NON-NLS-1$
		    		if (!pass1.equals(pass2)) {
		    			if (UIGlobals.out.debug)
		    				UIGlobals.out.logDebug(" [MBILogin] The new passwords do not match for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    	   	request.setAttribute("changepassword", "NewPasswordMismatch"); //$NON-NLS-1$ //$NON-NLS-2$
			    	   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
			    		return;
		    		} else { 
				    	if (pass1.equals(password)) {
				    		if (UIGlobals.out.debug)
				    			UIGlobals.out.logDebug(" [MBILogin] The old and new passwords are the same for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				    		request.setAttribute("changepassword", "OldNewPasswordSame"); //$NON-NLS-1$ //$NON-NLS-2$
				    		gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
				    		return;
				    	} else { 
				    		String str = pwdPol.validateNewPasswordLogin(autho, pass1, password);
				    		if (str != null) {
				    			if (UIGlobals.out.debug)
				    				UIGlobals.out.logDebug("[MBILogin] The new password did not pass validation for the account [ " + autho + " ]. [ " + str + " ]");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				    			// The policy's bounds are put in the session so that the page can
				    			// format the length message.
				    			if (str.equals("InvalidPwdLength")) {//parameters for string error message //$NON-NLS-1$
				    				session.setAttribute("pwd.minLength", String.valueOf(pwdPol.getMinLength())); //$NON-NLS-1$
				    				session.setAttribute("pwd.maxLength", String.valueOf(pwdPol.getMaxLength())); //$NON-NLS-1$
				    			}
				    		   	request.setAttribute("changepassword", str); //$NON-NLS-1$
				    		   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
				    			return;
				    		}
				    	}
			    	    	
		    		}
				} else { // user not requesting change password in jsp
					// check pwd valid by policy
					String str = pwdPol.validateNewPassword(autho, password);
					// On a plain login the current password is run through the new-password rules.
					// A non-null code means it no longer meets the policy, and the user is sent to
					// change it.
					if (str != null) {
						if (UIGlobals.out.debug)
							UIGlobals.out.logDebug("[MBILogin] The account [ " + autho + " ] requires a password change.  [ " + str + " ]");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						request.setAttribute("changepassword", str); //$NON-NLS-1$
			    	   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
			    		return;
					}
					// must change, get pwd mod dt
					pwdModDate = authoObj.getPwdModDate();
					// A non-null result, based on the modification date and the change-next flag,
					// forces a password change before the login completes.
					str = pwdPol.requiresPwdChange(autho, pwdModDate, authoObj.getChangePassNext());
					if (str != null) {
						if (UIGlobals.out.debug)
							UIGlobals.out.logDebug("[MBILogin] The account [ " + autho + " ] requires new password.  [ " + str + " ]"); 	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						request.setAttribute("changepassword", str); //$NON-NLS-1$
			    	   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
			    		return;
					}		    	   	
				}
		    	pwdModDate = authoObj.getPwdModDate();
				// The expiry warning is given only when the modification date is known and both
				// MSG_PWD_EXPIRES and the policy's valid-days are positive. Zero or a negative
				// value in either disables it.
				if ((pwdModDate != null) && (UIGlobals.MSG_PWD_EXPIRES > 0) && (pwdPol != null) && (pwdPol.getNumDaysValid() > 0)) {	
					checkPasswordForExpiration(session, pwdModDate, pwdPol, autho);
				}
			} else { 
				if (UIGlobals.out.debug)
					UIGlobals.out.logDebug("[MBILogin] Cannot find PwdPolicy [ " + pwdPol + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		// Without a policy, a change request is checked against fixed rules in order: retyped
		// match, differs from the old password, differs from the user id, and length 1 to 80.
		// After that the new password is hashed, dated and saved.
		if (pwdPol == null) { // len should be > 0 and <= 80
			if (request.getParameter("changePassword") != null) { //user chaged password, check password and retyped password equality //$NON-NLS-1$
				session.setAttribute("username", autho); //username in jsp is the userid //$NON-NLS-1$
				if (UIGlobals.out.debug)
					UIGlobals.out.logDebug("[MBILogin] Cannot find password policy ID, only checking new password and retyped password equality."); //$NON-NLS-1$
	    		String pass1 = request.getParameter("newPassword"); //$NON-NLS-1$
	    		String pass2 = request.getParameter("retypedPassword"); //$NON-NLS-1$
	    		if (!pass1.equals(pass2)) {
	    			if (UIGlobals.out.debug)
	    				UIGlobals.out.logDebug(" [MBILogin] The new passwords do not match for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		    	   	try {
		    	    	DmiVisEventFactory.fireCommNonTransferEvent(7, 
		    	    			ExceptionLevel.ABNORMAL, Util.createGUID(), sessionId,
		    	    			"MailboxBrowserInterface", autho, false, "New password mismatch",   //$NON-NLS-1$ //$NON-NLS-2$
		    	    			System.currentTimeMillis(), System.currentTimeMillis(), -2L, -1);
		    		} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
		    			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";		 //$NON-NLS-1$
		    			UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
		    		}	    	    
		    	   	request.setAttribute("changepassword", "NewPasswordMismatch"); //$NON-NLS-1$ //$NON-NLS-2$
		    	   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
		    		return;
	    		} else {
			    	if (pass1.equals(password)) {
			    		if (UIGlobals.out.debug)
			    			UIGlobals.out.logDebug(" [MBILogin] The old and new passwords are the same for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    		try {
			    	    	DmiVisEventFactory.fireCommNonTransferEvent(7, 
			    	    			ExceptionLevel.ABNORMAL, Util.createGUID(), sessionId,
			    	    			"MailboxBrowserInterface", autho, false, "Old and new password same",   //$NON-NLS-1$ //$NON-NLS-2$
			    	    			System.currentTimeMillis(), System.currentTimeMillis(), -2L, -1);
			    		} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
			    			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";		 //$NON-NLS-1$
			    			UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
			    		}
			    		request.setAttribute("changepassword", "OldNewPasswordSame"); //$NON-NLS-1$ //$NON-NLS-2$
			    		gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
			    		return;
			    	} else { // check if the new password equals the user id
			    		 if (pass1.equals(autho)) {
			    			 	if (UIGlobals.out.debug)
			    				UIGlobals.out.logDebug(" [MBILogin] The new password is the same as user id [ " + autho + " ].");
			    			 	try {
			 			    	    	DmiVisEventFactory.fireCommNonTransferEvent(7, 
			 			    	    			ExceptionLevel.ABNORMAL, Util.createGUID(), sessionId,
			 			    	    			"MailboxBrowserInterface", autho, false, "Password and User ID are the same",   //$NON-NLS-1$ //$NON-NLS-2$
			 			    	    			System.currentTimeMillis(), System.currentTimeMillis(), -2L, -1);
			 			    		} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
			 			    			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";		 //$NON-NLS-1$
			 			    			UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
			 			    		}			    			 			    		
						    	request.setAttribute("changepassword", "SameAsLogin"); //$NON-NLS-1$ //$NON-NLS-2$
				    	   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
				    		return;
			    		}
			    		int userPwLen = pass1.length();
			    		// For example, an empty or 81-character password is rejected, and the page
			    		// gets "1" and "80" as its bounds.
			    		if (userPwLen < 1 || userPwLen > 80) {
			    			if (UIGlobals.out.debug)
			    				UIGlobals.out.logDebug("[MBILogin] The new password did not pass validation for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$
			    			try {
			    	    	DmiVisEventFactory.fireCommNonTransferEvent(7, 
			    	    			ExceptionLevel.ABNORMAL, Util.createGUID(), sessionId,
			    	    			"MailboxBrowserInterface", autho, false, "Invalid password length",   //$NON-NLS-1$ //$NON-NLS-2$
			    	    			System.currentTimeMillis(), System.currentTimeMillis(), -2L, -1);
			    		} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
			    			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";		 //$NON-NLS-1$
			    			UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
			    		}			    			 			    			
			    			session.setAttribute("pwd.minLength", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			    			session.setAttribute("pwd.maxLength", "80"); //$NON-NLS-1$ //$NON-NLS-2$
			    		   	request.setAttribute("changepassword", "InvalidPwdLength"); //$NON-NLS-1$ //$NON-NLS-2$
			    		   	gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
			    			return;
			    		}
			    		authoObj.setAndHashUserPassword(pass1);
			    		d = new Date(System.currentTimeMillis());
			    		authoObj.setPwdModDate(d);
			    		// Clearing the change-next flag keeps the check near the end from sending
			    		// the user straight back to pwdchange.jsp.
			    		if (authoObj.getChangePassNext()) {
			    			authoObj.setChangePassNext(false);
			    		}
						try {
				           	DmiVisEventFactory.fireAdminAuditEvent(7, ExceptionLevel.NORMAL, Util.createGUID(), System.currentTimeMillis(), autho, "Password", "User", "MailboxBrowserInterfaceLogin", "Change");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
							String errMsg = " encountered InvalidEventException while trying to fire AdminAudit event:";		 //$NON-NLS-1$
							UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
						}
						try {
			    	    	DmiVisEventFactory.fireCommNonTransferEvent(7, 
			    	    			ExceptionLevel.NORMAL, Util.createGUID(), sessionId,
			    	    			"MailboxBrowserInterface", autho, true, "Change password successful",   //$NON-NLS-1$ //$NON-NLS-2$
			    	    			System.currentTimeMillis(), System.currentTimeMillis(), -2L, -1);
			    		} catch(com.obbenor.woodstock.event.InvalidEventException iee) {
			    			String errMsg = " encountered InvalidEventException while trying to fire CommNonTransfer event:";		 //$NON-NLS-1$
			    			UIGlobals.out.logException(CLASS_NAME + ".doPost()" + errMsg, iee);							 //$NON-NLS-1$
			    		}			    			 			    			
						// The user stays on pwdchange.jsp when the save fails.
						if (!authoObj.save()) {
							if (UIGlobals.out.debug)
								UIGlobals.out.logDebug("[MBILogin] The new password failed to save for the account [ " + autho + " ].");	 //$NON-NLS-1$ //$NON-NLS-2$	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				    		request.setAttribute("changepassword", "NewPassSaveFailed"); //$NON-NLS-1$ //$NON-NLS-2$
				    		gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$
							return;
						}
			    	}
	    		}
			} 
		}
		
		// A user flagged to change at next login whose password equals the user id is sent to
		// pwdchange.jsp even after passing every check above.
		if ((autho.equals(password)) && authoObj.getChangePassNext()) {
			session.setAttribute("username", autho); //username in jsp is the userid //$NON-NLS-1$
			gotoPage("/jsp/pwdchange.jsp", request, response); //$NON-NLS-1$	
			return;
		}		
		//end chechpassword
		
		String activeId = autho + "[mbi]" + ":" + System.currentTimeMillis(); //$NON-NLS-1$ //$NON-NLS-2$
		SessionInfo theActiveSesInfo = new SessionInfo(authoObj, session); 
		theActiveSesInfo.setValidUser(true);
		theActiveSesInfo.setUserName(autho + "[mbi]"); //$NON-NLS-1$
		//Timeout for mailbox user
		Properties mailboxProps = Manager.getProperties("mailbox"); //$NON-NLS-1$
		String timeoutMailboxUser = mailboxProps.getProperty("timeoutMailboxUser"); //$NON-NLS-1$
		// timeoutMailboxUser=false sets a negative interval, which the servlet API treats as never
		// expiring. Otherwise the user's timeout, in seconds, applies, and 0 keeps the container's
		// default.
		if (timeoutMailboxUser != null && (timeoutMailboxUser.equalsIgnoreCase(("false")))) { //$NON-NLS-1$
			session.setMaxInactiveInterval(-1);		
		}
		else {
			int timeout = authoObj.getTimeout();
			if (timeout != 0) {
				session.setMaxInactiveInterval(timeout);
			}
		}
		
		// The id is the user id, "[mbi]:" and the login time in milliseconds, for example
		// "u1[mbi]:1700000000000", so that repeated logins by the same user get distinct ids.
		theActiveSesInfo.setId(activeId);
		
		if (UIGlobals.out.debug)
			UIGlobals.out.logDebug("[MBILogin] setting SessionInfo attribute"); //$NON-NLS-1$
		session.setAttribute("SessionInfo", theActiveSesInfo); //$NON-NLS-1$
		if (UIGlobals.out.debug) UIGlobals.out.logDebug(" The size of UIGlobals.activeSessions is : " + UIGlobals.activeSessions.size());	 //$NON-NLS-1$
		if (UIGlobals.out.debug) UIGlobals.out.logDebug("[MBILogin] New User:  ID: " + theActiveSesInfo.getId()); //$NON-NLS-1$
		// A missing forward was turned into "" earlier, and both cases land on redirect.jsp.
		if (forward.length()==0) {
				forward = "/jsp/redirect.jsp"; //$NON-NLS-1$
		}
		if (UIGlobals.out.debug) UIGlobals.out.logDebug("[MBILogin] forward url is : " + forward); //$NON-NLS-1$
		
		// update last login for userobject
		 System.out.println("[MBILogin]  updating last login : started");  //$NON-NLS-1$
		authoObj.updateLastLogin();
		System.out.println("[MBILogin]  updating last login : done"); // $NON-NLS-1$
		// Set the session language
		String language = (String)session.getAttribute("language");		 //$NON-NLS-1$
		// The language bean is always replaced, falling back to the default bean. A language
		// already in the session is kept, and only a missing one is taken from the bean.
		LangBean lbean = LangUtils.getLangBean(authoObj.getUserName(),request);
		if (lbean == null){
			lbean = LangUtils.defaultlangbean;
		}
		session.setAttribute("langbean", lbean); //$NON-NLS-1$
		if (language == null){
		    language = lbean.getLang().getCode();
			session.setAttribute("language", language); //$NON-NLS-1$
		}
		if (UIGlobals.out.debug)
			UIGlobals.out.logDebug("[MBILogin] User: "+autho+" language is " + language); //$NON-NLS-1$ //$NON-NLS-2$
			
		session.setAttribute("username", autho); //username in jsp is the userid //$NON-NLS-1$
		
		boolean isSso = false;
		if (sso_requested != null && sso_requested.equals("true")) { //$NON-NLS-1$
			session.setAttribute("sso_requested", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			isSso = true;
		} else {
			session.setAttribute("sso_requested", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Precedence for the credential type is DLSSO ("Cookie"), then SSO, then "password".
		String credType = "password"; //$NON-NLS-1$
		// if dlsso then login type is cookie.
		if(dlssoAuthenticated){//if this is an DLSSO login
			credType = "Cookie"; //$NON-NLS-1$
		}else {
			if (isSso) { //check for sso login
				credType = "SSO"; //$NON-NLS-1$
			} 
		}
		// theActiveSesInfo was created with new above, so this is always true.
		boolean wasConnectEstablishedSuccessfully = (theActiveSesInfo!=null)?true:false;
		   DmiVisEventFactory.fireUISessionEstablishedEvents(request, session, sessionId, autho, "MailboxBrowserInterface", adapterName, startTime,  //$NON-NLS-1$ //$NON-NLS-2$ 
				    		   credType, wasConnectEstablishedSuccessfully);
		
		// This attribute is what a later login in the same session compares against when deciding
		// on DLSSO.
		session.setAttribute("autho", autho); //copy of username that will only be used in Header.jsp //$NON-NLS-1$
		
		// The DLSSO cookie is created only for logins that did not already come in through DLSSO.
		if (!dlssoAuthenticated) {
			DLSSOSessionHash.createSSOCookie(request, response);
		}			
		if (UIGlobals.out.debug)
			UIGlobals.out.logDebug("[MBILogin] END"); //$NON-NLS-1$
		gotoPage(forward, request, response);
	}
	
	/**
	 * This fires the UI session-established event with a fixed "MailboxBrowserInterface" name and
	 * "password" credential type.
	 */
	public static void fireSessionEstablishedEvents (HttpServletRequest request, HttpSession session,  String sessionId, String principal, String adapterName, 
			long startTime, boolean wasConnectEstablishedSuccessfully) {
				
		DmiVisEventFactory.fireUISessionEstablishedEvents(request, session, sessionId, principal, "MailboxBrowserInterface", adapterName, startTime,  //$NON-NLS-1$ //$NON-NLS-2$ 
			    		   "password", wasConnectEstablishedSuccessfully);
	}	
	
	/**
	 * This writes a minimal HTML failure page directly rather than forwarding. It is used for a
	 * missing user id and for exceptions during authorization.
	 */
	private void printError(HttpServletRequest request, HttpServletResponse response) throws ServletException , IOException {
		response.setContentType("text/html"); //$NON-NLS-1$
		PrintWriter out = response.getWriter();
		
		out.println("<html><body>"); //$NON-NLS-1$
		out.println("<h3>Login incorrect, please try again.</h3>"); //$NON-NLS-1$
		out.println("<body></html>"); //$NON-NLS-1$
	}
}
