/*
 * Passes an operator's status change for one perimeter server to PServerMonitor.setPSStatus, then
 * forwards to the page named by next. The node, name and status parameters are required for the
 * change; host may be null. GET requests take the same path as POST.
 */
package com.obbenor.woodstock.ui.servlet.pserver;

import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.pserver.PServerMonitor;
import com.obbenor.woodstock.ui.servlet.ServletBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PServerOpsCmd extends ServletBase
{
    
    public PServerOpsCmd ()
    {
        super();
    }
    
    
    public String getServletInfo()
    {
        return "PServerOpsCmd: communicates with ops server to get operational status";
    }
    
    /** The status page's enable and disable buttons are links. */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        // The links send GET requests, so doGet reuses doPost and they behave like form posts.
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
    {
        if (UIGlobals.out.debug)
            UIGlobals.out.logDebug("[PServerOpsCmd] START");
        try  { request.setCharacterEncoding("UTF8"); } catch (Exception e) {}
        HttpSession session = request.getSession(false);
        SessionInfo userinfo = null;
        if (session != null)
            userinfo = (SessionInfo) session.getAttribute("SessionInfo");
        
        if (!verifySession(session, userinfo, request, response))
            return;
        
        if (UIGlobals.out.debug)
            UIGlobals.logDebug("[PServerOpsCmd]\n"+debugRequest(request));
        
        String node = request.getParameter("node");
        String name = request.getParameter("name");
        String host = request.getParameter("host");
        String status = request.getParameter("status");
        
        // host is not checked and may reach setPSStatus as null.
        if (node != null && name != null && status != null)
        {
            if (UIGlobals.out.debug)
            {
                UIGlobals.out.logDebug("[PServerOpsCmd] node="+node);
                UIGlobals.out.logDebug("[PServerOpsCmd] name="+name);
                UIGlobals.out.logDebug("[PServerOpsCmd] host="+host);
                UIGlobals.out.logDebug("[PServerOpsCmd] state="+status);
            }
            PServerMonitor.setPSStatus (node, name, host, status);
        }
        // getRequestParam is tried first, and the raw next parameter is used only when it returns
        // null.
        String next = getRequestParam("next", request);
        if (next == null)
            next = request.getParameter("next");
        // The forward happens even when required parameters were missing and no status was sent.
        gotoPage(next,request,response);
    }
}
