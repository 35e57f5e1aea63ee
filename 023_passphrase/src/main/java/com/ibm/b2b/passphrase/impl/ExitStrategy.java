package com.ibm.b2b.passphrase.impl;

/**
 * Lets the exit step be swapped, so a test can replace System.exit without stopping the JVM.
 */
public interface ExitStrategy {

    /**
     * Implement this method using System.exit (or equivalent action for System.exit being a non-valid
     * option in a given run-time).
     * 
     * @param returnCode to use as part of exiting.
     */
    void exit(int returnCode);
}
