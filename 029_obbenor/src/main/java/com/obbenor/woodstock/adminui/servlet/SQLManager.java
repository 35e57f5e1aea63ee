package com.obbenor.woodstock.adminui.servlet;

import com.obbenor.woodstock.adminui.jspbean.SQLBean;
import com.obbenor.woodstock.ui.PlatformDateFormat;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.servlet.ServletBase;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The SQL tool: runs the posted "query" on the session's SQLBean (made on first use), or without
 * one the last query again from the row "pos" (the result's page links), then shows the page
 * "next", by default page.sqltool. The bean refuses users without the SQLMANAGER permission.
 */
public class SQLManager extends ServletBase
{
    private static final long serialVersionUID = 1L;

    /** The session attribute that holds the user's SQLBean. */
    public static final String BEAN = "sqlbean";

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        try  { request.setCharacterEncoding("UTF8"); } catch (Exception e) {}
        SessionInfo userinfo = loggedIn(request, response);
        if (userinfo == null)
            return;
        HttpSession session = request.getSession(false);
        SQLBean bean;
        synchronized (session)
        {
            bean = (SQLBean) session.getAttribute(BEAN);
            if (bean == null)
            {
                bean = new SQLBean();
                bean.init((LangBean) session.getAttribute("langbean"));
                session.setAttribute(BEAN, bean);
            }
        }
        String pos = getRequestParam("pos", request);
        synchronized (bean)
        {
            bean.setPos(pos == null ? "0" : pos);
            bean.execSQL(request.getParameter("query"), userinfo.getAutho().getUserName(), request,
                    PlatformDateFormat.getDateTimeInstance(PlatformDateFormat.SHORT, PlatformDateFormat.SHORT).format(new Date()));
        }
        String next = getRequestParam("next", request);
        gotoPage(next == null ? "page.sqltool" : next, request, response);
    }
}
