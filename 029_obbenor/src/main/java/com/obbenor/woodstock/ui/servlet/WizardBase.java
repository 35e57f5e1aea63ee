package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.CommitThread;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardObject;
import com.obbenor.woodstock.ui.jspbean.LangBean;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the servlets that run a configuration wizard. The wizard is held in the session under
 * "wizard"; each post carries an activity: 1 next step, 2 previous step, 4 cancel, 5 finish (its
 * commit thread is started), any other stays on the current step. Every answer is the wizard's page.
 */
public class WizardBase extends ServletBase
{
    /** What a wizard is opened for, from the request parameter "action". */
    public static final int REMOVE = 1;
    public static final int EDIT = 2;
    public static final int NEW = 3;

    /** The wizard of the session; null when there is none. */
    protected Wizard initWizard(HttpServletRequest request, HttpSession session)
    {
        return (Wizard) session.getAttribute("wizard");
    }

    /** The request's "action": REMOVE, EDIT, else NEW. */
    protected int getAction(HttpServletRequest request)
    {
        String action = getRequestParam("action", request);
        try
        {
            return action == null ? NEW : Integer.parseInt(action);
        }
        catch (NumberFormatException e)
        {
            return NEW;
        }
    }

    /**
     * Drops the session's wizard; an object it edits and has not committed gives its lock back.
     */
    protected void undoWizard(HttpServletRequest request)
    {
        HttpSession session = request.getSession(false);
        Wizard wiz = session == null ? null : (Wizard) session.getAttribute("wizard");
        if (wiz == null)
            return;
        WizardObject editObj = wiz.editObj();
        if (wiz.commitObj() == null && editObj != null)
            editObj.unlock();
        session.removeAttribute("wizard");
    }

    /** Opens the wizard on the object for the action in the session and shows its first step. */
    protected void setUpWizard(HttpServletRequest request, HttpServletResponse response, HttpSession session,
            Wizard wiz, WizardObject editObj, int action) throws IOException, ServletException
    {
        wiz.setUp(session, editObj, action);
        session.setAttribute("wizard", wiz);
        gotoPage(wiz.page, request, response);
    }

    /** Moves the wizard as the activity says and shows its page; cancel goes to the request's "next". */
    protected void setupNextPage(HttpServletRequest request, HttpServletResponse response, HttpSession session,
            Wizard wiz, int action) throws IOException, ServletException
    {
        if (UIGlobals.out.debug)
            UIGlobals.logDebug("[WizardBase] activity " + action + " on " + wiz.getStep().pageType);
        switch (action)
        {
            case 1:
                wiz.move(1);
                break;
            case 2:
                wiz.move(-1);
                break;
            case 4:
                undoWizard(request);
                gotoPage(getRequestParam("next", request), request, response);
                return;
            case 5:
                CommitThread commit = wiz.commitObj();
                if (commit != null && commit.getState() == Thread.State.NEW)
                    commit.start();
                break;
            default:
        }
        gotoPage(wiz.page, request, response);
    }

    /** Tells the user, in the request's "msg", that the named object is locked by another user. */
    protected void setLockMessage(HttpServletRequest request, String name, String user, LangBean lang)
    {
        request.setAttribute("msg", lang.getValue("images.errorbutton") + MessageFormat.format(lang.getValue("Error.Locked"),
                UIGlobals.processHTMLDisplayValue(name), UIGlobals.processHTMLDisplayValue(user)));
    }
}
