package com.obbenor.woodstock.adminui.servlet;

import com.obbenor.woodstock.adminui.jspbean.SQLBean;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.servlet.ServletBase;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The SQL tool's export: the result of the session's last query (SQLManager) in the "format" xls
 * (tab separated), csv or xml, as a file to save. With no query run it shows the page "next".
 */
public class GetSQLResults extends ServletBase
{
    private static final long serialVersionUID = 1L;

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        SessionInfo userinfo = loggedIn(request, response);
        if (userinfo == null)
            return;
        HttpSession session = request.getSession(false);
        SQLBean bean = (SQLBean) session.getAttribute(SQLManager.BEAN);
        String format = request.getParameter("format");
        byte[] data = null;
        try
        {
            if (bean != null)
                data = bean.exportData(userinfo.getAutho().getUserName(), format);
        }
        catch (Exception e)
        {
            UIGlobals.out.logException("[GetSQLResults]", e);
        }
        if (data == null)
        {
            gotoPage(getRequestParam("next", request), request, response);
            return;
        }
        String ext = "xml".equals(format) || "csv".equals(format) ? format : "xls";
        response.setContentType(("xml".equals(ext) ? "text/xml" : "csv".equals(ext) ? "text/csv" : "application/vnd.ms-excel") + "; charset=UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"sqlresults." + ext + "\"");
        response.setContentLength(data.length);
        response.getOutputStream().write(data);
    }
}
