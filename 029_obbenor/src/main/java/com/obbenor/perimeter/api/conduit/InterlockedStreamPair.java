/*
 * Wraps an input and an output stream so that reads and writes take one shared lock, oneOnly,
 * which lets at most one I/O call through at a time across the pair. Writes cut short by
 * InterruptedIOException are resumed from where they stopped. A separate WaitableBoolean lets
 * callers block in waitForComplete until the TLS handshake callback sets it.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.WaitableBoolean;

import com.certicom.tls.event.TLSHandshakeCompletedEvent;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class InterlockedStreamPair implements TLSHandshakeCompletedListener {
    Logger LOG = PlatformFactory.getLogger();
    private InputStream in;
    private OutputStream rawOut;
    private WaitableBoolean completed = new WaitableBoolean(false);
    /**
     * Shared lock for both wrapped streams; a blocking read holds it, so writes stall until that
     * read returns.
     */
    Object oneOnly = new Object();
    public InterlockedStreamPair(InputStream is, OutputStream os) {
        if ( is == null )
        {
            throw new NullPointerException("is");
        }

        if ( os == null )
        {
            throw new NullPointerException("os");
        }

        in = new InterlockedInput(is);
        rawOut = new InterlockedOutput(os);

    }


    public InputStream getInputStream()
    {
        return in;
    }

    public OutputStream getOutputStream()
    {
        return rawOut;
    }
    
    /**
     * Sleeps 1.5 s and swallows any exception, including interruption.
     */
    public void readDelay() {
        try {
            Thread.sleep(1500);
        } catch (Exception e) {
            // ignore
        }

    }
    public void handshakeCompleted(TLSHandshakeCompletedEvent event) {
        if(LOG.isDebugEnabled()){
            LOG.debug("Handshake completed "+event.toString());
        }
        completed.set(true);
        
    }

    /**
     * Blocks until handshakeCompleted has run; any exception, such as an interrupt, makes it
     * return early without telling the caller.
     */
    public void waitForComplete() {
        try{
            completed.whenTrue(null);
        }catch(Exception e){}
        
    }
    private class InterlockedInput extends FilterInputStream {
        public InterlockedInput(InputStream wrapped) {
            super(wrapped);
        }


        // Waits for any read in progress, then always reports nothing available.
        public int available() throws IOException {
            synchronized (InterlockedStreamPair.this.oneOnly) {
                return 0;
            }
        }


        public int read() throws IOException {
            synchronized (InterlockedStreamPair.this.oneOnly) {
                return super.read();
            }
        }


        public int read(byte[] b, int o, int s) throws IOException {
            synchronized (InterlockedStreamPair.this.oneOnly) {
                 if(LOG.isDebugEnabled()){
                    LOG.debug("doing read ");
                }
               return super.read(b, o, s);
            }
        }

    }

    private class InterlockedOutput extends FilterOutputStream {
        public InterlockedOutput(OutputStream wrapped) {
            super(wrapped);
        }


        /**
         * Retries the same byte after each InterruptedIOException; other IOExceptions propagate.
         */
        public void write(int b) throws IOException {
            while(true){
            try {
                synchronized (InterlockedStreamPair.this.oneOnly) {
                  out.write(b);
                }
                return;
            } catch (InterruptedIOException e) {
                LOG.debug("write interrupt.");
            }
        }
        }


        /**
         * After an interrupted write, skips the bytes already sent. For example, o=0 and s=100
         * with 40 bytes transferred retries with o=40 and s=60.
         */
        public void write(byte[] b, int o, int s) throws IOException {
            while(true){
                try {
                    synchronized (InterlockedStreamPair.this.oneOnly) {
                        out.write(b, o, s);
                    }
                    return;
                } catch (InterruptedIOException e) {
                    o += e.bytesTransferred;
                    s -= e.bytesTransferred;
                 
                }
            }        
        }

    }

}
