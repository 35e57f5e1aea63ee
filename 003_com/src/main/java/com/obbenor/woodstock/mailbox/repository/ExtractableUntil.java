package com.obbenor.woodstock.mailbox.repository;

import java.sql.Timestamp;

/**
 * Extractable until a date.
 */
public class ExtractableUntil extends Extractability {
    private final Timestamp untilDate;

    public ExtractableUntil(Timestamp untilDate) {
        this.untilDate = untilDate;
    }

    public Timestamp getUntilDate() {
        return untilDate;
    }

    public int getPolicy() {
        return theExtractableUntilPolicy;
    }

    public boolean isExtractable() {
        return untilDate != null && untilDate.getTime() > System.currentTimeMillis();
    }
}
