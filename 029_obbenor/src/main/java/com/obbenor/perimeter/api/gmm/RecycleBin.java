/*
 * Pools spare byte arrays for reuse. recycle zero-fills an array and stores it as a map key,
 * getBuffer claims one by removing it, and makeEmpty drops them all. Arrays hash by identity, so
 * only the same array instance counts as a duplicate.
 */
package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public final class RecycleBin implements IRecycleBin {
    private static final Logger LOG =  PlatformFactory.getLogger();

    private final Map<byte[], Object> contents = new ConcurrentHashMap<byte[], Object>();
    private final Object value = new Object();

    public boolean recycle(final byte[] buffer) {
        Arrays.fill(buffer, 0, buffer.length, ((byte)0));
        // The duplicate array has already been zeroed by this point.
        final boolean alreadyPresent = (contents.put(buffer,value) != null);
        if (alreadyPresent) {
            LOG.error("ImprovedRecyclingAllocationStrategy$RecycleBin.recycle attempted to recycle a duplicate byte array with length ["+buffer.length+"].", new Exception("STACK OF RECYCLER"));
            return false;
        }

       return true;
    }
    /**
     * Returns an array of whatever length was pooled, or null when the bin is empty.
     */
    public byte[] getBuffer() {
       for (byte[] b : contents.keySet()) {
            // only the thread that actually removes the entry may hand it out
            if ( contents.remove(b) != null) {
                return b;
            }
         }
         return null;
    }

    public void makeEmpty() {
        contents.clear();
    }

    @Override
    public String toString() {
        return "RecycleBin[size:"+contents.size()+"]";
    }

}
