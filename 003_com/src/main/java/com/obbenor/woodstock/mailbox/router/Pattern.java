package com.obbenor.woodstock.mailbox.router;

/**
 * The mailboxes that a routing rule selects.
 */
public class Pattern {
    private String[] mailboxPaths;

    public Pattern(String[] mailboxPaths) {
        this.mailboxPaths = mailboxPaths;
    }

    /** Selects the mailbox at that path. */
    public static Pattern createMailboxSelectorPattern(String mailboxPath) {
        return new Pattern(new String[] { mailboxPath });
    }

    /** Selects the mailboxes at those paths. */
    public static Pattern createMailboxPathsSelectorPattern(String[] mailboxPaths) {
        return new Pattern(mailboxPaths);
    }

    public String[] getMailboxPaths() {
        return mailboxPaths;
    }

    public void setMailboxPaths(String[] mailboxPaths) {
        this.mailboxPaths = mailboxPaths;
    }
}
