package com.obbenor.woodstock.services.oftp.io;

/** Reading OFTP commands from a connection; traces name control characters by ASC0_31. */
public interface IOFTPReader {
	/** The ASCII names of the characters 0 to 31, each three characters wide for traces. */
	String[] ASC0_31 = {"NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL", "BS ", "HT ", "LF ", "VT ", "FF ", "CR ", "SO ", "SI ",
			"DLE", "DC1", "DC2", "DC3", "DC4", "NAK", "SYN", "ETB", "CAN", "EM ", "SUB", "ESC", "FS ", "GS ", "RS ", "US "};
}
