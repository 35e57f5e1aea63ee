package com.obbenor.woodstock.mailbox.router;

import com.obbenor.woodstock.mailbox.repository.Message;

/**
 * The mailbox router: routing rules that select mailboxes, and the messages that wait to be routed.
 */
public interface IRouter {
    /** Marks the message for routing when a rule selects its mailbox. */
    void routeMessage(Message msg) throws MailboxRouterException;

    Rule getRule(String ruleId) throws MailboxRouterException;

    /** The rules whose pattern selects the mailbox of that path. */
    Rule[] query(String mailboxPath) throws MailboxRouterException;

    void deleteRule(String ruleId) throws MailboxRouterException;

    /** Removes one mailbox from the rule's pattern. */
    void deleteMailboxMatch(String ruleId, long mailboxId) throws MailboxRouterException;
}
