/*
 * Stand-in for the channel framework's HTTP SPI, which no registry serves: a thin layer over the
 * JDK's com.sun.net.httpserver (see cfw.transport.HTTPChainTransport). Called members only.
 */
package com.ibm.b2b.wsspi.genericbnf;

/** One header of a message: its name and its value as text. */
public class HeaderField {

    private final String name;
    private final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String asString() {
        return value;
    }
}
