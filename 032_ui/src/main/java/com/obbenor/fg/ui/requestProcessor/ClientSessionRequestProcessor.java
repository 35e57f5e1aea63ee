/*
 * Gates every Struts action and forward behind a chain of access checks before handing control to
 * the base RequestProcessor. Both processActionPerform and processForward read the
 * SecurePropertyMapping, test the session marker when the mapping demands login, check group
 * membership and run the CSRF token check. processActionPerform also confirms the session user
 * still exists in the database and, for logged-in users, applies per-action and per-DataSource
 * permission rules. A blocking check writes the response itself (an HTTP error or a status per RPC
 * request), and the caller returns null or false so Struts stops. The checks share session
 * attributes FGSessionUserObj, IClientSession, UniqueCSRFID and RequestedModule.
 */
package com.obbenor.fg.ui.requestProcessor;

import com.isomorphic.datasource.DSRequest;
import com.isomorphic.datasource.DSResponse;
import com.isomorphic.rpc.ClientMustResubmitException;
import com.isomorphic.rpc.RPCManager;
import com.isomorphic.rpc.RPCRequest;
import com.isomorphic.rpc.RPCResponse;
import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.database.UIDatabase;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.exception.FileGatewayUIException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.security.PermissionType;
import com.obbenor.fg.ui.actions.SmartClientRPCAction;
import com.obbenor.fg.ui.actions.WebUtils;
import com.obbenor.fg.ui.security.SecurePropertyMapping;
import com.obbenor.fg.util.FileGatewayLogFactory;
import com.obbenor.fg.xapi.XapiTool;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.ycp.core.YCPContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.RequestProcessor;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * Class ClientSessionRequestProcessor specific subclass of RequestProcessor
 * </p>
 *
 *
 */
public class ClientSessionRequestProcessor extends RequestProcessor {

    protected static final Logger LOG = FileGatewayLogFactory.getUiLogger();

    /**
     * Static, so it is shared by all instances and requests; once the class-loading test in
     * invokeSmartClientExistenceTest succeeds it stays true and processForward stops repeating the
     * test.
     */
    protected static boolean smartClientTested = false;

