package com.obbenor.woodstock.mailbox.impl.repositoryImpl;

import com.obbenor.woodstock.util.frame.Manager;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The name policy of a mailbox. Messages may share names unless the "mailbox" property
 * "uniqueMessageNames" lists the mailbox path (comma separated, or "*" for all).
 */
public class DuplicatePolicyFactory {
    private static final DuplicatePolicy DUPLICATES_ALLOWED = new DuplicatePolicy(false);
    private static final DuplicatePolicy UNIQUE_NAMES = new DuplicatePolicy(true);

    public static DuplicatePolicy getPolicy() {
        return DUPLICATES_ALLOWED;
    }

    public static DuplicatePolicy getPolicy(String mailboxPath) {
        Properties p = Manager.getProperties("mailbox");
        String unique = p == null ? null : p.getProperty("uniqueMessageNames");
        if (unique == null)
            return DUPLICATES_ALLOWED;
        List paths = Arrays.asList(unique.trim().split("\\s*,\\s*"));
        return paths.contains("*") || paths.contains(mailboxPath) ? UNIQUE_NAMES : DUPLICATES_ALLOWED;
    }
}
