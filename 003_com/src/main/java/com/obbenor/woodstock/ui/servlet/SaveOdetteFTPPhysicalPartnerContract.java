package com.obbenor.woodstock.ui.servlet;

import com.obbenor.woodstock.ui.CommitThread;
import com.obbenor.woodstock.ui.OdetteFtpBaseEditor;
import com.obbenor.woodstock.ui.SessionInfo;
import com.obbenor.woodstock.ui.UIGlobals;
import com.obbenor.woodstock.ui.Wizard;

/**
 * Saves, or for a remove wizard deletes, the physical partner contract of the wizard's
 * OdetteFtpPPCEditor (or the profile of another OdetteFtpBaseEditor) in a separate thread: status 2
 * when it was written, else 1.
 */
public class SaveOdetteFTPPhysicalPartnerContract extends CommitThread
{
    public SaveOdetteFTPPhysicalPartnerContract(Wizard wiz)
    {
        super(wiz);
    }

    @Override
    public void run()
    {
        running = true;
        OdetteFtpBaseEditor editor = (OdetteFtpBaseEditor) wiz.editObj();
        SessionInfo info = wiz.session() == null ? null : (SessionInfo) wiz.session().getAttribute("SessionInfo");
        String user = info == null || info.getAutho() == null ? null : info.getAutho().getDisplayname();
        try
        {
            boolean done = wiz.action == WizardBase.REMOVE ? editor.delete(user, true) : editor.save(user, true);
            if (!done)
                setError(new Exception(getClass().getSimpleName() + ": nothing was stored."));
            setStatus(done ? 2 : 1);
        }
        catch (Exception e)
        {
            setError(e);
            setStatus(1);
            UIGlobals.out.logException("[" + getClass().getSimpleName() + "]: Run - caught exception ", e);
        }
        running = false;
    }
}
