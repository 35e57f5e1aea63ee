package com.obbenor.woodstock.mailbox.repository;

/**
 * Extractable or not, by a flag.
 */
public class Extractable extends Extractability {
    private final boolean state;

    public Extractable(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    public int getPolicy() {
        return theExtractablePolicy;
    }

    public boolean isExtractable() {
        return state;
    }
}
