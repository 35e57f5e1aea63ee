package com.obbenor.fg.ui.beans;

import java.io.Serializable;
import java.util.List;

/**
 * What the login answers to the UI about the user, kept in the session as "LoginForm".
 */
public class LoginResponseBean implements Serializable {
    private List<String> groupList;
    private String emailAddress;
    private String languagePreference;
    private List<String> permissionList;
    private boolean externalUser;
    private String initialModule;
    private boolean myFgUser;
    private String requestedModule;
    private String sessionId;
    private String sessionTimeout;
    private String loginId;
    private boolean showEbicsVisibility;
    private String uniqueUID;
    private String customLogoutURL;
    private String customSessionExpiredURL;

    public void setGroupList(List<String> groupList) { this.groupList = groupList; }
    public void setEmailAddress(String emailAddress) { this.emailAddress = emailAddress; }
    public void setLanguagePreference(String languagePreference) { this.languagePreference = languagePreference; }
    public void setPermissionList(List<String> permissionList) { this.permissionList = permissionList; }
    public void setExternalUser(boolean externalUser) { this.externalUser = externalUser; }
    public void setInitialModule(String initialModule) { this.initialModule = initialModule; }
    public void setMyFgUser(boolean myFgUser) { this.myFgUser = myFgUser; }
    public void setRequestedModule(String requestedModule) { this.requestedModule = requestedModule; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setSessionTimeout(String sessionTimeout) { this.sessionTimeout = sessionTimeout; }
    public void setLoginId(String loginId) { this.loginId = loginId; }
    public void setShowEbicsVisibility(boolean showEbicsVisibility) { this.showEbicsVisibility = showEbicsVisibility; }
    public void setUniqueUID(String uniqueUID) { this.uniqueUID = uniqueUID; }
    public void setCustomLogoutURL(String customLogoutURL) { this.customLogoutURL = customLogoutURL; }
    public void setCustomSessionExpiredURL(String customSessionExpiredURL) { this.customSessionExpiredURL = customSessionExpiredURL; }

    public String toString() {
        return "LoginResponseBean[loginId=" + loginId + ", initialModule=" + initialModule + ", requestedModule=" + requestedModule
                + ", groups=" + groupList + ", permissions=" + permissionList + ", externalUser=" + externalUser + ", myFgUser=" + myFgUser
                + ", sessionTimeout=" + sessionTimeout + ", showEbicsVisibility=" + showEbicsVisibility + ", email=" + emailAddress
                + ", language=" + languagePreference + ", logoutURL=" + customLogoutURL + ", sessionExpiredURL=" + customSessionExpiredURL
                + "]";
    }
}
