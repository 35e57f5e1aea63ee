/*
 * Ends the running JVM through System.exit with the given return code.
 */
package com.ibm.b2b.passphrase.impl;

public class SystemExitExitStrategy implements ExitStrategy {

    /**
     * {@inheritDoc}
     */
    public void exit(int returnCode) {
        System.exit(returnCode);
    }

}
