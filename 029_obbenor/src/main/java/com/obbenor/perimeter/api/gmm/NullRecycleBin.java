package com.obbenor.perimeter.api.gmm;

public final class NullRecycleBin implements IRecycleBin {
    public boolean recycle(final byte[] buffer){
        // no recycling
        return false;
    }
    public byte[] getBuffer(){
        // never any buffers, requires allocation
        return null;
    }   
    public void makeEmpty(){
        // nothing to clear.
    }   
}
