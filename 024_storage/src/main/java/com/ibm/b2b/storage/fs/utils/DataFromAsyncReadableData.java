/*
 * Exposes a FileSystemReadableData as a Data whose value is a blocking InputStream over its
 * asynchronous readable channel, so the data can be consumed only once.
 */
package com.ibm.b2b.storage.fs.utils;

import com.ibm.b2b.storage.core.spi.Data;
import com.ibm.b2b.storage.core.spi.MetaData;
import com.ibm.b2b.storage.core.spi.ReadableData;
import com.ibm.b2b.storage.core.spi.exception.FileOpenException;
import com.ibm.b2b.storage.core.spi.exception.RepeatedReadException;
import com.ibm.b2b.storage.core.spi.exception.StoreCipherException;
import com.ibm.b2b.storage.fs.providers.filesystem.FileSystemReadableData;

import java.io.InputStream;
import java.nio.channels.Channels;

/**
 * Class facilitates only getValue() call on ReadableData and hence supports
 * only one read per data.
 */

public class DataFromAsyncReadableData implements Data {

    private final int bufferSize;
    private final FileSystemReadableData readableData;
    private boolean alreadyRead = false;

    public DataFromAsyncReadableData(ReadableData readableData, int bufferSize) {     
        // The cast throws ClassCastException for any ReadableData that is not a
        // FileSystemReadableData.
        this.readableData = (FileSystemReadableData) readableData;
        this.bufferSize = bufferSize;
    }


    @Override
    public InputStream getValue() throws StoreCipherException, FileOpenException {
        // A second call throws RepeatedReadException, consistent with allowsRepeatableRead
        // returning false.
        if (alreadyRead)
            throw new RepeatedReadException();
        alreadyRead = true;
        // The async channel is wrapped in a ReadableAsynchronousChannel with the configured buffer
        // size, and Channels.newInputStream turns that into a blocking stream.
        return Channels.newInputStream(new ReadableAsynchronousChannel(readableData.getAsyncReadableByteChannel(), bufferSize));
    }
    
    public boolean allowsRepeatableRead() {
        return false;
    }
    
    @Override
    public MetaData getMetaData() {
        return readableData.getMetaData();
    }


}
