package com.obbenor.woodstock.mailbox.router;

/**
 * What a routing rule is for.
 */
public class RuleDescription {
    private final String description;

    public RuleDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
