package com.ibm.b2b.msgintfmk.core;

import java.util.UUID;

/**
 * An ID generator that uses UUID.randomUUID
 *
 */
public class UUIDGenerator implements IdGenerator {
    @Override
    public String generateId() {
        // A random UUID in the usual 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }

}
