package com.obbenor.woodstock.services.sftpserver.server;

import com.obbenor.woodstock.mailbox.IPermissionManager;
import com.obbenor.woodstock.mailbox.MailboxFactory;
import com.obbenor.woodstock.mailbox.MailboxImplFactory;
import com.obbenor.woodstock.mailbox.impl.repositoryImpl.RepositoryDB;
import com.obbenor.woodstock.mailbox.repository.IRepository;
import com.obbenor.woodstock.mailbox.repository.Mailbox;
import com.obbenor.woodstock.mailbox.repository.MailboxRepositoryException;
import com.obbenor.woodstock.services.psclientcommon.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the SFTP providers share: the mailbox repository and its permissions, and each user's
 * virtual root (MBX_VIRTUAL_ROOT), the mailbox that the client sees as "/". A user without one
 * sees the whole tree. Rights are the mailbox permission bits: EXECUTE 1, WRITE 2, READ 4,
 * DELETE 8, VIEW 16.
 */
public class ProviderBase {
    private static final Map<String, String> virtualRoots = new ConcurrentHashMap<String, String>();

    public static IRepository getRepository() {
        return MailboxFactory.getRepository();
    }

    public static IPermissionManager getPermissionManager() {
        return MailboxImplFactory.getPermissionManager();
    }

    /** Forgets the user's virtual root, so that the next use reads it again. */
    public static void clearVirtualRoot(String userName) {
        if (userName != null)
            virtualRoots.remove(userName);
    }

    /** The path of the user's virtual root mailbox, "/" when the user has none. */
    public static String getVirtualRoot(String userName) throws MailboxRepositoryException {
        String root = virtualRoots.get(userName);
        if (root != null)
            return root;
        root = MailboxFactory.getVirtualRootManager().getVirtualRootPath(userName);
        virtualRoots.put(userName, root);
        return root;
    }

    /**
     * The repository path of a client path: the path under the user's virtual root, cleaned first
     * when asked. A wildcard may stand in the last element only.
     */
    public static String getCleanAbsolutePath(String path, boolean clean, String userName)
        throws MailboxRepositoryException, IOException {
        String cleanPath = clean ? MessageProvider.cleanPath(path, false) : path;
        if (Utils.getDirectoryFromPath(cleanPath).indexOf('*') >= 0)
            throw new IOException("Directory path cannot contain wildcards: " + cleanPath);
        String root = getVirtualRoot(userName);
        if ("/".equals(root))
            return cleanPath;
        return "/".equals(cleanPath) ? root : root + cleanPath;
    }

    /** True when the client path names a mailbox. */
    public static boolean isMailbox(String cleanPath, String userName) throws MailboxRepositoryException {
        try {
            return getRepository().getMailbox(getCleanAbsolutePath(cleanPath, false, userName)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True when the user holds the rights on the mailbox at that repository path or, for a path
     * that is not a mailbox's, on the mailbox that holds it.
     */
    public static boolean hasRights(String absPath, String userName, int rights, boolean isMailbox) {
        String mailboxPath = isMailbox ? absPath : Utils.getDirectoryFromPath(absPath);
        return getPermissionManager().haveMailboxPermission(mailboxPath, userName, rights);
    }

    /**
     * True when the user holds the rights on a mailbox below that repository path, so that the
     * path leads to it.
     */
    public static boolean userHasRightsAlongPath(String absPath, String userName, int rights)
        throws MailboxRepositoryException {
        String prefix = "/".equals(absPath) ? "/" : absPath + "/";
        Mailbox[] below = new RepositoryDB().getMailboxesWithColumnBeginningWith(prefix, true, "PATH");
        for (int i = 0; i < below.length; i++) {
            if (!below[i].getPath().equals(absPath) && getPermissionManager().haveMailboxPermission(below[i].getPath(), userName, rights))
                return true;
        }
        return false;
    }
}
