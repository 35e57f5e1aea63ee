package com.obbenor.woodstock.mailbox;

import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryImpl;
import com.obbenor.woodstock.mailbox.impl.routerImpl.RouterImpl;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.IVirtualRootManager;
import com.obbenor.woodstock.mailbox.router.IRouter;

/**
 * Hands out the mailbox services.
 */
public class MailboxFactory {
    private static final IRouter ROUTER = new RouterImpl();
    private static final IRepository REPOSITORY = new RepositoryImpl();

    public static IRepository getRepository() {
        return REPOSITORY;
    }

    public static IVirtualRootManager getVirtualRootManager() {
        return (IVirtualRootManager) REPOSITORY;
    }

    public static IRouter getRouter() {
        return ROUTER;
    }
}
