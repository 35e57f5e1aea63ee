package com.obbenor.fg.ui.actions;

import com.isomorphic.rpc.RPCManager;
import com.isomorphic.rpc.RPCRequest;
import com.isomorphic.rpc.RPCResponse;
import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.exception.FileGatewayUIException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.ui.actions.datasource.BaseRPCAction;
import com.obbenor.fg.ui.service.LogoutService;
import com.obbenor.woodstock.security.SecurityManager;
import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;
import com.pelmevel.ycp.core.YCPContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.jetbrains.annotations.Nullable;

/**
 * Logout Action.
 */
public class LogoutAction extends BaseRPCAction {

    public static final String UNKNOWN = "unknown";

    public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        RPCManager rpcManager = null;
        RPCRequest rpcRequest = null;
        // Created before the try so the catch block can set the failure status on it.
        RPCResponse rpcResponse = new RPCResponse();
        SecurityManager sm = SecurityManager.getInstance();
   
        // Passing false means a request with no session fails here instead of creating a new
        // session only to log it out.
        HttpSession session = request.getSession(false);
        if (session == null) {
            throw FileGatewayUIException.nullSessionException();
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("LogoutAction.execute() Request Parameters:  " + WebUtils.formatRequestParameters(request.getParameterMap()));
        }
        
