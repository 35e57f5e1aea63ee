package com.obbenor.security.provider;

import java.security.SecureRandom;

/**
 * The node's source of secure random numbers.
 */
public class SCIRandom {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The shared, seeded generator. */
    public static SecureRandom getRandom() {
        return RANDOM;
    }

    /** A new generator that seeds itself on first use. */
    public static SecureRandom getRandomWithoutSeed() {
        return new SecureRandom();
    }
}
