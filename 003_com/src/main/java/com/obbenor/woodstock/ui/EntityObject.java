/*
 * Wraps three home objects (roles, user authorizations and user messages) behind one entry point
 * used by the UI layer. The constructor creates the homes and the authentication logger, and every
 * other method works through them. The list methods pass their arguments straight to a finder on
 * the matching home and throw if that home is null. The get methods look up one record and wrap it
 * in an entity object bound to the same home. The authorization methods look up a user and check
 * the password, and the role methods scan the full user list.
 */
package com.obbenor.woodstock.ui;

import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.ui.security.RoleObject;
import com.obbenor.woodstock.ui.security.UserAuthoObject;
import com.obbenor.woodstock.ui.security.UserMessageObject;
import com.obbenor.woodstock.util.CommonUtil;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Vector;

public class EntityObject {
    /**
     * Created once in the constructor and handed to every EntityRole built here, so all role
     * wrappers share this one home.
     */
    public RoleObject roleHome = null;

    /**
     * Shared by listUsers, the authorization checks and every EntityAutho created here.
     */
    public UserAuthoObject authoHome = null;

    public UserMessageObject messageHome = null;

    /**
     * Static, but reassigned each time an instance is constructed. It is written only by the
     * failure branch of isAuthorized.
     */
    private static Logger AUTHLOG = null;

    private static final String AUTHENTICATION_LOGID = "AuthenticationLogger";

    private static final String CLASS_NAME = "EntityObject";

    /**
     * Initialised when the class loads. Every debug message below is guarded by its debug flag, so
     * the strings are built only when debugging is on.
     */
    public static Logger LOG = LogService.getLogger("uilogger");

    /**
     * Any exception thrown while creating a home leaves no usable instance. AUTHLOG is set last,
     * after all three homes exist.
     */
    public EntityObject() throws Exception {
        this.roleHome = new RoleObject();
        this.authoHome = new UserAuthoObject();
        this.messageHome = new UserMessageObject();
        AUTHLOG = LogService.getLogger("AuthenticationLogger");
    }

    /**
     * Returns whatever findAllRoles yields. main casts each element to String, so callers can
     * expect role names rather than role objects.
     */
    public Enumeration listRoles() throws Exception {
        Enumeration roleList = null;
        if (this.roleHome != null) {
            roleList = this.roleHome.findAllRoles();
        } else {
            throw new Exception("The roleHome object is null!");
        }
        return roleList;
    }

    public Enumeration listUsers() throws Exception {
        Enumeration userList = null;
        if (this.authoHome != null) {
            userList = this.authoHome.findAllUserAuthos();
        } else {
            throw new Exception("The authoHome object is null!");
        }
        return userList;
    }

