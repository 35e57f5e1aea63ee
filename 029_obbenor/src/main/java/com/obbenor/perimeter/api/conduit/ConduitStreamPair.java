package com.obbenor.perimeter.api.conduit;

import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.gmm.BufferAllocationException;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * This class wraps a TwoWayConduit or similar object
 * so that all the data it receives form the conduit can be accessed
 * via an InputStream, and all data that needs to be written
 * to the conduit can be placed on the conduit via an OutputStream.
 *
 *
 * Once created:
 *
 * To send data:
 *      write bytes to the OutputStream via getOutputStream().
 * To send EOF:
 *      shutdownOutputStream().
 * To receive data:
 *      Read bytes from the InputStream via getInputStream().
 * To shutdown reading:
 *      shutdownInputStream().
 *
 */
public class ConduitStreamPair
    implements TransferAgent,
               Dumpable
{

    /** The class name. */
    private static final String CLASS_NAME = "ConduitStreamPair";

    /** The LOG. */
    static final Logger LOG = PlatformFactory.getLogger();

    /** The In stream. */
    private final ConduitInputStream inStream;

    /** The Out stream. */
    private final ConduitOutputStream outStream;

    /** The Real conduit. */
    final DataConduitApiImpl realConduit;

    /** The Log name. */
    private final String logName;

    /** The default max buffer size */
    public static final long DEFAULT_MAX_BUFFER_SIZE = 32 * 1024;

    /** The outbound buffer size. */
    int maxBuffSize;

    /** The default time after which a poll attempt times out. */
    int pollLength = 100;

    /** Reason the conduit was closed */
    private CloseCode closeReason = CloseCode.NOT_CLOSING;


    /**
     * Constructs a new "conduit stream pair"
     *
     * @param realConduit the real conduit
     */
    public ConduitStreamPair(final DataConduit realConduit,
                             final String logName)
    {
        // The cast throws ClassCastException for any DataConduit that is not a DataConduitApiImpl,
        // because the streams reach into its closeReason field.
        this.realConduit = (DataConduitApiImpl) realConduit;
        this.inStream = new ConduitInputStream();
        this.outStream = new ConduitOutputStream();
        // Registers this pair as the agent so closed() records the close reason; interest in send
        // and receive is switched off because the streams call receive and send directly.
        this.realConduit.setAgent(this);
        this.realConduit.wantToSend(false);
        this.realConduit.wantToReceive(false);

        // Built after setAgent, so the peer info of the conduit is included in every log line
        // through toString.
        this.logName = logName + ":" + realConduit.getPeerInfo();

        long maxBufferSize = Configuration.getInstance().
            getMemSizeProperty("conduitStreamPair.bufferSize",
                               DEFAULT_MAX_BUFFER_SIZE);
        // The configured size is narrowed to int, so a value above Integer.MAX_VALUE would wrap;
        // the default gives 32768 bytes per outbound buffer.
        this.maxBuffSize = (int)maxBufferSize;
    }


    /**
     * This closes the internal InputStream so that it can no longer be read.
     */
    public final void shutdownInputStream()
    {
        this.inStream.close();
    }


    /**
     * Gets the resulting InputStream for the Conduit.
     *
     * @return the InputStream you can use.
     */
    public final InputStream getInputStream()
    {
        return this.inStream;
    }


    /**
     * This closes the OutputStream so it can no longer be written to.
     * You must do this to shutdown output stream.
     */
    public final void shutdownOutputStream()
    {
        this.outStream.close();
    }


    /**
     * Gets the resulting OutputStream for the Conduit.
     *
     * @return the OutputStream you can use.
     */
    public final OutputStream getOutputStream()
    {
        return this.outStream;
    }


    /**
     * Closes the stream pair using a code of NORMAL_CLOSE.
     */
    public void close()
    {
        close(CloseCode.NORMAL_CLOSE);
    }


    /**
     * Closes the stream pair.
     *
     * @param rc The close reason.
     */
    public void close(CloseCode rc)
    {
        this.realConduit.close(rc);
    }


    /**
     * Allow polling to be done on inputstream, e.g. not through read.
     */
    public void usePoll()
    {
        // Applies the current pollLength, 100 ms unless setTimeout changed it, so receive can
        // return null instead of blocking.
        this.realConduit.setTimeout(pollLength);
    }


    /**
     * Sets the timeout used for polling.
     *
     * @param theLength The timeout in milliseconds.
     */
    public void setTimeout(int theLength)
    {
        // Stored as well as applied so the InterruptedIOException message reports the timeout in
        // force.
        this.pollLength = theLength;
        this.realConduit.setTimeout(theLength);
    }


    /**
     * Just a toString implementation.
     *
     * @return the string
     */
    public String toString()
    {
        return this.logName == null
               ? super.toString()
               : CLASS_NAME + "{" + this.logName + "}";
    }


    ///////////////////////////////////////////////////////
    // The TransferAgent implemented methods
    ///////////////////////////////////////////////////////

    /**
     * Invoked when the Conduit is ready to send.  Does nothing.
     */
    public void canSend()
    {
    }


    /**
     * Invoked when the Conduit is ready to receive.  Does nothing.
     */
    public void canReceive()
    {
    }


    /**
     * Gets notification that the Conduit has been closed.
     *
     * @param reasonCode The reason it closed.
     */
    public void closed(final CloseCode reasonCode)
    {
        if(ConduitStreamPair.LOG.isDebugEnabled())
            {
                ConduitStreamPair.LOG.debug
                    (this + ".closed(" + reasonCode + ")");
            }

        // Recorded only for dump output; the read paths consult the conduit's own closeReason
        // instead.
        this.closeReason = reasonCode;
    }


    ///////////////////////////////////////////////////////
    // Input Stream
    ///////////////////////////////////////////////////////


    /**
     * Implements an InputStream from a Conduit
     * by using receive on the ultimate and underlying Conduit.
     *
     */
    protected class ConduitInputStream
        extends InputStream
        implements Dumpable
    {
        /** True if close was called. */
        private boolean isClosed;

        /** The current Byte buffer. */
        ByteBuffer currentByteBuffer;

        /** The one element array. */
        private final byte[] oneElementArray = new byte[1];

        /** The read total. */
        private long readTotal;


        /**
         * Read bytes from the underlying conduit directly into the dataArray.
         * Or in certain cases, read from the current ByteBuffer.
         *
         * @param dataArray the data array
         * @param offset the offset
         * @param length the length
         * @return the number of bytes read
         * @throws java.io.IOException upon input error or if the closeReason
         * from the Conduit was set to a code that does
         * not correspond to input being shutdown.
         */
        public int read(byte[] dataArray, int offset, int length)
            throws IOException
        {
            int count;

            try
                {
                    // Blocks until a non-empty buffer is present, or throws on close or timeout.
                    prepareCurrentByteBuffer();
                }
            catch(ClosedConduitException cce)
                {
                    // We may have a reason that the underlying and superordinate
                    // Conduit layer closed, which we can now pass up to the user of this stream.
                    // If it is not EOF, then we'll throw the IOException.
                    if(ConduitStreamPair.this.realConduit.closeReason.isReceivingInboundClosed()
                       && !ConduitStreamPair.this.realConduit.closeReason.isReceivingOutboundClosed())
                        {
                            if(ConduitStreamPair.LOG.isDebugEnabled())
                                ConduitStreamPair.LOG.debug(this + ".read() - Read EOF");
                            return -1;
                        }
                    else
                        {
                            if(ConduitStreamPair.LOG.isDebugEnabled())
                                ConduitStreamPair.LOG.debug(this + ".read() - Read IOE: " + cce);
                            throw cce;
                        }
                }

            // Bytes read are measured from the position change rather than from numBytesToRead, so
            // a buffer flipped by another user is still counted correctly.
            final int originalPosition = this.currentByteBuffer.position();
            final int numBytesToRead = Math.min(length,
                                                this.currentByteBuffer.remaining());

            this.currentByteBuffer.get(dataArray,
                                       offset,
                                       numBytesToRead);

            // Be careful if they do ByteBuffer.flip, the Buffer is used
            // as an output target.  We handle limit correctly, but not fillLevel
            // So we just check the position before and after to determine how much we've read
            count = this.currentByteBuffer.position() - originalPosition;

            if(ConduitStreamPair.LOG.isDebugEnabled())
                ConduitStreamPair.LOG.debug(this + ".read() - Read " + count + " bytes");

            // A drained buffer is released at once so the next read fetches a fresh one and no
            // emptied buffer is held.
            if(this.currentByteBuffer.remaining() == 0)
                {
                    this.currentByteBuffer.release();
                    this.currentByteBuffer = null;
                }

            return count;
        }


        /**
         * Read a single byte.
         *
         * @return the value of the read, or -1 upon EOF
         * @throws java.io.IOException upon error.
         */
        public int read()
            throws IOException
        {
            int numBytesRead;
            int result;

            numBytesRead = read(this.oneElementArray, 0, 1);

            // Masking maps the signed byte to 0..255 so a data byte of 0xFF is not mistaken for
            // the -1 EOF value.
            if (numBytesRead < 0) result = -1;
            else
                result = ((int)this.oneElementArray[0]) & 0xFF;

            return result;
        }


        /**
         * Read the full buffer.
         *
         * @param dataArray the data area
         * @return the number of bytes actually read
         * @throws java.io.IOException upon input error
         * or if the closeReason
         * from the Conduit was set to a code that does
         * not correspond to input being shutdown.
         */
        public int read(byte[] dataArray)
            throws IOException
        {
            return read(dataArray, 0, dataArray.length);
        }




        /**
         * Can't mark the stream.
         *
         * @return always false
         */
        public boolean markSupported()
        {
            return false;
        }


        /**
         * toString implementation.
         *
         * @return the string
         */
        public String toString()
        {
            return ConduitStreamPair.this.toString() + "-is";
        }



        /**
         * Available - returns the number of bytes available to read
         * using an InputStream.
         * e.g. from the current buffer, or by polling the underlying
         * Conduit.
         *
         * @return the number of bytes
         * @throws java.io.IOException if it occurs
         * or if the closeReason
         * from the Conduit was set to a code that does
         * not correspond to input being shutdown.
         */
        public int available()
            throws IOException
        {
            // If we have data, we're done
            if(this.currentByteBuffer != null
               && this.currentByteBuffer.remaining() > 0)
                return this.currentByteBuffer.remaining();

            // Do a poll, but turn a ClosedConduitException into 0 (not EOF yet)
            try
                {
                    // Only reached when the current buffer is null or empty, so overwriting it
                    // loses no data; a null result means nothing is ready and 0 is returned.
                    this.currentByteBuffer = ConduitStreamPair.this.realConduit.poll();
                }
            catch(ClosedConduitException cce)
                {
                    // We may have a reason that the underlying and superordinate
                    // Conduit layer closed, which we can now pass up to the user of this stream.
                    // If it is not EOF, then we'll throw the IOException.
                    if(ConduitStreamPair.this.realConduit.closeReason.isReceivingInboundClosed()
                       && !ConduitStreamPair.this.realConduit.closeReason.isReceivingOutboundClosed())
                        {
                            return 0;
                        }
                    else
                        {
                            throw cce;
                        }
                }

            if(this.currentByteBuffer != null)
                this.readTotal += this.currentByteBuffer.remaining();

            return (this.currentByteBuffer == null) ? 0 : this.currentByteBuffer.remaining();
        }


        /**
         * Prepare current byte buffer.
         *
         * @throws java.io.IOException the iO exception
         */
        private void prepareCurrentByteBuffer()
            throws IOException
        {
            // If nothing to read, read more data from our Conduit.
            while(this.currentByteBuffer == null
                  || this.currentByteBuffer.remaining() == 0)
                {
                    this.currentByteBuffer = ConduitStreamPair.this.realConduit.receive();

                    // A null from receive means the poll timeout set by usePoll or setTimeout
                    // expired; it becomes InterruptedIOException so callers can retry, as opposed
                    // to EOF or closure.
                    if(this.currentByteBuffer == null)
                        {
                            if(ConduitStreamPair.LOG.isDebugEnabled())
                                ConduitStreamPair.LOG.debug(this + ".prepareCurrentByteBuffer() -- read timeout.");
                            throw new InterruptedIOException("Did not get buffer in "
                                                             + ConduitStreamPair.this.pollLength
                                                             + " ms");
                        }

                    this.readTotal += this.currentByteBuffer.remaining();

                    // Empty buffers from the conduit are released and the loop goes on, so read
                    // never returns 0 for a non-zero request.
                    if(this.currentByteBuffer.remaining() == 0)
                        {
                            this.currentByteBuffer.release();
                            this.currentByteBuffer = null;
                        }
                }
        }


        /**
         * Close the inbound stream and shutdown inbound flow on the underlying Conduit.
         */
        public void close()
        {
            if(ConduitStreamPair.LOG.isDebugEnabled())
                ConduitStreamPair.LOG.debug(this + ".close() - Closing.");

            // Repeated close calls are ignored so SHUTDOWN_INPUT is sent to the conduit only once.
            if(this.isClosed == true)
                return;

            // TODO Should we close() the underlying ByteStream if
            // operating from it?  and release the Byte Buffer?
            this.isClosed = true;
            ConduitStreamPair.this.realConduit.close(CloseCode.SHUTDOWN_INPUT);
        }


        /**
         * Implements dump for the Dumpable interface.
         *
         * @param dw The place to put member info.
         */
        public void dump(DumpWriter dw)
        {
            dw.startBlock("CSP$InputStream");
            dw.print("isClosed", isClosed);
            dw.dump("currentByteBuffer", this.currentByteBuffer);
            dw.endBlock();
        }
    }




    /**
     * A class that implements an output stream on top of a
     * DataConduit.
     * Written bytes are copied into ByteBuffers of at most maxBuffSize
     * bytes each, which are sent to the conduit.
     * <P>
     * Writes of zero length send nothing to the Conduit.
     * <P>
     *
     */
    protected class ConduitOutputStream
        extends OutputStream
        implements Dumpable
    {
        /** The one element array. */
        private final byte[] oneElementArray = new byte[1];

        /**
         * Tracks position of data written
         * to stream so it can be set on the ByteBuffer
         */
        private long totalWritten;

        private boolean isClosed;


        /**
         * Write the data array to the Conduit.
         * <p>
         * If the length is zero, then
         * nothing happens.
         *
         * @param dataArray the data array
         * @param offset the offset into the dataArray
         * @param length the number of bytes to send from the data array
         * @throws java.io.IOException the iO exception
         */
        public void write(final byte[] dataArray,
                          final int offset,
                          final int length)
            throws IOException
        {
            final String METHOD_NAME = "write";

            if(ConduitStreamPair.LOG.isDebugEnabled())
                ConduitStreamPair.LOG.debug(this + "." + METHOD_NAME + "() - writing " + length + " bytes");

            // Zero or negative lengths send nothing, and no empty buffer is ever posted to the
            // conduit.
            if (length > 0)
                {
                    int read = 0;
                    while(read < length)
                        {
                            try
                                {
                                    // Splits large writes into chunks; with maxBuffSize 32768, a
                                    // 70000-byte write sends buffers of 32768, 32768 and 4464
                                    // bytes.
                                    final int curr = Math.min(ConduitStreamPair.this.maxBuffSize, length - read);
                                    final ByteBuffer outbuf = ByteBuffer.blockingAllocate(curr);
                                    outbuf.put(dataArray, offset + read, curr);
                                    // Flipped so the conduit reads from position 0 up to the bytes
                                    // just copied in.
                                    outbuf.flip();

                                    // Post the position of the data so that consumers
                                    // of this stream know where in the stream
                                    // this data resides
                                    // once we call send(), the buffer could be modified
                                    // by some other thread so don't use it after send returns
                                    outbuf.setStreamOffset(this.totalWritten);
                                    // Counters are advanced before send, so after a failed send
                                    // totalWritten already includes that chunk.
                                    read += curr;
                                    this.totalWritten += curr;
                                    ConduitStreamPair.this.realConduit.send(outbuf);
                                }
                            catch (BufferAllocationException bae)
                                {
                                    // An allocation failure resets the whole conduit rather than
                                    // just this stream, and the caller gets a
                                    // ClosedConduitException carrying CONNECTION_RESET.
                                    ConduitStreamPair.this.realConduit.close(CloseCode.CONNECTION_RESET);
                                    LOG.error(bae.getMessage(), bae);
                                    throw new ClosedConduitException("Resource allocation failure",
                                                                     CloseCode.CONNECTION_RESET);
                                }
                        }
                }
        }


        /** Sends the full buffer. */
        public void write(final byte[] b)
            throws IOException
        {
            write(b, 0, b.length);
        }


        /**
         * write a single byte.
         *
         * @param val
         * @throws java.io.IOException
         */
        public void write(final int val)
            throws IOException
        {
            // Only the low 8 bits of val are written, as OutputStream requires.
            this.oneElementArray[0] = (byte) val;
            write(this.oneElementArray, 0, 1);
        }


        /**
         * Does nothing.
         *
         * @throws java.io.IOException
         */
        public void flush()
            throws IOException
        {
        }


        /**
         * Closes the output stream thru the
         * underlying conduit so the
         * stream will be closed with CloseCode.EOF
         */
        public void close()
        {
            if(ConduitStreamPair.LOG.isDebugEnabled())
                ConduitStreamPair.LOG.debug(this + ".close() - Closing.");

            // Guards against closing twice, so EOF is signalled to the conduit only once.
            if (this.isClosed == true)
                return;

            // TODO Should we close() the underlying ByteStream if
            // operating from it?  and release the Byte Buffer?
            this.isClosed = true;
            // Closing the output sends EOF but leaves the input stream open for reading.
            ConduitStreamPair.this.realConduit.close(CloseCode.EOF);
        }


        /**
         * Return toString of the parent, with -os appended.
         * @return the output stream toString.
         */
        public String toString()
        {
            return ConduitStreamPair.this.toString() + "-os";
        }


        /** Implements the Dumpable interface. */
        public void dump(DumpWriter dw)
        {
            dw.println("CSP$OutputStream: isClosed:" + this.isClosed);
        }
    }


    ///////////////////////////////////////////////////////
    // For Dump Support
    ///////////////////////////////////////////////////////

    public void dump(DumpWriter dw)
    {
        dw.startBlock(toString());
        dw.dump("closeReason", closeReason);
        dw.print("pollLength", pollLength);
        dw.dump("inStream", inStream);
        dw.dump("outStream", outStream);
        dw.endBlock();
    }


} // class ConduitStreamPair
