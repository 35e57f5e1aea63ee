package com.obbenor.fg.ui.security;

import org.apache.struts.action.ActionMapping;

/**
 * A Struts action mapping with the security properties of struts-config.xml: "secure"
 * (authenticatedUsersOnly when a login is needed), "groups" (comma-separated, any of them allows the
 * action) and "csrfProtection".
 */
public class SecurePropertyMapping extends ActionMapping {
    private String secure;
    private String groups;
    private String csrfProtection;

    public String getSecureValue() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getCsrfProtection() {
        return csrfProtection;
    }

    public void setCsrfProtection(String csrfProtection) {
        this.csrfProtection = csrfProtection;
    }
}
