package com.obbenor.woodstock.userexit.services.mailbox;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer of a mailbox user exit: its vote (false vetoes the operation), a message, and named
 * out objects (e.g. "restrictExt").
 */
public class MailboxUserExitReturnObject {
    private final boolean vote;
    private final String message;
    private final Map outObjects;

    public MailboxUserExitReturnObject(boolean vote, String message, Map outObjects) {
        this.vote = vote;
        this.message = message;
        this.outObjects = outObjects == null ? new HashMap() : outObjects;
    }

    public boolean getVote() {
        return vote;
    }

    public String getMessage() {
        return message;
    }

    public Map getOutObjects() {
        return outObjects;
    }
}