        try {
            // Get the RPC manager and request, log the reason for the logout
            rpcManager = getRPCManager(request, response);
            rpcRequest = rpcManager.getRequest();
            // This runs before the null check on the request, so the reason is logged even when
            // the request turns out to be missing.
            logReasonForLogout(request, session);

            // Make sure request is available
            if (rpcRequest == null) {
                throw FileGatewayUIException.nullRPCRequest();
            }
        
            // Check if we are in an SSO session (necessary for a more complete logout) and if so, do additional cleanup
            if (sm.isSSOSession(request)) {
                LogoutService.handleSSOLogout(request, response, session);
            }

            // A session without an FGUser attribute throws here, and the catch block reports it as
            // a failed logout.
            FGUser user = (FGUser)session.getAttribute("FGSessionUserObj");
            YCPContext fgdb = null;
            fgdb = (YCPContext)user.getYfsUser().getDBContext();
            // The user's database context connection is closed only if one was actually opened.
            if (fgdb.isConnectionInitialized()) {
                LOG.debug("LogoutAction:execute  Found a DBConnection to close. CurrentThreadName:ID=" + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
                fgdb.closeContextConnection();
            }
            // Logout was successful! notify the user
            rpcResponse.setStatus(RPCResponse.STATUS_SUCCESS);
            rpcResponse.setData(ErrorCode.LOGOUT_SUCCESSFUL.getLocalizedMessage(request.getLocale()));
            rpcManager.send(rpcResponse);
        }
        // This catch block handles any failure during logout
        catch (Throwable e) {
            LOG.error("LogoutAction.execute() - Logout Failed");
            logFormattedException(e);
            try {
                // send 'failure' response back to UI, notify user
                rpcResponse.setStatus(RPCResponse.STATUS_FAILURE);

                // This assertion has no effect unless assertions are enabled. If getRPCManager
                // threw, sendFailure throws a NullPointerException, which the inner catch logs.
                assert rpcManager != null;
                rpcManager.sendFailure(rpcRequest, ErrorCode.LOGOUT_FAILED.getLocalizedMessage(request.getLocale()));
            }
            catch (Exception e2) {
                // error attempting to send a failure response. Log
                LOG.error("LogoutAction.execute() -" + "Logout Failed attempting to send 'failure' response", e2);
            }
        } finally {
            try {
                // Invalidate session
                if (LOG.isDebugEnabled()) {
                    LOG.debug("LogoutAction.execute() - Invalidating the session");
                }
                // When the DLSSO parent session has already been invalidated, this session is not
                // invalidated again.
                if (!handleDLSSOLogout(request)) {
                    session.invalidate();
                }
            }
            catch (IllegalStateException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Session was already invalidated... ");
                }
            }
            // catch and swallow any other exceptions on attempts to invalidate session.  
            // do NOT want to prevent acknowledgment to browser that logout was successful.
            catch (Exception e) {
                LOG.error(ErrorCode.SESSION_INVALIDATE_ERROR.getMessage(), e);
            }
        }
        // A null forward is returned because the reply has already been written through the RPC
        // manager.
        return null;
    }

    /**
     * Returns true only when a DLSSO parent session was found, removed from the hash and
     * invalidated. Every other case returns false so the caller invalidates the session itself.
     */
    private static boolean handleDLSSOLogout(HttpServletRequest request) {
        boolean sessionWasInvalidated = false;

        // getSession() with no argument creates a new session if none exists, unlike the
        // getSession(false) call in execute.
        HttpSession sess = request.getSession();
        String sessionId = sess.getId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("LogoutAction: request  session id = " + sessionId);
        }

        Object dlssocheck = sess.getAttribute("DLSSO_PARENT_SESSION_ID");

        if (dlssocheck != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("LogoutAction: dlssocheck = " + dlssocheck);
            }

            String parentSessionToken = DLSSOSessionHash.getParentSessionToken(sess);
            if (LOG.isDebugEnabled()) {
                LOG.debug("LogoutAction: parentSessionToken = " + parentSessionToken);
            }

            if (parentSessionToken != null) {
                HttpSession parentSess = DLSSOSessionHash.getSSOSession(parentSessionToken);
                if (parentSess != null) {
                    // remove parent session from the DLSSO hash
                    DLSSOSessionHash.removeSSOSession(parentSess);
                    parentSess.invalidate();
                    sessionWasInvalidated = true;
                    // removed SSOSession using parent Session
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("LogoutAction - removed SSOSesson using parent Session ");
                    }
                }
                else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("LogoutAction - parent Session was null.");
                    }
                }
            }
            else {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("LogoutAction: parent DLSSO session toiken was null.");
                }
            }
        }
        else {
            // let standard session invalidate logic run.
            if (LOG.isDebugEnabled()) {
                LOG.debug("LogoutAction: dlssocheck = [null]");
            }
        }
        
        return sessionWasInvalidated;
    }
    


    /**
     * Get the login ID from the session's FGUser object.
     *
     * @param    session    The session whose FGUser object is being used.
     * @return    The login ID associated with the session.
     */
    @Nullable
    private static String getLoginId(final HttpSession session) {
        FGUser user = (FGUser)session.getAttribute("FGSessionUserObj");
        return (user == null) ? null : user.getLoginId();
    }

    /**
     * Log the reason that the user requested a logout.
     *
     * @param    request    The user's HttpServletRequest.
     * @param    session    The user's HttpSession.
     */
    private static void logReasonForLogout(final HttpServletRequest request, final HttpSession session) {
        // This returns at once unless debug logging is on, so a missing logoutReason parameter
        // costs nothing in normal use.
        if (!LOG.isDebugEnabled()) {
            return;
        }

        final String loginId = getLoginId(session);
        final String logoutReasonParam = request.getParameter("logoutReason");

        // Any value of logoutReason other than these two, including a missing one, is logged as
        // unknown origin.
        if ("logoutRequested".equals(logoutReasonParam)) {
            LOG.debug(String.format("LogoutAction.logReasonForLogout() - Logout requested by the user (%s)", (loginId == null) ? UNKNOWN
                    : loginId));
        }
        else if ("expiredSession".equals(logoutReasonParam)) {
            LOG.debug(String.format(
                    "LogoutAction.logReasonForLogout() - Automatic logout requested by the application for user "
                            + "(%s) due to expired session", (loginId == null) ? UNKNOWN : loginId));
        }
        else {
            LOG.debug(String.format("LogoutAction.logReasonForLogout() - Logout requested of unknown origin for user " + "(%s)",
                    (loginId == null) ? UNKNOWN : loginId));
        }

    }

}
