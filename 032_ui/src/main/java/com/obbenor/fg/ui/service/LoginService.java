package com.obbenor.fg.ui.service;

import com.obbenor.fg.ErrorCode;
import com.obbenor.fg.FileGatewayConstants;
import com.obbenor.fg.exception.FileGatewayError;
import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;
import com.obbenor.fg.security.IUserGroup;
import com.obbenor.fg.security.PermissionType;
import com.obbenor.fg.ui.beans.LoginResponseBean;
import com.obbenor.fg.ui.servlets.FGServletInitializer;
import com.obbenor.fg.util.FileGatewayLogFactory;
import com.obbenor.fg.util.Util;
import com.obbenor.woodstock.mailbox.PermissionManager;
import com.obbenor.woodstock.ui.dlsso.DLSSOSessionHash;
import com.obbenor.woodstock.util.frame.lock.LockManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.xml.sax.SAXException;

/**
 * The Service Layer encapsulates the functionality required for the Authentication service.
 */
public class LoginService  {

    private static final String EMPTY_STRING = "";

    // Initial UI module names
    private static final String MODULE_MY_FILEGATEWAY  = "myFilegateway";
    private static final String MODULE_ROUTE = "route";
    private static final String MODULE_ROUTE_CHANNEL  = "routeChannel";
    private static final String MODULE_ROUTE_CHANNEL_TEMPLATE = "routeChannelTemplate";
    
    private static final String REQUESTED_MODULE = "RequestedModule";
    private static final int DEFAULT_ACCESS_INT = 2047;
    private static final String MYFG_EXTENSION_TAB_RESOURCE_IDS = "myfilegateway.extension_tab_resource_ids";

    protected final static Logger LOG = FileGatewayLogFactory.getUiLogger();
    private static Hashtable sfgfailedLogins = null;


    /**
     * Add session and securitable item to HTTP Session.
     * This method is used after user is already Authenticated and takes in just FGUser object.
     *
     * @param httpRequest   HttpServletRequest object
     * @param httpResponse  HttpServletResponse object
     * @param securityUser  FGUser object
     * @return Stored User object
     * @throws java.io.IOException,
     *          FileGatewayException,SAXException,ParserConfigurationException
     */
    public synchronized static FGUser addSessionData(HttpServletRequest httpRequest,
                        HttpServletResponse httpResponse, FGUser securityUser )
                            throws IOException, FileGatewayException,SAXException, ParserConfigurationException {

        // Recreate session id to prevent session fixation
        recreateSession(httpRequest);
        
        // After recreateSession this returns the newly created session, not the one the request
        // arrived with.
        HttpSession session = httpRequest.getSession(false);

        // Only whether the id is present is logged, never its value.
        LOG.debug("LoginService.addSessionData():  uuid set:  " + (securityUser.getUniqueUId() != null));

        // The timeout is in seconds, as setMaxInactiveInterval expects.
        Integer sessionTimeout = getSessionTimeout(securityUser, session);
        session.setMaxInactiveInterval(sessionTimeout);


        // An 'externalLogin' value of 2 leaves the DLSSO token unchanged; any other value
        // (or none) sets the token to the user who has just authenticated.

        Object authType = httpRequest.getSession().getAttribute("externalLogin");
        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService: FG_AUTH_TYPE value = " + authType);

        int flag = -1;
        if ( authType != null )
        {
            try
            {
                // A non-numeric externalLogin value becomes -1 and is treated like a missing
                // value. That means the DLSSO token is replaced.
                flag = Integer.valueOf( authType.toString() );
            }
            catch ( java.lang.NumberFormatException t )
            {
                flag = -1;
            }
        }
        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService: dlssoAuthValue = " + flag);

        // Only the exact value 2 keeps the existing DLSSO token. Every other number, including 0
        // and -1, replaces it with this user's login.
        if ( flag == 2 )
        {
            if ( LOG.isDebugEnabled() )
                LOG.debug( "LoginService: addSessionData - DLSSO Token unchanged." );
        }
        else
        {
            if ( LOG.isDebugEnabled() )
                LOG.debug( "LoginService: addSessionData - DLSSO Token will be stomped." );
            // The autho attribute is written before the SSO cookie is created from the request's
            // session.
            session.setAttribute("autho", securityUser.getLoginId());
            // flag that the user just came from an Authentication challenge, not necessarily that the user was redirected in
            session.setAttribute("dlssoAuthenticated", "true");
            DLSSOSessionHash.createSSOCookie( httpRequest, httpResponse);
        }

        // Setup the FGUser Object, so that anyone needing info about logged in user can get it.
        session.setAttribute("FGSessionUserObj", securityUser);
        // Also store information for looking up stateful session bean
        session.setAttribute("IClientSession", "FG!sESS!0N_k3y");

        return securityUser;
    }

