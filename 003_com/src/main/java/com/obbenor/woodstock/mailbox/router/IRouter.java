package com.obbenor.woodstock.mailbox.router;

import com.obbenor.woodstock.mailbox.repository.Message;

/**
 * The mailbox router: routing rules that select mailboxes, and the messages that wait to be routed.
 */
public interface IRouter {
    /** Marks the message for routing when a rule selects its mailbox. */
    void routeMessage(Message msg) throws MailboxRouterException;

    Rule getRule(String ruleId) throws MailboxRouterException;

    /** Stores the new rule; its id. */
    String createRule(Rule rule) throws MailboxRouterException;

    /** Stores the rule's evaluation, action and pattern under its id. */
    void updateRule(Rule rule) throws MailboxRouterException;

    /** The rule of that description, or null. */
    Rule getRuleWithDescription(String description) throws MailboxRouterException;

    /** The rules whose pattern selects the mailbox of that path. */
    Rule[] query(String mailboxPath) throws MailboxRouterException;

    void deleteRule(String ruleId) throws MailboxRouterException;

    /** Removes one mailbox from the rule's pattern. */
    void deleteMailboxMatch(String ruleId, long mailboxId) throws MailboxRouterException;
}
