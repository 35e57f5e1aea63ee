package com.obbenor.woodstock.mailbox;

import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterImpl;
import com.obbenor.woodstock.mailbox.router.IRouter;

/**
 * Hands out the mailbox services.
 */
public class MailboxFactory {
    private static final IRouter ROUTER = new RouterImpl();

    public static IRouter getRouter() {
        return ROUTER;
    }
}