    /*
    * (non-Javadoc)
    *
    * @see
    * org.apache.struts.action.RequestProcessor#processActionPerform(javax.servlet
    * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
    * org.apache.struts.action.Action, org.apache.struts.action.ActionForm,
    * org.apache.struts.action.ActionMapping)
    *
    * @return
    *  - null if not allowed to continue
    */
    @Override
	@Nullable
	protected ActionForward processActionPerform(HttpServletRequest request,
                                                 HttpServletResponse response, Action action, ActionForm form,
                                                 ActionMapping mapping) throws IOException, ServletException {

        LOG.debug("CSRP:  processActionPerform() requested uri  = " + request.getRequestURI());

        try {
            // Throws FileGatewayUIException when the mapping is not a SecurePropertyMapping; the
            // catch-all below turns that into a 400 response.
            SecurePropertyMapping secureMapping = getSecurePropertyMapping(mapping);

            // Creates the session if needed, so getUserFromSession and the later session lookups
            // always have a session object to read.
            HttpSession session = request.getSession(true);

            FGUser user = getUserFromSession(session);
            if (user != null) {
                // Runs before the login check, so the user existence lookup happens for any
                // request whose session holds a user, even on mappings that need no login.
                XapiTool.setLoggedInUser(user.getLoginId());

                // On a missing database user the helper has already invalidated the session and
                // sent 401; returning null keeps Struts from writing a second response.
                if (blockUsageIfUserDoesNotExist(request, response, user.getLoginId())) {
                    return null;
                }
            }

            if (mappingRequiresLogin(secureMapping)) {
                LOG.debug("CSRP:  authenticatedUsersOnly property set");

                if (!secretSessionIdentifier(session)) {
                    LOG.debug("CSRP:  secretSessionIdentifier not found");

                    // processLoginRequired returns true only for an RPC batch made purely of
                    // login_DS requests; in every other case it has already written a 403 or
                    // login-required statuses.
                    boolean isLogin = processLoginRequired(request, response);
                    if (isLogin) {
                        LOG.debug("CSRP:  Since this is a login request, allowing processing to continue...");
                        // A pure login request skips the group, CSRF, action and DataSource
                        // checks, and also skips storing RequestedModule.
                        return super.processActionPerform(request, response, action, form, mapping);
                    } else {
                        LOG.debug("CSRP:  Since this is a NOT login request, returning null to halt request");
                        return null;
                    }
                }
            }

            // A comma-separated group list from the mapping; null means the mapping restricts no
            // groups.
            String requiredGroupsFromConfig = secureMapping.getGroups();
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  requiredGroupsFromConfig: " + requiredGroupsFromConfig);
            }
            if (requiredGroupsFromConfig != null) {
                // If the session has no user, this helper throws rather than returning, and the
                // catch-all below answers 400.
                if (blockUsageIfNotMemberOfGroup(response, user, requiredGroupsFromConfig)) {
                    return null;
                }
            }

            // Runs whether or not a user is logged in, so CSRF-protected mappings that do not
            // require login still need a valid token.
            if (blockSuspectedCsrfRequests(request, response, secureMapping)) {
                return null;
            }

            // Action and DataSource permission rules depend on user flags and group keys, so they
            // are applied only when a session user exists.
            if (user != null) {
                if (blockUnauthorizedStrutsActions(request, mapping)) {
                    // blockUnauthorizedStrutsActions only decides; the error response is written
                    // here. The DataSource check, by contrast, answers each denied request itself.
                    response.sendError(javax.servlet.http.HttpServletResponse.SC_UNAUTHORIZED, "User not authorized to access this action");
                    return null;
                }
                if (blockUnauthorizedDataSourceRequests(request, response)) {
                    return null;
                }
            }

            // Reached only after every check has passed, so a blocked request never changes the
            // remembered module.
            persistRequestedModuleInSession(request);

            return super.processActionPerform(request, response, action, form, mapping);

        } catch (ClientMustResubmitException ignored) {
            LOG.warn("CSRP:  ClientMustResubmitException observed.  Returning null from processActionPerform()");
            return null;
        } catch (Throwable e) {
            LOG.error("CSRP:  " + e);
            response.sendError(javax.servlet.http.HttpServletResponse.SC_BAD_REQUEST, "Bad Request.");
            return null;
        }
    }

    /**
     * Case-insensitive match on "true", "yes" or "Y"; null or any other value means no CSRF check.
     * For example "YES" enables it and "1" does not.
     */
    private static boolean mappingRequiresCSRFProtection(SecurePropertyMapping smapping) {

        String csrfFlag = smapping.getCsrfProtection();

        if ("true".equalsIgnoreCase(csrfFlag)) {
            return true;
        } else if ("yes".equalsIgnoreCase(csrfFlag)) {
            return true;
        } else if ("Y".equalsIgnoreCase(csrfFlag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when the request should be blocked. Unlike the group and user checks, it writes
     * nothing to the response, so callers stop the request without an error body.
     */
    private static boolean blockSuspectedCsrfRequests(HttpServletRequest servletRequest, HttpServletResponse servletResponse, SecurePropertyMapping secureMapping) throws Exception {
        if (LOG.isDebugEnabled()) {
            LOG.debug("CSRP:  getRequestURL:  " + servletRequest.getRequestURL());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("CSRP:  getContextPath:  " + servletRequest.getContextPath());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("CSRP:  getQueryString:  " + servletRequest.getQueryString());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("CSRP:  getServletPath:  " + servletRequest.getServletPath());
        }

        boolean urlRequiresCSRFProtection = mappingRequiresCSRFProtection(secureMapping);

        if (urlRequiresCSRFProtection) {
            LOG.debug("CSRP:  mapping requires CSRF Protection");
        } else {
            LOG.debug("CSRP:  mapping does not requires CSRF Protection");
        }

        // A pure login_DS RPC batch passes before any token is read, because no token has been
        // issued to the client yet.
        if (urlRequiresCSRFProtection && isLoginRequest(servletRequest, servletResponse)) {
            LOG.debug("CSRP:  allowing Login_DS Request through");
            return false;
        } else if (urlRequiresCSRFProtection ) {
            LOG.debug("CSRP:  Conducting CSRF protection");

            // The client sends its token in the "uniqueId" request parameter; a missing parameter
            // blocks at once.
            String csrfParam = servletRequest.getParameter("uniqueId");
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  request parameter for CSRF:  " + csrfParam);
            }
            if (csrfParam == null) {
                LOG.error("CSRP:  Blocking suspected CSRF Request as the csrf parameter did not exist");
                return true;
            }

            // The first comparison is against the one-time UniqueCSRFID session token. It is
            // removed on a match, so when "abc" is stored and sent, the request passes, and a
            // repeat "abc" falls through to the user-object comparison.
            String sessionUUID = (String) servletRequest.getSession().getAttribute("UniqueCSRFID");
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  sessionUUID from session for CSRF:  " + sessionUUID);
            }
            if ((sessionUUID != null) && csrfParam.equals(sessionUUID)) {
                servletRequest.getSession().removeAttribute("UniqueCSRFID");
                LOG.debug("CSRP:  NOT blocking request via CSRF check.  Believed to be a login request.  Request param matches session value");
                return false;
            }

            // Fallback comparison: the token is checked against the unique id held on the
            // logged-in user object. With no user or no id, the request is blocked.
            FGUser fgUserObj = (FGUser) servletRequest.getSession().getAttribute("FGSessionUserObj");
            if (null == fgUserObj) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("CSRP:  fgUserObj is null.  Blocking request for CSRP check");
                }
                return true;
            }
            sessionUUID = fgUserObj.getUniqueUId();
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  sessionUUID for from user Object for CSRF:  " + sessionUUID);
            }
            if (null == sessionUUID) {
                LOG.debug("CSRP:  sessionUUID is null.  Blocking request for CSRP check");
                return true;
            }

            if (csrfParam.equals(sessionUUID)) {
                // UniqueCSRFID is cleared here too, so a match on the user id also discards any
                // pending one-time token.
                servletRequest.getSession().removeAttribute("UniqueCSRFID");
                LOG.debug("CSRP:  NOT blocking request via CSRF check.  Believed to be a valid request based on unique ID on user object");
                return false;
            }

            // The parameter was present but matched neither the one-time token nor the user id.
            LOG.error("CSRP:  Blocking suspected CSRF Request as the csrf parameter did not contain the correct value");
            return true;
        } else {
            LOG.debug("CSRP:  NOT conducting CSRF protection");
        }

        return false;
    }

    /**
     * Same gate as processActionPerform for forwards, but the login check runs before the user
     * existence check, and there are no action or DataSource rules and no RequestedModule update.
     * Returning false tells Struts the request is finished.
     */
    @Override
    protected boolean processForward(HttpServletRequest servletRequest, HttpServletResponse servletResponse, ActionMapping mapping) throws IOException, ServletException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("CSRP:  processForward()");
            LOG.debug("CSRP:  Request Parameters:  " + WebUtils.formatRequestParameters(servletRequest.getParameterMap()));
            LOG.debug("CSRP:  ActionMapping : " + mapping.toString());
        }
        try {
            // Runs the class-loading test until it succeeds once; if it fails, the exception it
            // throws is caught below and answered with 400.
            if (!smartClientTested) {
                invokeSmartClientExistenceTest();
            }

            SecurePropertyMapping secureMapping = getSecurePropertyMapping(mapping);

            HttpSession session = servletRequest.getSession(true);

            if (mappingRequiresLogin(secureMapping)) {
                LOG.debug("CSRP:  authenticatedUsersOnly property set");

                if (!secretSessionIdentifier(session)) {
                    LOG.debug("CSRP:  secretSessionIdentifier not found");

                    // The login result passes straight through: true lets Struts continue with a
                    // pure login RPC, and false means the response is already written.
                    return processLoginRequired(servletRequest,
                            servletResponse);
                }
            }

            String requiredGroupsFromConfig = secureMapping.getGroups();
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  requiredGroupsFromConfig: " + requiredGroupsFromConfig);
            }

            FGUser user = getUserFromSession(session);
            if (user != null) {
                if (blockUsageIfUserDoesNotExist(servletRequest, servletResponse, user.getLoginId())) {
                    return false;
                }
            }
            // A group list with no session user throws here; the catch below converts this to 400.
            if (requiredGroupsFromConfig != null) {
                // first check if the user is non-null
                if (null == user) {
                    LOG.debug("CSRP:  Halt because user object is null");
                    throw FileGatewayUIException.nullUserInSessionException();
                }

                if (blockUsageIfNotMemberOfGroup(servletResponse, user, requiredGroupsFromConfig)) {
                    return false;
                }
            }

            if (blockSuspectedCsrfRequests(servletRequest, servletResponse, secureMapping)) {
                return false;
            }

            LOG.debug("CSRP:  calling super.processForward");
            return super.processForward(servletRequest, servletResponse, mapping);

        } catch (ClientMustResubmitException ignored) {
            LOG.warn("ClientMustResubmitException observed.  Returning false from processForward()");
            return false;
        } catch (Throwable e) {
            LOG.error("CSRP:  " + e);
            servletResponse.sendError(javax.servlet.http.HttpServletResponse.SC_BAD_REQUEST, "Bad Request.");
            return false;
        }

    }

    // Checks, per DataSource named in the request, whether the user has permission for it
    private static boolean blockUnauthorizedDataSourceRequests(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
            throws ClientMustResubmitException, Exception, ServletException {
        // Only RPC requests carry DSRequests; plain HTTP requests pass this check unchanged.
        if (false == RPCManager.isRPC(servletRequest)) {
            LOG.debug("CSRP:  Returning because NOT RPC request");
            return false;
        }

        // processActionPerform created the session earlier, so getSession(false) returns it here.
        FGUser user = getUserFromSession(servletRequest.getSession(false));
        if (null == user) {
            LOG.debug("CSRP:  Returning because user was null");

            return false;
        }

        // Becomes true if any DSRequest is denied. The loop does not stop at the first denial: a
        // batch with denied arrivedFiles_DS and routeChannelList_DS requests sends two failure
        // responses and then returns true.
        boolean status = false;

        // Builds an RPCManager over this request to read the batch and to send the failure
        // responses.
        RPCManager rpcManager = new RPCManager(servletRequest, servletResponse);
        List<DSRequest> dsRequestList = getDSRequestList(rpcManager);

        int count = 0;
        for (DSRequest dsRequest : dsRequestList) {
            LOG.debug(String.format("CSRP:  Looking at DataSource (%d)", count));
            String operationType = dsRequest.getOperationType();
            String datasourceName = dsRequest.getDataSourceName();

            LOG.debug("CSRP:  OperationType: " + operationType);
            LOG.debug("CSRP:  DataSourceName: " + datasourceName);

            // For the three arrivedFile DataSources, non-partner users always pass; partner users
            // need MYFG_VIEW_FILE_ACTIVITY_MODULE, whatever the operation type.
            if ("arrivedFiles_DS".equals(datasourceName)) {
                // can only return arrivedfile data if the user has the correct privileges
                // Rather than look at the specific operation, just ban the entire DataSource
                if (user.isPartnerUser()) {
                    if (!user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_ACTIVITY_MODULE)) {
                        sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                        status = true;
                    }
                }
            } else if ("arrivedFileEvents_DS".equals(datasourceName)) {
                // Rather than look at the specific operation, just ban the entire DataSource
                if (user.isPartnerUser()) {
                    if (!user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_ACTIVITY_MODULE)) {
                        sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                        status = true;
                    }
                }
            } else if ("arrivedFileRoutes_DS".equals(datasourceName)) {
                // Rather than look at the specific operation, just ban the entire DataSource
                if (user.isPartnerUser()) {
                    if (!user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_ACTIVITY_MODULE)) {
                        sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                        status = true;
                    }
                }
            } else if ("mailboxMessages_DS".equals(datasourceName)) {
                // Rather than look at the specific operation, just ban the entire DataSource
                if (user.isPartnerUser()) {
                    if (!user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_DOWNLOAD_MODULE)) {
                        sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                        status = true;
                    }
                }
            } else if ("partnerGroups_DS".equals(datasourceName)) {
                // Rather than look at the specific operation, just ban the entire DataSource
                if (!(user.hasGroupKey("fg_sysadmins") || user.hasGroupKey("fg_provisioners") || user.hasGroupKey("fg_architects") || user.hasGroupKey("fg_operators"))) {
                    sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                    status = true;
                }
            } else if ("routeChannelList_DS".equals(datasourceName)) {
                if (!(user.hasGroupKey("fg_sysadmins") || user.hasGroupKey("fg_provisioners") || user.hasGroupKey("fg_architects"))) {
                    sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                    status = true;
                }
            } else if ("associateGIS_DS".equals(datasourceName)) {
                if (!(user.hasGroupKey("fg_sysadmins") || user.hasGroupKey("fg_provisioners") || user.hasGroupKey("fg_architects") || user.hasGroupKey("fg_operators"))) {
                    sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                    status = true;
                }
            } else if ("redeliverArrivedFile_DS".equals(datasourceName)) {
                if (!(user.hasGroupKey("fg_sysadmins") || user.hasGroupKey("fg_operators"))) {
                    sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                    status = true;
                }
            } else if ("replayArrivedFile_DS".equals(datasourceName)) {
                if (!(user.hasGroupKey("fg_sysadmins") || user.hasGroupKey("fg_operators"))) {
                    sendNotAuthorizedForDataSourceOperation(servletRequest, rpcManager, dsRequest, datasourceName, operationType);
                    status = true;
                }
            }
            // DataSource names not listed above are not restricted by this method.
            count++;
        }
        return status;
    }

    /**
     * Returns true when the action is denied and leaves the 401 response to the caller. Paths are
     * compared exactly and case-sensitively.
     */
    private static boolean blockUnauthorizedStrutsActions(HttpServletRequest servletRequest, ActionMapping mapping) throws Exception, ServletException {
        String path = mapping.getPath();
        if (LOG.isDebugEnabled()) {
            LOG.debug("ActionMapping Path:  " + path);
        }

        // This value should not be null
        if (null == path) {
            throw new NullPointerException("path as provided by ActionMapping object is null");
        }

        // /home and /logout are allowed before the user lookup, so they pass even with no session
        // user.
        if (("/home".equals(path)) || "/logout".equals(path)) {
            // allowed to proceed
            return false;
        }

        // Any other path with no session user throws, and processActionPerform answers that with
        // 400.
        FGUser user = getUserFromSession(servletRequest.getSession());
        if (user == null) {
            LOG.debug("CSRP:  user object is null");
            throw FileGatewayUIException.nullUserInSessionException();
        }

        // Denied unless the user is a partner user and also holds the upload permission;
        // non-partner users are always denied.
        if ("/MyFGUpload".equals(path)) {
            // can only use the upload action if you are a partner user AND you have the correct permission
            if (!user.getPartnerUser() || !user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_UPLOAD_MODULE)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(user.getLoginId() + " is not authorized for the " + path + " action");
                }
                return true;
            }
        }

        if ("/DownloadMailboxMessage".equals(path)) {
            // can only use the action if you are a partner user AND you have the correct permission
            if (!user.getPartnerUser() || !user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_DOWNLOAD_MODULE)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(user.getLoginId() + " is not authorized for the " + path + " action");
                }
                return true;
            }
        }

        // The reverse rule: non-partner users always pass, and partner users need the reports
        // permission.
        if ("/FileGatewayReport".equals(path)) {
            // can only use the action if you are not a partner user OR  you have the correct permission
            if (user.getPartnerUser() && !user.hasResourcePermission(PermissionType.MYFG_VIEW_REPORTS_MODULE)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(user.getLoginId() + " is not authorized for the " + path + " action");
                }
                return true;
            }
        }

        // Open only to non-partner users, with no permission check.
        if ("/RCTCreate".equals(path)) {
            // can only use the action if you are not a partner user
            if (user.getPartnerUser()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(user.getLoginId() + " is not authorized for the " + path + " action");
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Sends 401 and returns true when hasPermission rejects the required group set. It throws
     * instead of returning when the user is null.
     */
    private static boolean blockUsageIfNotMemberOfGroup(HttpServletResponse servletResponse,
                                                        FGUser user,
                                                        String requiredGroupsFromConfig)
            throws IOException, FileGatewayUIException {

        // The set is built before the null-user check, so a null user still throws
        // FileGatewayUIException and not a parse error.
        HashSet<String> requiredGroupSet = getRequiredGroupSet(requiredGroupsFromConfig);

        // first check if the user is non-null
        if (null == user) {
            LOG.debug("CSRP:  user object is null");
            throw FileGatewayUIException.nullUserInSessionException();
        }

        if (!user.hasPermission(requiredGroupSet)) {
            LOG.warn("CSRP:  User " + user.getLoginId() + "  not authorized to access this action");
            servletResponse.sendError(javax.servlet.http.HttpServletResponse.SC_UNAUTHORIZED, "User not authorized to access this action");
            return true;
        }
        LOG.debug("CSRP:  user is authorized");
        return false;
    }

    /**
     * Checks the session's login id against the user table with a login-specific DB context, which
     * is closed in the finally block on every path. Database exceptions propagate to the caller's
     * catch-all and become a 400.
     */
    private static boolean blockUsageIfUserDoesNotExist(HttpServletRequest servletRequest,
                                                        HttpServletResponse servletResponse,
                                                        String loginid)
            throws IOException, FileGatewayUIException {

        YCPContext ycpdb = null;

        try {
            ycpdb = UIDatabase.getLoginSpecificDbContext(loginid);

            YFS_UserDBHome yfsUserDb = YFS_UserDBHome.getInstance();

            // this will hit the database with valid user information
            YFS_User theUser = yfsUserDb.selectWithLoginID(ycpdb, loginid);

            // The empty branch is deliberate: a null user falls through to the blocking steps
            // below, and any found row returns false at once.
            if (theUser == null) {
                // If the user does not exist in the database then the session must be blocked
            } else {
                return false;
            }

            HttpSession session = servletRequest.getSession();
            // Invalidated so later requests no longer carry the stale FGSessionUserObj and must
            // log in again.
            session.invalidate();

            LOG.error("CSRP:  user object does not exist in the database. Loginid = " + loginid);

            servletResponse.sendError(javax.servlet.http.HttpServletResponse.SC_UNAUTHORIZED, "User not authorized to access this action");
            return true;
        } finally {
            if (ycpdb != null) {
                ycpdb.close();
            }
        }
    }

    /**
     * Keeps only the DSRequest entries from the RPC batch; other entries are dropped, and an empty
     * batch gives an empty list.
     */
    private static List<DSRequest> getDSRequestList(RPCManager rpcManager) {
        List<DSRequest> dsRequestList = new ArrayList<>();
        List list = rpcManager.getRequests();
        for (final Object scObj : list) {
            if (scObj instanceof DSRequest) {
                dsRequestList.add((DSRequest) scObj);
            }
        }
        return dsRequestList;
    }

    /**
     * Splits on commas without trimming, so "fg_sysadmins, fg_operators" yields "fg_sysadmins" and
     * " fg_operators" with a leading space; repeated names collapse in the set.
     */
    private static HashSet<String> getRequiredGroupSet(String requiredGroups) {
        HashSet<String> requiredGroupSet = new HashSet<>();
        requiredGroupSet.addAll(Arrays.asList(requiredGroups.split(",")));
        return requiredGroupSet;
    }

    /**
     * Collects the RPCRequest entries of the batch; the login test requires this list to be empty.
     */
    private static List<RPCRequest> getRPCRequestList(RPCManager rpcManager) {
        List<RPCRequest> rpcRequestList = new ArrayList<>();
        List list = rpcManager.getRequests();
        for (final Object scObj : list) {
            if (scObj instanceof RPCRequest) {
                rpcRequestList.add((RPCRequest) scObj);
            }
        }
        return rpcRequestList;
    }

    /**
     * A null mapping returns null; a mapping of another type fails the cast and is rethrown as
     * FileGatewayUIException.
     */
    private static SecurePropertyMapping getSecurePropertyMapping(ActionMapping mapping) throws FileGatewayException {
        // first, determine the SecuredPropertyMapping for the properties in
        // struts-config.xml
        SecurePropertyMapping smapping = null;
        try {
            if (mapping != null) {
                smapping = (SecurePropertyMapping) mapping;

            }
        } catch (ClassCastException e) {
            LOG.error("CSRP:  Cannot get SecuredPropertyMapping", e);
            throw FileGatewayUIException.csrpFailureToGetSecurityMapping(e);
        }
        return smapping;
    }

    /**
     * The session must be non-null. Returns null when no user object is stored, and callers treat
     * null as not logged in.
     */
    @Nullable
	private static FGUser getUserFromSession(HttpSession session) throws Exception {
        // get logged in user
        FGUser user = (FGUser) session.getAttribute("FGSessionUserObj");
        if (user == null) {
            LOG.debug("CSRP:  User Object not found in Session");
        }
        return user;
    }

    /**
     * Constructing SmartClientRPCAction forces its classes to load; any Throwable, such as a
     * missing-class error, is wrapped and rethrown, and the flag is set only on success.
     */
    private static void invokeSmartClientExistenceTest() throws FileGatewayUIException {
        try {
            // invoke the constructor to trigger a ClassNotFound
            // exception
            SmartClientRPCAction sca = new SmartClientRPCAction();
            smartClientTested = true;
        } catch (Throwable e) {
            LOG.error(e);
            throw FileGatewayUIException.failedSmartClientCheckError(e);
        }

    }

    /**
     * True only for an RPC request whose batch has at least one DSRequest, only login_DS
     * DataSources and no plain RPCRequests. For example [login_DS] passes, while [login_DS,
     * users_DS] and an empty batch do not.
     */
    private static boolean isLoginRequest(HttpServletRequest servletRequest, HttpServletResponse servletResponse) throws FileGatewayUIException, Exception {
        if (false == RPCManager.isRPC(servletRequest)) {
            return false;
        }

        RPCManager rpcManager = new RPCManager(servletRequest, servletResponse);
        List<DSRequest> dsRequestList = getDSRequestList(rpcManager);

        if (isLoginRequest(dsRequestList) && containsOnlyLoginDataSource(dsRequestList)
                && getRPCRequestList(rpcManager).isEmpty()) {
            LOG.debug("CSRP:  isLoginRequest == true; returning true so that request may continue;");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true for an empty list, which is why callers pair it with isLoginRequest(list),
     * which rejects empty lists.
     */
    private static boolean containsOnlyLoginDataSource(List<DSRequest> dsRequestList) {
        for (DSRequest req : dsRequestList) {
            if (!"login_DS".equals(req.getDataSourceName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * True if any DSRequest names login_DS. It scans the whole list and throws on the first
     * request with a null DataSource name.
     */
    private static boolean isLoginRequest(List<DSRequest> dsRequestList) throws FileGatewayUIException, Exception {
        boolean isLogin = false;
        if (dsRequestList.isEmpty()) {
            return false;
        }
        int count = 0;
        for (DSRequest req : dsRequestList) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("CSRP:  Looking for \"login_ds\" in DSRequest[%d]", count));
            }

            String dsName = req.getDataSourceName();

            if (null == dsName) {
                throw FileGatewayUIException.nullDataSourceObject();
            }

            if ("login_DS".equals(dsName)) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(String.format("CSRP:  Found \"login_ds\" in DSRequest[%d]", count));
                }

                isLogin = true;
            }
            count++;
        }
        return isLogin;
    }

    /**
     * Exact, case-sensitive match on the mapping's secure value; any other value, including null,
     * means no login is required.
     */
    private static boolean mappingRequiresLogin(SecurePropertyMapping smapping) {
        // now determine if this particular mapping requires that a
        // user be logged in order to proceed
        return ("authenticatedUsersOnly".equals(smapping.getSecureValue()));
    }

    /**
     * Sends one response for every request in the batch, so the client gets an answer for each.
     * Most get the login-required status, while checkSession_DS gets a response with the default
     * status.
     */
    private static void markAllRPCAsLoginRequired(RPCManager rpcManager, List<DSRequest> dsRequestList, List<RPCRequest> rpcRequestList) throws Exception {
        LOG.debug("CSRP:  disallowing  DSResponses");

        int count = 0;
        String dsRequestName = null;
        for (DSRequest dsRequest : dsRequestList) {
            LOG.debug(String.format("CSRP:  disallowing DSResponse[%d]", count));
            dsRequestName = dsRequest.getDataSourceName();
            DSResponse dsResponse = new DSResponse();
            // checkSession_DS requests are answered without the login-required status
            if ("checkSession_DS".equals(dsRequestName)) {
                // The criteria "type" is only logged; a postFileUpload check gets the same
                // default-status response as any other checkSession_DS request.
                String requestType = (String) dsRequest.getCriteria().get("type");
                LOG.debug("CSRP: dsRequest criteria type is " + requestType);
                if ("postFileUpload".equals(requestType)) {
                    LOG.debug("CSRP: Found DataSource request named checkSession_DS and Request type of " + requestType);
                }
            } else {
                LOG.debug(String.format("CSRP: Setting loginRequired for %s DataSource", dsRequestName));
                dsResponse.setStatus(DSResponse.STATUS_LOGIN_REQUIRED);
            }
            rpcManager.send(dsRequest, dsResponse);
            count++;
        }
        LOG.debug("CSRP:  disallowing all RPCRequests");
        count = 0;
        for (RPCRequest rpcRequest : rpcRequestList) {
            LOG.debug(String.format("CSRP:  disallowing RPCRequest[%d]", count));
            RPCResponse rpcResponse = new RPCResponse();
            rpcResponse.setStatus(RPCResponse.STATUS_LOGIN_REQUIRED);
            rpcManager.send(rpcRequest, rpcResponse);
            count++;
        }
    }

    /**
     * Stores the "module" parameter for any value other than "login", so logging in keeps the
     * earlier stored module. A missing parameter stores null, which under the servlet API removes
     * the attribute.
     */
    private static void persistRequestedModuleInSession(HttpServletRequest servletRequest) {
        String moduleName = servletRequest.getParameter("module");
        if (!"login".equals(moduleName)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("CSRP:  ClientSessionRequestProcessor is setting session attribute RequestedModule to " + moduleName);
            }
            servletRequest.getSession().setAttribute("RequestedModule", moduleName);
        }
    }

    /**
     * Non-RPC requests get 403 and false. RPC requests return true only for a pure login_DS batch;
     * otherwise every request in the batch is answered with login-required and false is returned.
     */
    private static boolean processLoginRequired(HttpServletRequest servletRequest,
                                                HttpServletResponse servletResponse)
            throws ClientMustResubmitException, Exception, ServletException {
        if (false == RPCManager.isRPC(servletRequest)) {
            LOG.debug("CSRP:  Sending 403 response, Login is Required");
            servletResponse.sendError(javax.servlet.http.HttpServletResponse.SC_FORBIDDEN, "Login is Required");
            return false;
        }

        RPCManager rpcManager = new RPCManager(servletRequest, servletResponse);
        List<DSRequest> dsRequestList = getDSRequestList(rpcManager);
        List<RPCRequest> rpcRequestList = getRPCRequestList(rpcManager);
        if (isLoginRequest(dsRequestList) && containsOnlyLoginDataSource(dsRequestList)
                && rpcRequestList.isEmpty()) {
            LOG.debug("CSRP:  isLoginRequest == true; returning true so that request may continue;");
            return true;
        } else {
            markAllRPCAsLoginRequired(rpcManager, dsRequestList, rpcRequestList);
        }
        return false;
    }

    /**
     * True only when the session's IClientSession attribute equals a fixed literal; a null session
     * or a missing attribute gives false.
     */
    private static boolean secretSessionIdentifier(HttpSession session) {
        if (session != null) {
            String secretSessionIdentifier = (String) session.getAttribute("IClientSession");
            if (secretSessionIdentifier != null) {
                if (secretSessionIdentifier.equals("FG!sESS!0N_k3y")) {
                    LOG.debug("CSRP:  Session_Identifier found");
                    return true;
                }
            }
        }
        LOG.debug("CSRP:  Session_Identifier not found");
        return false;
    }

    /**
     * Answers just this one DSRequest with a failure status, using the USER_NOT_AUTHORIZED message
     * localized to the request locale as its data.
     */
    private static void sendNotAuthorizedForDataSourceOperation(HttpServletRequest servletRequest, RPCManager rpcManager, DSRequest dsRequest,
                                                                String datasourceName, String operationType) throws Exception {
        LOG.debug(String.format("Not Authorized to perform the datasource operation %s, operationType %s", datasourceName, operationType));
        DSResponse dsResponse = new DSResponse();
        dsResponse.setStatus(DSResponse.STATUS_FAILURE);
        dsResponse.setData(ErrorCode.USER_NOT_AUTHORIZED.getLocalizedMessage(servletRequest.getLocale(), new Object[0]));
        rpcManager.send(dsRequest, dsResponse);
    }

}
