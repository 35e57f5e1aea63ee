package com.obbenor.woodstock.services.oftp.io;

/**
 * A writer that also computes the hash of the file it stored (OFTP 2.0 signed EERP).
 */
public interface IOFTPFileHashProvider {

    /** The hash of the file as stored, once it is closed. */
    byte[] getFileHash();
}
