package com.obbenor.woodstock.services.oftp.io;

/**
 * Reader of the OFTP exchange buffers of a virtual file.
 */
public interface IOFTPReader {

    /** The ASCII names of the control characters 0 to 31, each padded to three characters, for traces. */
    String[] ASC0_31 = { "NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS ", "HT ", "LF ", "VT ", "FF ",
            "CR ", "SO ", "SI ", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM ", "SUB", "ESC",
            "FS ", "GS ", "RS ", "US " };
}
