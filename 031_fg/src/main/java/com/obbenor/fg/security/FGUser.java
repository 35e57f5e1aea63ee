package com.obbenor.fg.security;

import com.pelmevel.shared.dbi.YFS_User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The user logged in to the File Gateway UI, kept in the HTTP session as "FGSessionUserObj": the
 * groups (by key) and resource permissions the user holds, the number of File Gateway partners the
 * user is assigned to, and the per-session CSRF id.
 */
public class FGUser implements Serializable {
    private final String loginId;
    private final Integer sessionTimeout;
    private final Set<String> groupKeys;
    private final Set<String> resourcePermissions;
    private final int fgPartnerCount;
    private final String emailAddress;
    private final String langPreference;
    private final boolean externalUser;
    private String uniqueUId;
    private transient YFS_User yfsUser;

    public FGUser(String loginId, Integer sessionTimeout, Collection<String> groupKeys, Collection<String> resourcePermissions,
            int fgPartnerCount, String emailAddress, String langPreference, boolean externalUser) {
        this.loginId = loginId;
        this.sessionTimeout = sessionTimeout;
        this.groupKeys = new LinkedHashSet<String>(groupKeys);
        this.resourcePermissions = new LinkedHashSet<String>(resourcePermissions);
        this.fgPartnerCount = fgPartnerCount;
        this.emailAddress = emailAddress;
        this.langPreference = langPreference;
        this.externalUser = externalUser;
    }

    public String getLoginId() {
        return loginId;
    }

    /** Seconds; 0 or less means the web application's default. */
    public Integer getSessionTimeout() {
        return sessionTimeout;
    }

    public boolean hasGroupKey(String groupKey) {
        return groupKeys.contains(groupKey);
    }

    /** Group permissions are held by group membership. */
    public boolean hasPermission(String group) {
        return hasGroupKey(group);
    }

    /** Holds one of the groups, as a mapping's comma-separated "groups" allows any of them. */
    public boolean hasPermission(Set<String> groups) {
        for (String group : groups) {
            if (hasGroupKey(group)) {
                return true;
            }
        }
        return false;
    }

    public List<IUserGroup> getUserGroups() {
        List<IUserGroup> groups = new ArrayList<IUserGroup>();
        for (final String key : groupKeys) {
            groups.add((IUserGroup & Serializable) () -> key);
        }
        return groups;
    }

    public boolean hasResourcePermission(PermissionType permission) {
        return resourcePermissions.contains(permission.name());
    }

    public List<String> getResourcePermissions() {
        return new ArrayList<String>(resourcePermissions);
    }

    public int getFGPartnerCount() {
        return fgPartnerCount;
    }

    /** A user assigned to a File Gateway partner is a partner user. */
    public boolean getPartnerUser() {
        return fgPartnerCount > 0;
    }

    public boolean isPartnerUser() {
        return getPartnerUser();
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getLangPreference() {
        return langPreference;
    }

    public boolean getExternalUserFlag() {
        return externalUser;
    }

    public String getUniqueUId() {
        return uniqueUId;
    }

    public void setUniqueUId(String uniqueUId) {
        this.uniqueUId = uniqueUId;
    }

    /** The host's user entity of this login, holding the user's database context. */
    public YFS_User getYfsUser() {
        return yfsUser;
    }

    public void setYfsUser(YFS_User yfsUser) {
        this.yfsUser = yfsUser;
    }
}