    /**
     * Stores the login response bean in the HTTP Session and then adds the session data for the user.
     *
     * @param httpRequest   HttpServletRequest object
     * @param httpResponse  HttpServletResponse object
     * @param securityUser  FGUser object
     * @param loginResponseBean LoginResponseBean object
     * @return Stored User object
     * @throws java.io.IOException,
     *          FileGatewayException,SAXException,ParserConfigurationException
     */
    public synchronized static FGUser addSessionData(HttpServletRequest httpRequest,
                        HttpServletResponse httpResponse, FGUser securityUser, LoginResponseBean loginResponseBean )
                            throws IOException, FileGatewayException,SAXException, ParserConfigurationException {
        // store in session
        HttpSession session = httpRequest.getSession(false);
        // LoginForm is set before the overload below recreates the session, so it is one of the
        // attributes copied into the new session.
        session.setAttribute("LoginForm", loginResponseBean);
        return addSessionData(httpRequest, httpResponse, securityUser);
    }
    /**
     * Re-create the session object, keeping the attributes of the original session.
     * @param request
     */    
    @SuppressWarnings("unchecked")
	private static void recreateSession(HttpServletRequest request) {

    	// The caller must already hold a session. getSession(false) returns null when there is
    	// none, and the next line would then fail.
    	HttpSession httpSession = request.getSession(false);
    	        
    	// grab session attributes from the original session
    	Enumeration<String> attribNames = httpSession.getAttributeNames();
    	        
    	// The attributes are copied out before invalidation, because invalidate() unbinds them
    	// from the old session. Only the values held in this map survive into the new session.
    	HashMap sessionAttributeMap = new HashMap();
    	while (attribNames.hasMoreElements()) {
    		String attribName = attribNames.nextElement();
    		if (LOG.isDebugEnabled()) {
    			LOG.debug("Existing session's attribute: " + attribName + " - " + httpSession.getAttribute(attribName));
    		}
    		sessionAttributeMap.put(attribName, httpSession.getAttribute(attribName));
    	}
    	        
    	//invalidate the old session
    	try {
    		// Invalidating first makes the next getSession(true) issue a fresh session id. An
    		// already invalid session is logged and does not stop the rebuild.
    		httpSession.invalidate();
    	} catch (IllegalStateException illestexp) {
    		LOG.error("LoginService: Session already invalid");
    	}        
        
    	// create a new session object
    	httpSession = request.getSession(true);
    	        
    	//add all the original session attributes to the new session object
    	Set attributeSet = sessionAttributeMap.keySet();
    	if (attributeSet != null) {
    		if (attributeSet.size() > 0) {
    			Iterator attribItr = attributeSet.iterator();
    			while (attribItr.hasNext()) {
    				String name = (String) attribItr.next();
    				if (LOG.isDebugEnabled()) {
    					LOG.debug("New session's attribute: " + name + " - " + sessionAttributeMap.get(name));
    				}        				
    				// The same object references are put back, so attribute values are carried
    				// over unchanged rather than rebuilt.
    				httpSession.setAttribute(name, sessionAttributeMap.get(name));
    			}
    		}
    	}
    	        
    	return;
    }        

    /**
     *  Removes the requested module from the session.
     *
     *  @param httpRequest
     */

    public synchronized static void cleanupSessionData(HttpServletRequest httpRequest) {
        HttpSession session =  httpRequest.getSession(false);

        // Requires an existing session; getSession(false) does not create one.
        session.removeAttribute(REQUESTED_MODULE);

    }


