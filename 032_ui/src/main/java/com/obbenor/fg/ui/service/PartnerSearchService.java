package com.obbenor.fg.ui.service;

import com.obbenor.fg.exception.FileGatewayException;

/**
 * Partner look-ups of the File Gateway UI.
 */
public final class PartnerSearchService {
    private PartnerSearchService() {
    }

    /** The number of File Gateway partners the user of this login id is assigned to. */
    public static int fetchFgPartnerCountForLoginId(String loginId) throws FileGatewayException {
        return UserServiceManager.getService().getUser(loginId).getFGPartnerCount();
    }
}
