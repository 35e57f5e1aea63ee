package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.OdetteFtpClidEditor;
import com.obbenor.woodstock.ui.UIWizards;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Opens the OFTP CLID wizard on a new CLID; OdetteFtpClidWizard takes its steps.
 */
public class GetOdetteFtpClid extends WizardBase
{
    private static final long serialVersionUID = 1L;

    public String getServletInfo()
    {
        return "GetOdetteFtpClid: starts the OFTP CLID wizard";
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        if (loggedIn(request, response) == null)
            return;
        undoWizard(request);
        setUpWizard(request, response, request.getSession(false), UIWizards.get("OdetteFtpClid"), new OdetteFtpClidEditor(NEW), NEW);
    }
}
