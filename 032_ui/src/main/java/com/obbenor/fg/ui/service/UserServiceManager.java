package com.obbenor.fg.ui.service;

/**
 * Hands out the user service: the platform's users.
 */
public final class UserServiceManager {
    private static final UserService service = new PlatformUserService();

    private UserServiceManager() {
    }

    public static UserService getService() {
        return service;
    }
}
