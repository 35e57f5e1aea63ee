package com.obbenor.woodstock.mailbox.router;

/**
 * A routing rule: its id, its description and the pattern of mailboxes it selects.
 */
public class Rule {
    private final String id;
    private final RuleDescription description;
    private final Pattern pattern;

    public Rule(String id, RuleDescription description, Pattern pattern) {
        this.id = id;
        this.description = description;
        this.pattern = pattern;
    }

    public String getId() {
        return id;
    }

    public RuleDescription getDescription() {
        return description;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public String toString() {
        return id;
    }
}
