package com.obbenor.perimeter.util;

/**
 * The Dumpable interface applies to objects that know how to write
 * themselves out to a dump file.
 * 
 * 
 */
public interface Dumpable {
    /**
     * Write object out to a sink.
     * 
     * @param dw the writer object
     */
    public void dump(DumpWriter dw);
}
