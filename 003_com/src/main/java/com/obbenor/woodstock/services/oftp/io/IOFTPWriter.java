package com.obbenor.woodstock.services.oftp.io;

import java.io.IOException;

/**
 * Writer of the OFTP exchange buffers of a virtual file being received: it stores the records of
 * the data commands and counts them.
 */
public interface IOFTPWriter {

    /** Ends the file: what is still buffered is stored. */
    void close() throws IOException;

    /** The records written (of a file of fixed or variable records). */
    int recordCount();

    /** The octets written in this transfer. */
    long unitCount();
}
