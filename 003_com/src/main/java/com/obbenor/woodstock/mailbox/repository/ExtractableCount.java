package com.obbenor.woodstock.mailbox.repository;

/**
 * Extractable as long as extracts are left.
 */
public class ExtractableCount extends Extractability {
    private int count;

    public ExtractableCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPolicy() {
        return theExtractableCountPolicy;
    }

    public boolean isExtractable() {
        return count > 0;
    }
}