    /**
     *  Method returns the Initial UI module decided according to the user's admin group.
     *
     *  @param user
     *  @return modulename
     */
    private static String decipherInitialModuleForAdminRole( FGUser user )
    {
        // A user whose only match is fg_partnerusers, or who has none of these groups, keeps this
        // default, because no branch handles that group.
        String initialModule = MODULE_ROUTE;    // default value

        final String fg_roles[] = new String[] { "fg_sysadmins", "fg_architects", "fg_provisioners", "fg_operators", "fg_partnerusers" };

        for ( String group : fg_roles )
        {
            // Groups are tested in the array's order, so a user in several groups gets the module
            // of the earliest one. A sysadmin who is also an architect gets MODULE_ROUTE.
            if ( user.hasPermission(group) )    // the first group the user has decides the outcome
            {
                if (LOG.isDebugEnabled()) {
                	LOG.debug("LoginService: user " + user.getLoginId() + " has group permission = " + group);
                }
                
                if ( group.equals("fg_sysadmins") )
                {
                    initialModule = MODULE_ROUTE;
                    break;
                }
                if ( group.equals("fg_architects") )
                {
                    initialModule = MODULE_ROUTE_CHANNEL_TEMPLATE;
                    break;
                }
                if ( group.equals("fg_provisioners") )
                {
                    initialModule = MODULE_ROUTE_CHANNEL;
                    break;
                }
                if ( group.equals("fg_operators") )
                {
                    initialModule = MODULE_ROUTE;
                    break;
                }
            }
        }

        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService:  initial module for user " + user.getLoginId() + " = " + initialModule);

        return initialModule;
    }

    /**
     *  Method returns the Initial UI module decided according to the web application type and user's group.
     *
     *  @param user
     *  @return modulename
     */
    @Nullable
    public static String getInitialUIModule( FGUser user )
    {
    	String initialModule = null;
    	
        // The web application type is compared case-insensitively. For @AGNOSTIC@, partner users
        // get the MyFileGateway module and everyone else is routed by admin group.
        if("EXTERNAL".equalsIgnoreCase(FGServletInitializer.getWebApplicationType())) 
        {
        	initialModule = MODULE_MY_FILEGATEWAY;
        }
        else if("INTERNAL".equalsIgnoreCase(FGServletInitializer.getWebApplicationType())) 
        {
        	initialModule = decipherInitialModuleForAdminRole(user);
        }
        else if("@AGNOSTIC@".equalsIgnoreCase(FGServletInitializer.getWebApplicationType())) 
        {
        	if(user.getPartnerUser())
        	{
            	initialModule = MODULE_MY_FILEGATEWAY;
        	}
        	else
        	{
            	initialModule = decipherInitialModuleForAdminRole(user);
        	}
        }
        
        // Despite the annotation, this method never returns null. An unrecognised web application
        // type throws here instead.
        if(initialModule == null)
        {
        	throw new NullPointerException("LoginService.getInitialUIModule():  initialModule for user was not undetermined.");
        }
        
        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService:  initial module for user " + user.getLoginId() + " = " + initialModule);

        return initialModule;
    }

    
    /**
     * Get session timeout for user
     *
     * @param user user
     * @param session http session
     * @return session timeout
     */
    public static Integer getSessionTimeout(FGUser user, HttpSession session) {
        Integer sessionTimeout = user.getSessionTimeout();

        // A user timeout of 0 or less means "use the default". The servlet context SESSION_TIMEOUT
        // is tried first, then the constant. The context value itself is not checked for being
        // positive.
        if (sessionTimeout <= 0) {
            // if user's session timeout is <= 0 (less than or equal to 0 - e.g. 0, -1) it gets set to the web app value
            if (LOG.isDebugEnabled()) {
                LOG.debug("LoginService:  User session value was <= 0.  Discarding it in favor of the web app default value.");
            }
            sessionTimeout = (Integer) session.getServletContext().getAttribute("SESSION_TIMEOUT");
            if(sessionTimeout == null) {
            	if ( LOG.isDebugEnabled() ) {
                    String msg = String.format("LoginService:  Default web app value was null Discarding it in favor of Constant value:  %d", FileGatewayConstants.DEFAULT_SESSION_TIMEOUT_VALUE);
                    LOG.debug(msg);
                }
            	sessionTimeout = FileGatewayConstants.DEFAULT_SESSION_TIMEOUT_VALUE;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("LoginService:  Session time out for user (%s) set to %d seconds", user.getLoginId(), sessionTimeout));
        }
        return sessionTimeout;

    }

