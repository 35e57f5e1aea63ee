package com.obbenor.woodstock.mailbox.router;

/**
 * When a routing rule is evaluated: "ASAP", as soon as a message arrives in a mailbox it selects.
 */
public class Evaluation {
    private final String type;

    public Evaluation(String type) {
        this.type = type;
    }

    public static Evaluation createASAPEvaluation() {
        return new Evaluation("ASAP");
    }

    public String getType() {
        return type;
    }
}
