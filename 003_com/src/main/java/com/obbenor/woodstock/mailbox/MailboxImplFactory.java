package com.obbenor.woodstock.mailbox;

import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.Properties;

/**
 * Hands out what the mailbox implementation uses: its logger ("mailbox" of the logService
 * settings, else the default), the permission manager, and the user exit settings
 * ("mailboxUserExit" properties).
 */
public class MailboxImplFactory {
    private static final IPermissionManager PERMISSIONS = new PermissionManager();

    public static Logger getLogger() {
        Logger log = LogService.getLogger("mailbox");
        return log == null ? LogService.defaultLogger() : log;
    }

    public static IPermissionManager getPermissionManager() {
        return PERMISSIONS;
    }

    public static Properties getMailboxUserExitStoreManager() {
        Properties p = Manager.getProperties("mailboxUserExit");
        return p == null ? new Properties() : p;
    }
}
