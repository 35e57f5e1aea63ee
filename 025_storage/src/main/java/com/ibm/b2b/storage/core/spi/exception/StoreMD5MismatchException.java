/*
 * Signals that a computed MD5 hash differs from the expected one, keeping both hash strings for
 * callers alongside a message that names them.
 */
package com.ibm.b2b.storage.core.spi.exception;

public class StoreMD5MismatchException extends StoreException {

	private static final long serialVersionUID = 1029152948620166787L;

    public String getActualMD5Hash()
    {
        return actualMD5Hash;
    }

    public String getExpectedMD5Hash()
    {
        return expectedMD5Hash;
    }

    private final String expectedMD5Hash;
    private final String actualMD5Hash;

    /**
     * 
     * @param expectedMD5Hash the expected MD5 hash
     * @param actualMD5Hash the actual MD5 hash 
     */
    public StoreMD5MismatchException(String expectedMD5Hash, String actualMD5Hash) {
        // Both hashes appear in the message, e.g. "MD5 hash mismatch between expected ab12 and
        // actual cd34".
        super("MD5 hash mismatch between expected " + expectedMD5Hash + " and actual " + actualMD5Hash);
        this.expectedMD5Hash = expectedMD5Hash;
    	this.actualMD5Hash = actualMD5Hash;
    }

}
