package com.obbenor.fg.ui.service;

import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;

/**
 * Partner look-ups of the File Gateway UI.
 */
public final class PartnerSearchService {
    private PartnerSearchService() {
    }

    /** The number of File Gateway partners the user of this login id is assigned to. */
    public static int fetchFgPartnerCountForLoginId(String loginId) throws FileGatewayException {
        FGUser user = UserServiceManager.getService().getUser(loginId);
        if (user == null) {
            return 0;
        }
        return user.getFGPartnerCount();
    }
}
