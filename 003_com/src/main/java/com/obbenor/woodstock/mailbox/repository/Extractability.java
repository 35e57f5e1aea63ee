package com.obbenor.woodstock.mailbox.repository;

/**
 * How a mailbox message may be extracted: a count of extracts left, a date until which it may be
 * extracted, or a plain on/off state. Each policy is stored in its own extract table.
 */
public abstract class Extractability {
    public static final int theExtractableCountPolicy = 0;
    public static final int theExtractablePolicy = 1;
    public static final int theExtractableUntilPolicy = 2;

    public abstract int getPolicy();

    /** True while the message may be extracted under this policy. */
    public abstract boolean isExtractable();
}
