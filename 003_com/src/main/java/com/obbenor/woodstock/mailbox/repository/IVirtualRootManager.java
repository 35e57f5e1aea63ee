package com.obbenor.woodstock.mailbox.repository;

/**
 * The users' virtual roots (MBX_VIRTUAL_ROOT): the mailbox each user sees as "/".
 */
public interface IVirtualRootManager {
    /** Makes the mailbox at that path the user's virtual root; "/" removes the user's root. */
    void setVirtualRootPath(String userName, String mailboxPath) throws MailboxRepositoryException;

    /** The path of the user's virtual root mailbox, "/" when the user has none. */
    String getVirtualRootPath(String userName) throws MailboxRepositoryException;
}
