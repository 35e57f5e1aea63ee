/*
 * Handles the POST that starts a perimeter server wizard: after the session check and an optional
 * undo, it picks a wizard and builds a PServerEditor from the request's action code. Action 2
 * edits the server named by the PServerName parameter, 1 removes it, and any other value creates a
 * new one. Only edits check for a lock first and then take one, so two users cannot open the same
 * server for editing. When the editor is ready, control passes to setUpWizard. A setup failure or
 * a held lock sends the user to the page named by the bad parameter, with a message.
 */
package com.obbenor.woodstock.ui.servlet.pserver;

import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.UIWizards;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;
import com.obbenor.woodstock.ui.servlet.WizardBase;
import com.obbenor.woodstock.util.frame.lock.LockEntry;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GetPServerConfig extends WizardBase
{
    public GetPServerConfig ()
    {
    }
    
    public String getServletInfo()
    {
        return "GetPServerConfig: starts the Mailbox Virtual Root wizard ";
    }   
    
    public void doPost (HttpServletRequest request,  HttpServletResponse response) throws ServletException, IOException
    {
        if (UIGlobals.out.debug)
            UIGlobals.logDebug("GetPServerConfig - doPost");
        // Encoding must be set before any parameter is read; a failure is ignored, so the request
        // goes on with the container's default encoding.
        try  { request.setCharacterEncoding("UTF8"); } catch (Exception e) {}
        HttpSession session = request.getSession(false);
        SessionInfo userinfo = null;
        if (session != null)
           userinfo = (SessionInfo) session.getAttribute("SessionInfo");
        
        if ( ! verifySession (session, userinfo, request, response))
            return;
        
        // Undo runs when the request attribute is absent or equals "true"; only an attribute set
        // to some other value skips it.
        if (request.getAttribute("undo") == null || request.getAttribute("undo").equals("true"))
            undoWizard(request);
        
        Wizard wiz = null;
        PServerEditor  editor = null;
        int action = getAction (request);
        
        String psName = request.getParameter("PServerName");
       
        try
        {
            // Edit and new use this wizard; removal replaces it below.
            wiz = UIWizards.get("PerimeterServerConfig");
            // action 2 = edit, action 1 = remove, anything else = new
            if (action == 2)
            {
                // Editor modes do not match action codes: edit uses 2, remove uses 3 and new uses
                // 1, and only edit and remove pass a name.
                editor = new PServerEditor (2, psName);
               
            }
            else if (action == 1)
            {
                wiz = UIWizards.get("RemovePerimeterServer");
                editor = new PServerEditor (3, psName);
           }
            else
            {
                editor = new PServerEditor (1);
            }

        }
        catch (Exception ex)
        {
            UIGlobals.out.logException("[GetPServerConfig]",ex);
            // On failure the user is sent to the bad page with the error button image followed by
            // the processing error text.
            LangBean lang = (LangBean) session.getAttribute("langbean");
            request.setAttribute("msg", lang.getValue("images.errorbutton")+lang.getValue("ProcessingError"));
            gotoPage(request.getParameter("bad"), request, response);
            return;
        }
        
        LockEntry lock = null;
        // For remove and new, lock stays null, so they skip straight to setUpWizard.
        if (action == 2)
            lock = PServerEditor.isLocked(UIGlobals.envName, editor.getPServerName(), 54);

        if (lock == null)
        {
            if (action == 2)
                editor.lock(UIGlobals.envName, userinfo.getAutho().getDisplayname(), editor.getPServerName(), 54);
            setUpWizard(request, response, session, wiz, editor,action);
            if (UIGlobals.out.debug)
                UIGlobals.logDebug("[GetPServerConfig] END");
        }
        else
        {
            LangBean lang = (LangBean) session.getAttribute("langbean");
            String displayname = editor.getPServerName();
            // The message names the user who holds the existing lock.
            setLockMessage (request, displayname, lock.getUser(), lang);
            gotoPage(request.getParameter("bad"), request, response);
            
        }
     }
    
}
