package com.obbenor.woodstock.mailbox.router;

/**
 * The mailboxes that a routing rule selects.
 */
public class Pattern {
    private String[] mailboxPaths;

    public Pattern(String[] mailboxPaths) {
        this.mailboxPaths = mailboxPaths;
    }

    public String[] getMailboxPaths() {
        return mailboxPaths;
    }

    public void setMailboxPaths(String[] mailboxPaths) {
        this.mailboxPaths = mailboxPaths;
    }
}