    /**
     *  This method fetches <code>com.obbenor.fg.security.FGUser</code> object that represents this user.
     *
     * @param userName
     * @return
     * @throws FileGatewayException
     */
    public static FGUser getUser(String userName) throws FileGatewayException
    {
        if (LOG.isDebugEnabled()) {
            LOG.debug("LoginService:  Fetching User data for: '" + userName + '\'');
        }

        UserService userService = UserServiceManager.getService();
        return userService.getUser(userName);

    }


    /**
     * This method performs all the pre-validation requirements necessary to obtain a valid FG session.
     *
     * @param webApplicationType - identifies which web application type (external versus internal gets deployed); this also dictates which login type is allowed to proceed)
     * @param user The 'user' object that is to pass through the gauntlet.
     * @return
     * @throws FileGatewayException
     */
    public static boolean isAuthorized(String webApplicationType, FGUser user) throws FileGatewayException
    {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("LoginService:  WebApplicationType:  " + webApplicationType);
    		
	        // Help to see which role gets attached to a given login id; so log out the hierarchy
	        LOG.debug( "LoginService:  Listing of Groups this user belongs to:" );
	        List<IUserGroup> groupList = user.getUserGroups();
	        for (IUserGroup group : groupList)
	        {
	            LOG.debug("LoginService:      Group name:  " + group.getGroupName() );
	        }
    	}
    	
    	// External Web App - the user needs the MyFileGateway login permissions
        if("EXTERNAL".equalsIgnoreCase(webApplicationType))
        {           
        	return isMyFgLoginAuthorized(user);
        }
        // Internal Web App - only admin users that are not partner users
        else if("INTERNAL".equalsIgnoreCase(webApplicationType))
        {
        	// As soon as you are assigned to a partner, you cease to be considered an administrative user
        	if( user.getFGPartnerCount() > 0 )	
        	{
        		LOG.error(String.format("LoginService:  Denying access to '%s' because this user is represented as a partner user,"
        				+ " and is attempting to access %s", user.getLoginId(), "filegateway"));
        		LOG.error("LoginService:  The user is assigned to a Partner (Identity) that belongs to the 'All Partners' Partner Group");
        		return false;
        	}
        	
        	// Membership in any one of the four admin groups is enough, so the order of these
        	// checks does not change the result.
        	if( user.hasGroupKey( "fg_provisioners" )) 
        	{
        		return true;
            }
        	if( user.hasGroupKey( "fg_operators" )) 
        	{
        		return true;
        	}
        	if( user.hasGroupKey( "fg_architects" ))  
        	{
        		return true;
        	}
        	if( user.hasGroupKey( "fg_sysadmins" ))  
        	{
        		return true;
        	}
        	LOG.error("LoginService:  Requisite group  not found for internal application access (FileGateway).  User must be a member of the fg_sysadmin, provisioner, architect, or operator groups");
            LOG.error(String.format("LoginService:  Denying access to '%s' because this user does not belong to one of the SFG admin groups", user.getLoginId()) );
            return false;        	
        }  
        // Agnostic login needs to allow both internal and external login
        else if("@AGNOSTIC@".equalsIgnoreCase(webApplicationType)) {
        	LOG.debug(String.format("LoginService:  Web Application type is %s", "@AGNOSTIC@"));
        	// Any user having an administrative role, or the MyFileGateway login permissions, is allowed to login
        	if( user.hasGroupKey( "fg_provisioners" )) {
        		LOG.debug("LoginService:  Allowing Exception Login access because user belongs to the FG Provisioner group");
        		return true;    		
            }
        	if( user.hasGroupKey( "fg_operators" )) {
            	LOG.debug("LoginService:  Allowing Exception Login access because user belongs to the FG Operator group");
        		return true;
            }
        	if( user.hasGroupKey( "fg_architects" ))  {
            	LOG.debug("LoginService:  Allowing Exception Login access because user belongs to the FG Architect group");
        		return true;
            }
        	if( user.hasGroupKey( "fg_sysadmins" ))  {
            	LOG.debug("LoginService:  Allowing Exception Login access because user belongs to the FG admin group");
        		return true;
            }
        	// This can throw rather than return false when the user has the login permission but
        	// no partner.
        	if (isMyFgLoginAuthorized(user)) {
        		LOG.debug("LoginService:  Allowing Exception Login access because user has MyFileGateway Login Permissions");
        		return true;
        	}
        	LOG.debug("LoginService:  User role not found for agnostic type application");
        	return false;        
        }	
        
