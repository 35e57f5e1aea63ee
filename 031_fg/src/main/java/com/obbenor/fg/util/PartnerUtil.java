package com.obbenor.fg.util;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;

/**
 * Access to the File Gateway's partners, the host's organizations.
 */
public final class PartnerUtil {
    public static final YFS_OrganizationDBHome ORG_DB_HOME = YFS_OrganizationDBHome.getInstance();

    private PartnerUtil() {
    }
}
