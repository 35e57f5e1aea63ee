package com.obbenor.woodstock.mailbox.repository;

import com.obbenor.woodstock.mailbox.router.Rule;

import java.util.ArrayList;
import java.util.List;

/**
 * What a mailbox delete removed (or, for a trial run, would remove): mailboxes, messages, routing
 * rules, permissions and virtual roots.
 */
public class DeleteReport {
    private final List mailboxes = new ArrayList();
    private final List messages = new ArrayList();
    private final List rules = new ArrayList();
    private final List permissions = new ArrayList();
    private final List virtualRoots = new ArrayList();

    public void addMailbox(Mailbox mailbox) {
        mailboxes.add(mailbox);
    }

    public void addMessage(Message message) {
        messages.add(message);
    }

    public void addRule(Rule rule) {
        rules.add(rule);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void addVirtualRoot(VirtualRoot root) {
        virtualRoots.add(root);
    }

    public Mailbox[] getMailboxes() {
        return (Mailbox[]) mailboxes.toArray(new Mailbox[mailboxes.size()]);
    }

    public Message[] getMessages() {
        return (Message[]) messages.toArray(new Message[messages.size()]);
    }

    public Rule[] getRules() {
        return (Rule[]) rules.toArray(new Rule[rules.size()]);
    }

    public VirtualRoot[] getVirtualRoots() {
        return (VirtualRoot[]) virtualRoots.toArray(new VirtualRoot[virtualRoots.size()]);
    }
}
