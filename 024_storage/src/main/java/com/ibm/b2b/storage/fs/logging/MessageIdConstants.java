/*
 * Holds the message keys for the two storage warnings that StorageFsLogPortal logs.
 */
package com.ibm.b2b.storage.fs.logging;

class MessageIdConstants
{
    final static String LIFESPAN_OUT_OF_RANGE_WARNING = "B2BC.StorageFS.FileSystemStoreContext.lifespanOutOfRange.warning";
    final static String NON_PREFERRED_CRYPTO_ALG_WARNING = "B2BC.StorageFS.FileSystemStoreContext.nonPreferredCryptoAlg.warning";
}
