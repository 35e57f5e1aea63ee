// Stand-in for the SSH server's unsigned 32-bit protocol integer (com.maverick.util); the server is a host program no registry serves.
package com.maverick.util;

public class UnsignedInteger32 {
    private final long value;

    public UnsignedInteger32(long value) {
        if (value < 0 || value > 0xFFFFFFFFL)
            throw new NumberFormatException(value + " is not an unsigned 32-bit value");
        this.value = value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
