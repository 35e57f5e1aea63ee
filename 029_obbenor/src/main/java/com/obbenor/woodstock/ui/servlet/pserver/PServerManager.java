/*
 * Handles each submitted step of the perimeter server wizard. After the session check, initWizard
 * supplies the Wizard, which provides the activity code for this request and the PServerEditor
 * being filled in. The editor is changed inside a block synchronized on it. Activity -1 changes
 * nothing, 4 restores the editor and 5 attaches a SavePServer commit object. Any other code copies
 * form fields into the editor, picked by the current step's page type. A failed uniqueness check
 * puts a message in the msg attribute and forces the action to -1. setupNextPage then gets that
 * possibly changed action and routes the user.
 */
package com.obbenor.woodstock.ui.servlet.pserver;

import com.obbenor.woodstock.adminui.servlet.CheckInOutBase;
import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;
import com.obbenor.woodstock.ui.jspbean.LangBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * PServerManager - use the Wizard object to manage the progress of
 * creating/editing a Virtual Root.
 */
public class PServerManager extends CheckInOutBase
{
    LangBean lang = null;
    boolean debug = false;

    public String getServletInfo ()
    {
       return "PServerManager: add / edit Virtual Roots";
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
       if (UIGlobals.out.debug)
             UIGlobals.out.logDebug("[PServerManager] START");
       try  { request.setCharacterEncoding("UTF8"); } catch (Exception e) {}
       HttpSession session = request.getSession(false);
       SessionInfo userinfo = null;
       if (session != null)
          userinfo = (SessionInfo) session.getAttribute("SessionInfo");

       if ( ! verifySession(session, userinfo, request, response))
          return;
       // Set again from the session on every request; the step code below reads its own local
       // langbean.
       lang = (LangBean) session.getAttribute("langbean");

       if (UIGlobals.out.debug)
             UIGlobals.logDebug("[PServerManager]\n" + debugRequest(request));

       Wizard wiz = initWizard (request, session);
       //Wizard should not be null here if it is something is very wrong
       if ((wiz == null) && UIGlobals.out.debug)
          UIGlobals.logDebug("[PServerManager] wizard is null");

       // This code comes from the Wizard, unlike wiz.action, which the validation checks below
       // test.
       int action = wiz.getActivity(request);
       PServerEditor editor = (PServerEditor) wiz.editObj();

       // Locking on the editor stops concurrent requests on the same wizard from interleaving
       // field updates, restore and commit setup on one object.
       synchronized (editor)
       {
           switch (action)
           {
               case -1:
               {
                   break;
               }
               case 4:
               {
                   editor.restore();
                   break;
               }
               case 5:
               {
                   // Only one commit object is created; a repeated activity 5 keeps the existing
                   // SavePServer.
                   if (wiz.commitObj() == null)
                       wiz.setCommitObj(new SavePServer(wiz));
                   break;
               }
               default:
               {
                   // On the info page, the name is set first and then checked. The other fields
                   // are copied even when the name check fails, and the config check runs last so
                   // it sees the new host, port and node values.
                   if (wiz.getStep().pageType.equals("PSERVER_INFO"))
                   {
                       LangBean langbean = (LangBean) session.getAttribute("langbean");
                       String stringParam = null;                       
                       // Each field is changed only if its parameter was sent; a missing parameter
                       // leaves the editor's earlier value in place.
                       if ((stringParam = request.getParameter("pServerName")) != null)
                       {
                           editor.setPServerName(stringParam);
                       }
                       try
                       {
                           // Name uniqueness is checked only when wiz.action is 3, after the
                           // submitted name has been stored.
                           if ((wiz.action == 3) && !editor.isNameUnique())
                           { 
                               request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("Error.PServerExistsError"));
                               // Setting -1 gives setupNextPage the same code as the do-nothing
                               // case above.
                               action = -1;                            
                           }
                       }
                       //Unique key validation or other Sql exception
                       catch (Exception ex)
                       {
                           UIGlobals.out.logException("FAILED: ", ex);
                           if (UIGlobals.out.debug) UIGlobals.out.logDebug("[PServerManager]: " + ex);
                           request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("ProcessingError"));
                           action = -1;                           
                       }
                       // The checkbox value "1" gives true, and any other value sent, such as "0",
                       // gives false; if the parameter is absent, the flag is unchanged.
                       if ((stringParam = request.getParameter("farEndLessSecure0")) != null)
                       {
                           boolean b = false;
                           if (stringParam.equals("1"))
                           {
                               b = true;
                           }

                           editor.setFarEndLessSecure(b);
                       }
                       
                       if ((stringParam = request.getParameter("host")) != null)
                       {
                           editor.setHost(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("port")) != null)
                       {
                           editor.setPort(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("neHost")) != null)
                       {
                           editor.setNEHost(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("nePort")) != null)
                       {
                           editor.setNEPort(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("node")) != null)
                       {
                           editor.setNodeName(stringParam);
                       }
                       try
                       {
                           // Config uniqueness is checked when wiz.action is 2 or 3. If the name
                           // check also failed, this message replaces the earlier one in msg.
                           if ((wiz.action == 3 || wiz.action == 2) && !editor.isConfigUnique())
                           {
                               // The message depends on the editor's far-end flag: when true it
                               // reports a duplicate config, and otherwise a duplicate local port.
                               if (editor.isFarEndLessSecure())
                               {
                                   request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("Error.PServerConfigExistsError"));
                               }
                               else
                               {
                                   request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("Error.PServerLocalPortConfigExistsError"));
                               }
                               action = -1;    
                           }                           
                       }
                       //Unique key validation or other Sql exception
                       catch (Exception ex)
                       {
                           UIGlobals.out.logException("FAILED: ", ex);
                           if (UIGlobals.out.debug) UIGlobals.out.logDebug("[PServerManager]: " + ex);
                           request.setAttribute("msg", langbean.getValue("images.errorbutton")+langbean.getValue("ProcessingError"));
                           action = -1;                           
                       }
                   }
                   else if (wiz.getStep().pageType.equals("PSERVER_WATER"))
                   {
                       String stringParam = null;
                       
                       if ((stringParam = request.getParameter("highInConn")) != null)
                       {
                           editor.setHighInConn(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("lowInConn")) != null)
                       {
                           editor.setLowInConn(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("highOutConn")) != null)
                       {
                           editor.setHighOutConn(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("lowOutConn")) != null)
                       {
                           editor.setLowOutConn(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("highInConnUnit")) != null)
                       {
                           editor.setHighInConnUnit(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("lowInConnUnit")) != null)
                       {
                           editor.setLowInConnUnit(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("highOutConnUnit")) != null)
                       {
                           editor.setHighOutConnUnit(stringParam);
                       }
                       
                       if ((stringParam = request.getParameter("lowOutConnUnit")) != null)
                       {
                           editor.setLowOutConnUnit(stringParam);
                       }
                   }
                   break;
               }
           }//switch()
       }
       // The editor is logged after the switch, so the log shows the state after this request's
       // changes.
       if (UIGlobals.out.debug)
             UIGlobals.logDebug("[PServerManager]\n"+editor.toString());

       // Routing runs for every activity, including validation failures that reset the action to
       // -1.
       setupNextPage (request, response, session, wiz, action);
       if (UIGlobals.out.debug)
          UIGlobals.out.logDebug("[PServerManager] END");
    }
}
