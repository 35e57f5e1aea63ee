package com.obbenor.woodstock.ui.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the page of the page key "next" (such as page.pserverinfo) to a logged-in session, with the
 * request's parameters for its bean; anything else is answered with the login page.
 */
public class Page extends ServletBase
{
    private static final long serialVersionUID = 1L;

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        String next = getRequestParam("next", request);
        if (loggedIn(request, response) != null)
            gotoPage(next != null && next.startsWith("page.") ? next : null, request, response);
    }
}
