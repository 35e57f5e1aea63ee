package com.obbenor.fg.ui.servlets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * Loaded at start of the File Gateway web application; keeps its init parameters for the UI:
 * the web application type (EXTERNAL, INTERNAL or @AGNOSTIC@), whether EBICS visibility is shown,
 * and the single sign-on logout and timeout URLs.
 */
public class FGServletInitializer extends HttpServlet {
    private static String webApplicationType;
    private static boolean ebicsVisibilityEnabled;
    private static String ssoLogoutURL;
    private static String ssoTimeoutURL;

    public void init() throws ServletException {
        webApplicationType = getInitParameter("webApplicationType");
        ebicsVisibilityEnabled = Boolean.parseBoolean(getInitParameter("ebicsVisibilityEnabled"));
        ssoLogoutURL = getInitParameter("ssoLogoutURL");
        ssoTimeoutURL = getInitParameter("ssoTimeoutURL");
    }

    public static String getWebApplicationType() {
        return webApplicationType;
    }

    public static boolean isEbicsVisibilityEnabled() {
        return ebicsVisibilityEnabled;
    }

    public static String getSSOLogoutURL() {
        return ssoLogoutURL;
    }

    public static String getSSOTimeoutURL() {
        return ssoTimeoutURL;
    }
}
