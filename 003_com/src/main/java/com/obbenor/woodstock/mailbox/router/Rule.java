package com.obbenor.woodstock.mailbox.router;

/**
 * A routing rule: its id, its description, the pattern of mailboxes it selects, when it is
 * evaluated and the action it takes on the messages of those mailboxes.
 */
public class Rule {
    private String id;
    private RuleDescription description;
    private Pattern pattern;
    private Evaluation evaluation;
    private Action action;

    public Rule() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RuleDescription getDescription() {
        return description;
    }

    public void setDescription(RuleDescription description) {
        this.description = description;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String toString() {
        return id;
    }
}
