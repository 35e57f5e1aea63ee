// Stand-in for the SSH server's unsigned 64-bit protocol integer (com.maverick.util), holding offsets and sizes below 2^63.
package com.maverick.util;

public class UnsignedInteger64 {
    private final long value;

    public UnsignedInteger64(long value) {
        if (value < 0)
            throw new NumberFormatException(value + " is not an unsigned value");
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
