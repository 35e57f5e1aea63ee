package com.obbenor.fg.xapi;

/**
 * The user on whose behalf the current request thread calls XAPIs.
 */
public class XapiTool {
    private static final ThreadLocal<String> loggedInUser = new ThreadLocal<String>();

    public static void setLoggedInUser(String loginId) {
        loggedInUser.set(loginId);
    }
}
