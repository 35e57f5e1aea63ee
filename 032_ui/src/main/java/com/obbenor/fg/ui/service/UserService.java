package com.obbenor.fg.ui.service;

import com.obbenor.fg.exception.FileGatewayException;
import com.obbenor.fg.security.FGUser;

/**
 * Looks up the File Gateway user of a login id.
 */
public interface UserService {
    FGUser getUser(String userName) throws FileGatewayException;
}
