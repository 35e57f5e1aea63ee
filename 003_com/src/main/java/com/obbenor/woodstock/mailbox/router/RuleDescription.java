package com.obbenor.woodstock.mailbox.router;

/**
 * What a routing rule is for.
 */
public class RuleDescription {
    private final String description;
    private java.sql.Date created;
    private String createdBy;

    public RuleDescription(String description) {
        this.description = description;
    }

    /** The description of a rule that the user made on that day. */
    public RuleDescription(String description, java.sql.Date created, String createdBy) {
        this.description = description;
        this.created = created;
        this.createdBy = createdBy;
    }

    public String getDescription() {
        return description;
    }
}