    /**
     * Each listMessages overload follows the same pattern: asc and the filters go unchanged to one
     * finder, and a null messageHome raises an exception instead of returning null.
     */
    public Enumeration listMessages(boolean asc) throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessages(asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    public Enumeration listMessages(Timestamp start, Timestamp end, boolean asc) throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessagesByDate(start, end, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    public Enumeration listMessages(Timestamp end, String userId, boolean asc) throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllUserMessagesByDate(end, userId, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    public Enumeration listMessages(Timestamp end, String userId, String msgType, boolean asc)
            throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllUserMessagesByDate(end, userId, msgType, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    public Enumeration listMessagesBySubject(String subject, boolean asc) throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessagesBySubject(subject, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    public Enumeration listMessagesByType(int type, boolean asc) throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessagesByType(type, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    /**
     * A null userId returns null before messageHome is checked, so a missing home is not reported
     * in that case.
     */
    public Enumeration listMessages(String userId, boolean asc) throws Exception {
        if (userId == null)
            return null;
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllUserMessages(userId, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    /**
     * isStart and theDate are passed together to findAllMessagesByOneDate, which decides how the
     * single date bounds the search.
     */
    public Enumeration listMessages(Timestamp theDate, boolean isStart, boolean asc)
            throws Exception {
        Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessagesByOneDate(theDate, isStart, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
    }

    /**
     * Returns an empty wrapper bound to the role home, with no role loaded.
     */
    public EntityRole newEntityRole() throws Exception {
        return new EntityRole(this.roleHome);
    }

    public EntityAutho newEntityAutho() throws Exception {
        return new EntityAutho(this.authoHome);
    }

    public EntityMessage newEntityMessage() throws Exception {
        return new EntityMessage(this.messageHome);
    }

    /**
     * A wrapper is returned even when findByPrimaryKey finds nothing, so the caller must check
     * theMessage for null.
     */
    public EntityMessage getEntityMessage(String msgId) throws Exception {
        if (msgId == null)
            return null;
        EntityMessage entityMessageObj = new EntityMessage(this.messageHome);
        UserMessage theMessage = this.messageHome.findByPrimaryKey(msgId);
        entityMessageObj.theMessage = theMessage;
        return entityMessageObj;
    }

    public EntityRole getEntityRole(String roleName) throws Exception {
        if (roleName == null)
            return null;
        EntityRole entityRoleObj = new EntityRole(this.roleHome);
        Role theRole = this.roleHome.findByPrimaryKey(roleName);
        entityRoleObj.theRole = theRole;
        return entityRoleObj;
    }

    /**
     * The four init calls run before any of the getTmpGroups or getTmpPerms checks below read the
     * user's temporary groups and permissions.
     */
    public EntityAutho getEntityAutho(String userName) throws Exception {
        if (userName == null)
            return null;
        EntityAutho entityAuthoObj = new EntityAutho(this.authoHome);
        UserAutho theUser = this.authoHome.findByPrimaryKey(userName);
        if (theUser != null) {
            theUser.initOriginalGroups();
            theUser.initTmpGroups();
            theUser.initOriginalPerms();
            theUser.initTmpPerms();
            // The first matching branch wins. A user in group as2admin who also has Dashboard gets
            // 2, not 4. A cdsp_user whose super flag is set falls through to the Dashboard test,
            // or to 1.
            if (theUser.getTmpGroups().contains("as2admin") || theUser.getTmpPerms().contains("AS2")) {
                entityAuthoObj.setAccessibility(2);
            } else if (theUser.hasGroup("cdsp_user") && !theUser.getSuper()) {
                entityAuthoObj.setAccessibility(5);
            } else if (theUser.getTmpPerms().contains("Dashboard")) {
                entityAuthoObj.setAccessibility(4);
            } else {
                entityAuthoObj.setAccessibility(1);
            }
            // The themes are checked in a fixed order. A user holding both THEME_PPT and THEME_SPR
            // gets 2, and a user with none of the four gets -1.
            if (theUser.getTmpPerms().contains("THEME_OPER")) {
                entityAuthoObj.setTheme(1);
            } else if (theUser.getTmpPerms().contains("THEME_PPT")) {
                entityAuthoObj.setTheme(2);
            } else if (theUser.getTmpPerms().contains("THEME_PPTSPR")) {
                entityAuthoObj.setTheme(3);
            } else if (theUser.getTmpPerms().contains("THEME_SPR")) {
                entityAuthoObj.setTheme(4);
            } else {
                entityAuthoObj.setTheme(-1);
            }
        }
        // theAutho is assigned even when the lookup returned null, in which case accessibility and
        // theme are never set.
        entityAuthoObj.theAutho = theUser;
        return entityAuthoObj;
    }

    /**
     * Treats the request as a non-SSO login.
     */
    public boolean isAuthorized(String userName, String password) throws Exception {
        return isAuthorized(userName, password, false);
    }

    /**
     * A null userName returns false with no lookup, log entry or event. Only a missing user, a
     * disabled user or a null stored name writes to AUTHLOG and fires the LoginFailure event. A
     * wrong password just returns false from isAuthenticated.
     */
    public boolean isAuthorized(String userName, String password, boolean isSSORequest)
            throws Exception {
        boolean nResult = false;
        if (userName == null)
            return false;
        UserAutho theUser = this.authoHome.findByPrimaryKey(userName);
        if (LOG.debug)
            LOG.logDebug(" EntityObject : User found " + userName);
        if (theUser == null || !theUser.isEnabled() || theUser.getUserName() == null) {
            AUTHLOG.log("EntityObject user:" + userName + " authorization FAILED - User is not defined");
            if (LOG.debug)
                LOG.logInfo("[EntityObject]::user: " + userName + " authorization FAILED - User is not defined");
            // Each failure event gets a fresh GUID and the current time in milliseconds.
            com.obbenor.woodstock.security.SecurityManager.fireSecurityFailureEvent("LoginFailure", 14,
                    ExceptionLevel.NORMAL, CommonUtil.createGUID(), System.currentTimeMillis(), null, "Security", "LoginFailure",
                    "User is not defined");
        } else {
            nResult = theUser.isAuthenticated(password, isSSORequest);
            if (LOG.debug)
                LOG.logDebug(" EntityObject : A4 validate with isSSORequest " + isSSORequest);
        }
        if (LOG.debug)
            LOG.logDebug("[EntityObject]::the result is" + nResult);
        return nResult;
    }

    /**
     * Unlike isAuthorized, this checks the supplied value against the stored password with
     * validateEncodedPasswordHash. It fires no security event and writes nothing to AUTHLOG. The
     * result stays false if the user is missing or disabled, or if either password is null.
     */
    public boolean isAuthorizedWithEncodedPassword(String userName, String password) throws Exception {
        boolean nResult = false;
        if (userName == null)
            return false;
        UserAutho theUser = this.authoHome.findByPrimaryKey(userName);
        if (LOG.debug)
            LOG.logDebug(" EntityObject : User found " + userName);
        if (theUser != null && theUser.isEnabled()) {
            String pass = theUser.getUserPassword();
            if (LOG.debug)
                LOG.logDebug(" EntityObject : B4 validate ");
            if (pass != null && password != null) {
                nResult = CommonUtil.validateEncodedPasswordHash(password, pass);
            } else if (LOG.debug) {
                LOG.logDebug("[EntityObject]::getUserPassword is null!");
            }
            if (LOG.debug)
                LOG.logDebug(" EntityObject : A4 validate ");
        } else {

            if (LOG.debug)
                LOG.logDebug("[EntityObject]::the user came back null");
        }
        if (LOG.debug)
            LOG.logDebug("[EntityObject]::the result is" + nResult);
        return nResult;
    }

    /**
     * Walks every user from listUsers and does not stop at the first match. It returns true if any
     * user's role name equals roleName, and false for an empty or null list.
     */
    public boolean checkRoleInUse(String roleName) throws Exception {
        if (roleName == null)
            return false;
        Enumeration users = listUsers();
        boolean nResult = false;
        UserAutho user = null;
        if (users != null)
            while (users.hasMoreElements()) {
                user = (UserAutho) users.nextElement();
                if (user != null && user.getRole().getRoleName().equals(roleName))
                    nResult = true;
            }
        return nResult;
    }

    /**
     * Collects the names of users whose role name matches, in listing order. If no user matches,
     * it returns null rather than an empty enumeration.
     */
    public Enumeration getRoleUsers(String roleName) throws Exception {
        if (roleName == null)
            return null;
        Enumeration users = listUsers();
        UserAutho user = null;
        Vector<String> usrNameList = new Vector();
        Enumeration<String> usrNames = null;
        if (users != null)
            while (users.hasMoreElements()) {
                user = (UserAutho) users.nextElement();
                if (user != null && user.getRole().getRoleName().equals(roleName))
                    usrNameList.addElement(user.getUserName());
            }
        if (!usrNameList.isEmpty())
            usrNames = usrNameList.elements();
        return usrNames;
    }

    /**
     * Builds an instance, then logs every role name and every user name at debug level. Any
     * exception is printed, and exitForJVMBug runs on both the normal and the exception path.
     */
    public static void main(String[] args) {
        EntityObject eo = null;
        Enumeration list = null;
        try {
            eo = new EntityObject();
            if (eo != null) {
                if (LOG.debug)
                    LOG.logDebug("[EntityObject] Retrieved homes successfully");
                list = eo.listRoles();
                if (list != null)
                    while (list.hasMoreElements()) {
                        String role = (String) list.nextElement();
                        if (LOG.debug)
                            LOG.logDebug("[EntityObject] Role retrieved " + role);
                    }
                list = eo.listUsers();
                if (list != null)
                    while (list.hasMoreElements()) {
                        String user = ((UserAutho) list.nextElement()).getUserName();
                        if (LOG.debug)
                            LOG.logDebug("[EntityObject] Users retrieved " + user);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommonUtil.exitForJVMBug();
    }

	/**
	 * Narrows by both a start and an end date plus userId, delegating to
	 * findAllMessagesByStartEndDateAndUserID.
	 */
	public Enumeration listMessages(Timestamp start, Timestamp end, String userId, boolean asc) throws Exception {
		Enumeration msgList = null;
        if (this.messageHome != null) {
            msgList = this.messageHome.findAllMessagesByStartEndDateAndUserID(start, end, userId, asc);
        } else {
            throw new Exception("The messageHome object is null!");
        }
        return msgList;
	}
}
