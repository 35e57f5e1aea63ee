package com.obbenor.woodstock.services.oftp.io;

import java.io.IOException;

import com.obbenor.woodstock.common.audit.IAudit;

/**
 * Reader of the OFTP exchange buffers of a virtual file.
 */
public interface IOFTPReader {

    /** The ASCII names of the control characters 0 to 31, each padded to three characters, for traces. */
    String[] ASC0_31 = { "NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS ", "HT ", "LF ", "VT ", "FF ",
            "CR ", "SO ", "SI ", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM ", "SUB", "ESC",
            "FS ", "GS ", "RS ", "US " };

    /** The audit group the reader logs to. */
    void setAudit(IAudit audit, String groupID);

    /** The next exchange record to send, null at the end of the file. */
    byte[] readExchangeRecord() throws IOException;

    void close() throws IOException;

    /** The records read (of a file of fixed or variable records). */
    int recordCount();

    /** The octets read. */
    long unitCount();

    /** The octets a record read gives at most, by which the restart position goes on. */
    long getMax_stream_chunk_size_bytes();
}
