package com.obbenor.fg.ui.service;

/**
 * Holds the user service that the web application registers at start.
 */
public final class UserServiceManager {
    private static volatile UserService service;

    private UserServiceManager() {
    }

    public static UserService getService() {
        return service;
    }

    public static void setService(UserService userService) {
        service = userService;
    }
}
