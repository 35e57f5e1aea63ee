package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.OdetteFtpPPCEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.UIWizards;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.WizardObject;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.jspbean.OdetteFtpPhysicalPartnerContractListBean;
import com.obbenor.woodstock.util.frame.lock.LockEntry;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Opens the OFTP physical partner contract wizard, as the list page's links ask: "action" 2 edits
 * and 1 removes the contract named by "keyid", anything else makes a new one. An edit checks the
 * contract out for the user; another user's edit sends the request to "bad" (else the list page's
 * error page) with the message who holds it.
 */
public class GetOdetteFtpPhysicalPartnerContract extends WizardBase
{
    private static final long serialVersionUID = 1L;

    /** The lock type of a physical partner contract being edited. */
    private static final int LOCK_TYPE = 70;

    public String getServletInfo()
    {
        return "GetOdetteFtpPhysicalPartnerContract: starts the OFTP physical partner contract wizard";
    }

    /** The list page's links are plain links. */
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
        undoWizard(request);

        LangBean lang = (LangBean) session.getAttribute("langbean");
        String bad = request.getParameter("bad") == null ? OdetteFtpPhysicalPartnerContractListBean.BAD_URI : request.getParameter("bad");
        String id = getRequestParam("keyid", request);
        int action = getAction(request);
        Wizard wiz;
        OdetteFtpPPCEditor editor;
        try
        {
            wiz = UIWizards.get("OdetteFtpPhysicalPartnerContract");
            if ((action == EDIT || action == REMOVE) && id != null)
            {
                editor = new OdetteFtpPPCEditor(action, id, id);
                if (editor.getProfileName() == null)
                    throw new IllegalArgumentException("no physical partner contract " + id);
                editor.setEditMode(action == EDIT);
                // A remove shows the contract on the confirm page only.
                wiz.setActiveStatus("PHYSICAL_PARTNER_CONTRACT_DETAILS1", action == EDIT);
                wiz.setActiveStatus("PHYSICAL_PARTNER_CONTRACT_DETAILS2", action == EDIT);
            }
            else
            {
                action = NEW;
                editor = new OdetteFtpPPCEditor(NEW);
            }
        }
        catch (Exception ex)
        {
            UIGlobals.out.logException("[GetOdetteFtpPhysicalPartnerContract]", ex);
            request.setAttribute("msg", lang.getValue("images.errorbutton") + lang.getValue("ProcessingError"));
            gotoPage(bad, request, response);
            return;
        }

        if (action == EDIT)
        {
            LockEntry lock = WizardObject.isLocked(UIGlobals.envName, id, LOCK_TYPE);
            if (lock != null)
            {
                setLockMessage(request, id, lock.getUser(), lang);
                gotoPage(bad, request, response);
                return;
            }
            editor.lock(UIGlobals.envName, userinfo.getAutho().getDisplayname(), id, LOCK_TYPE);
        }
        setUpWizard(request, response, session, wiz, editor, action);
    }
}