        // A null or unrecognised web application type always denies login.
        LOG.error("LoginService:  No matches found; returning false");
        return false;
    }

    /*
     * Track number of login attempts and lock login account when it hits the max 
     */
    public synchronized static boolean hasExceededMaxLoginAttempts(String webApplicationType, FGUser user) throws FileGatewayException {
        
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("LoginService:hasExceededMaxLoginAttempts:  WebApplicationType:  " + webApplicationType);
    		LOG.debug("LoginService:hasExceededMaxLoginAttempts:  user: " + user.getLoginId());
    	}
    	
    	String fg_user = user.getLoginId();
    	boolean lock = false;

    	// A limit of zero or less turns off counting and locking entirely, and this method then
    	// always returns false.
    	if (FileGatewayConstants.CONSEC_FAILED_ATTEMPTS > 0)
    	{   
    		LOG.info ("LoginService:  hasExceededMaxLoginAttempts:  FileGatewayConstants.CONSEC_FAILED_ATTEMPTS > 0 ");

    		// If the global lockout value set to 1, initiate lockout on the user
    		if (FileGatewayConstants.CONSEC_FAILED_ATTEMPTS == 1)
    		{
    			// With a limit of 1, the very first failure locks the account and nothing is
    			// stored in the map. LOCK_INTERVAL is in minutes and the lock takes milliseconds:
    			// 15 minutes becomes 15 * 60 * 1000 = 900000 ms.
    			LockManager.lock(fg_user, fg_user, FileGatewayConstants.LOCK_INTERVAL * 60 * 1000);
    			return true;
    		}

    		if (sfgfailedLogins == null)
    		{
    			sfgfailedLogins = new Hashtable();
    		}
    		// The count lives in a static map keyed by login id, so it spans requests and sessions
    		// until a successful login or a lockout removes the entry. It is shared by every
    		// caller of this class.
    		Integer oInt = (Integer)sfgfailedLogins.get(fg_user);
    		if (oInt != null)
    		{
    			// With a limit of 3, the first failure stores 1 and the second stores 2. The third
    			// failure reaches 3, which locks the account and removes the entry, so counting
    			// restarts from zero once the lock ends.
    			int failedTimes = (int)oInt;
    			failedTimes++;
    			if (failedTimes >= FileGatewayConstants.CONSEC_FAILED_ATTEMPTS)
    			{
    				if (LOG.isDebugEnabled()) {
    					LOG.debug("LoginService:hasExceededMaxLoginAttempts:  user: " + fg_user + " is locked now");
    				}

    				LockManager.lock(fg_user, fg_user, FileGatewayConstants.LOCK_INTERVAL * 60 * 1000);

    				// The entry is removed only when the lock is applied. Without this, every
    				// failure after the lock ends would re-lock at once, because the stored count
    				// would already be at the limit.
    				sfgfailedLogins.remove(fg_user);
    				lock = true;
    			}
    			else
    			{
    				Integer failedTimes1 = new Integer(failedTimes);
    				sfgfailedLogins.put(fg_user, failedTimes1);
    			}
    		}
    		else
    		{
    			// The first recorded failure starts at 1, not 0. So the limit is reached on the
    			// CONSEC_FAILED_ATTEMPTS-th consecutive failure.
    			Integer failedTimes = new Integer(1);
    			sfgfailedLogins.put(fg_user, failedTimes);
    		}
    	}
    	
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("LoginService:  hasExceededMaxLoginAttempts:  returning lock as: " + lock + " for user " + fg_user);
    	}
    	return lock;
    }
    
    /*
     * Whenever there is a successful login, remove any retained failed attempts
     */
    public synchronized static void removeLoginFailures(FGUser user) throws FileGatewayException
    {
    	if (LOG.isDebugEnabled()) {
    		LOG.debug("LoginService:  removeLoginFailures:  user: " + user.getLoginId());
    	}    	
    	
		String fg_user = user.getLoginId();
    	// Called on a successful login so earlier failures do not count toward a later lockout. If
    	// nothing was ever recorded, this does nothing.
    	if (sfgfailedLogins != null && sfgfailedLogins.containsKey(fg_user))
    	{
    		sfgfailedLogins.remove(fg_user);
    	}
    }

    /**
     * Checks to see if user is authorized to login to myfilegateway
     * @param securityUser
     * @return boolean setting
	 * @throws FileGatewayException 
     */
    private static boolean isMyFgLoginAuthorized(FGUser securityUser) throws FileGatewayException { 
    	
    	if( !securityUser.hasResourcePermission(PermissionType.MYFG_LOGIN)) {
    		LOG.error(String.format("LoginService:  User (loginid='%s') does not have the MyFileGateway login permission Denying Login access", securityUser.getLoginId()));
    		return false;    		
    	}    	
        // A missing partner is reported as an exception carrying MYFG_USER_MISSING_PARTNER rather
        // than as false. This lets the caller show a specific error for this case.
        if(PartnerSearchService.fetchFgPartnerCountForLoginId(securityUser.getLoginId()) <= 0) {
            LOG.error(String.format("LoginService:  User (loginid='%s') is not associated with a FileGateway Partner.  Denying Login access", securityUser.getLoginId()));
            throw new FileGatewayException(new FileGatewayError(ErrorCode.MYFG_USER_MISSING_PARTNER, new Object[]{securityUser.getLoginId()}));
        }        
        // If a user has login permissions, they should also have permissions to see at least one of the myfilegateway tabs.
        if(!userHasMyFgTabPermissions(securityUser)) {
        	LOG.error(String.format("User (loginid='%s') does not have permissions to view any of the myfilegateway tabs.  Denying access." 
        			,securityUser.getLoginId()));
            return false;   
        }
        return true;        
    }
    
    /**
     * Returns true if user has permission to at least one of the myfilegateway tabs, or one of the extension tabs
     * 
     * @param user
     * @return
     */
    public static boolean userHasMyFgTabPermissions(FGUser user) {
    	// At least one visible tab is required, so a login permission with no viewable module
    	// still denies access. Extension tabs are consulted only when none of the built-in ones
    	// match.
    	if( user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_ACTIVITY_MODULE) 
    	 || user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_UPLOAD_MODULE)    			
    	 || user.hasResourcePermission(PermissionType.MYFG_VIEW_FILE_DOWNLOAD_MODULE) 
    	 || user.hasResourcePermission(PermissionType.MYFG_VIEW_REPORTS_MODULE)    			 
    	 || user.hasResourcePermission(PermissionType.MYFG_VIEW_REPORTS_MODULE)
    	 || userHasExtensionTabPermissions(user)
    	)
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * Get Ids from resource list of extension tab resource ids.  Check if user has permissions to any of the resource ids.  
     * Return 'true' if permissions for any of the extension tab ids resource id.
     * 
     * @param user
     * @return True if user has permissions to at least one of the extension tab resources.
     */
    public static boolean userHasExtensionTabPermissions(FGUser user) {
    	// Get extension Ids from resources.  
    	String extension_resource_ids = Util.getFileGatwayUIProperty(MYFG_EXTENSION_TAB_RESOURCE_IDS);
    	// When no extension ids are configured, the answer is false without querying permissions.
    	if(Util.isEmptyOrNull(extension_resource_ids)) {
    		return false;
    	}
    	// Ids are comma separated and trimmed before the check, so "a, b" checks "a" and "b". An
    	// empty entry between commas is checked as an empty id.
    	String[] extensionResourceIds = extension_resource_ids.split(",");
    	PermissionManager permManager = new PermissionManager();
    	for(String resourceId : extensionResourceIds) {
    		if(LOG.isDebugEnabled()) {
    			LOG.debug("LoginService:userHasExtensionTabPermissions:  user: " + user.getLoginId() + " resource id: " + resourceId);
    		}
    		// Determine if user has permissions to at least one of the extension resourceIds
    		if(permManager.canExecute(user.getLoginId(), resourceId.trim(), DEFAULT_ACCESS_INT)) {
    			return true;
    		}		
    	}
    	return false;
    }
    
    public static void addCsrfUniqueIdToUserObj(FGUser securityUser, boolean regenerateCsrfToken)
    {    	
    	// When regeneration is requested, the CSRF id is always replaced. Otherwise an existing
    	// non-blank id is kept across calls.
    	if(regenerateCsrfToken)
    	{
	    	// add unique id to user object for prevention of cross site request forgery attacks
	    	String uuid = Util.generateUUID();
	    	securityUser.setUniqueUId(uuid);
    	}
    	
    	// A null or whitespace-only id counts as missing, so after this method the user always
    	// carries a non-blank id.
    	if ( (null == securityUser.getUniqueUId() ) ||
                ( securityUser.getUniqueUId().trim().length() == 0 ) )
        {
            // make sure a unique id is always set
            String uuid = Util.generateUUID();
            securityUser.setUniqueUId( uuid );
        }	    	
    }    

    /**
     * Method to store a subset of fields from User Object to associated LoginResoponseBean Object.
     * Used for storing User data in the UI Session through LoginForm.
     *
     * @param loginResponseBean
     * @param securityUser
     * @param session
     * @param isSingleSignonUser
     * @throws FileGatewayException
     */
    @SuppressWarnings("unchecked")
	public synchronized static void setFormBeanData( LoginResponseBean loginResponseBean, FGUser securityUser, HttpSession session, boolean isSingleSignonUser )
    throws FileGatewayException
    {
        ArrayList<String> groupList = new ArrayList<>();
        List<IUserGroup> userGroupList = securityUser.getUserGroups();
        for (IUserGroup group : userGroupList)
        {
            groupList.add( group.getGroupName() );
        }
        loginResponseBean.setGroupList(groupList);
        loginResponseBean.setEmailAddress( securityUser.getEmailAddress() );
        loginResponseBean.setLanguagePreference( securityUser.getLangPreference() );
        loginResponseBean.setPermissionList(securityUser.getResourcePermissions() );
        loginResponseBean.setExternalUser( securityUser.getExternalUserFlag() );
        // This throws for an unrecognised web application type, leaving the bean partly filled.
        loginResponseBean.setInitialModule( getInitialUIModule(securityUser) );
        loginResponseBean.setMyFgUser(securityUser.getPartnerUser());
        // RequestedModule is read from the session here. cleanupSessionData removes it afterwards,
        // so it applies to one login only.
        String requestedModule = (String) session.getAttribute(REQUESTED_MODULE);
        loginResponseBean.setRequestedModule(requestedModule);
        // Set User specific data
        if(loginResponseBean.getSessionId() == null) {
            loginResponseBean.setSessionId(UUID.randomUUID().toString());    
        }
        loginResponseBean.setSessionTimeout(String.valueOf(getSessionTimeout(securityUser, session)));
        loginResponseBean.setLoginId(securityUser.getLoginId());
        // The EBICS view is shown only when it is enabled and the user is not a partner user.
        loginResponseBean.setShowEbicsVisibility(FGServletInitializer.isEbicsVisibilityEnabled() && !securityUser.getPartnerUser());
        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService.setFormBeanData():  user.getUniqueUId() set:  " + (securityUser.getUniqueUId() != null));
        loginResponseBean.setUniqueUID(securityUser.getUniqueUId());
        // Non-SSO users get empty custom URLs rather than leftover values from an earlier bean
        // state.
        if(isSingleSignonUser) {
            loginResponseBean.setCustomLogoutURL(FGServletInitializer.getSSOLogoutURL());
            loginResponseBean.setCustomSessionExpiredURL(FGServletInitializer.getSSOTimeoutURL());
        }
        else {
            loginResponseBean.setCustomLogoutURL(EMPTY_STRING);
            loginResponseBean.setCustomSessionExpiredURL(EMPTY_STRING);
        }
        if ( LOG.isDebugEnabled() )
            LOG.debug("LoginService:  LoginResponseBean:  " + loginResponseBean);
    }

}
