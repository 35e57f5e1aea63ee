/*
 * Saves the wizard's PServerEditor on a CommitThread and records the result for the wizard. While
 * the save runs, running is true. On success the status is set to 2; on an exception the error is
 * stored and the status is set to 1.
 */
package com.obbenor.woodstock.ui.servlet.pserver;

import com.obbenor.woodstock.ui.CommitThread;
import com.obbenor.woodstock.ui.PServerEditor;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;

/**
 *Executes the save from the PServerEditor in a separate thread
 */

public class SavePServer extends CommitThread
{
          
    public SavePServer (Wizard wiz)
    {
           super(wiz);
    }
    
    @Override
    public void run ()
    {
           running = true;
           if (UIGlobals.out.debug)
              UIGlobals.out.logDebug("[SavePServer] In the commit thread");
           
           PServerEditor  editor = (PServerEditor) wiz.editObj();
           try
           {
               // The editor is read from the wizard when the thread runs, not at construction.
               editor.save(true);        
               setStatus(2);
           }
           catch ( Exception e )
           {
               setError(e);
               setStatus(1);
               UIGlobals.out.logException("[SavePServer]: Run - caught exception ", e);
               if (UIGlobals.out.debug)
                  UIGlobals.logDebug("[SavePServer] A SQL exception is caught");
           }
           // The catch handles every Exception, so running is cleared after both success and
           // failure.
           running = false;
           if (UIGlobals.out.debug)
              UIGlobals.logDebug("[SavePServer] Done with Save thread");    
    }
}
