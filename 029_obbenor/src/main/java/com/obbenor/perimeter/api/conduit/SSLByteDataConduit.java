/*
 * Layers TLS over an existing data conduit, showing the application agent a plain DataConduit
 * while this object is itself the TransferAgent of an SSLByteConduit built over the real conduit.
 * Raw records pass through the byte conduit's clear streams, and an SSLNioWrapper over those
 * streams gives the plaintext streams used by send and receive. Until handshakeCompleted sets
 * handshakeDone, canReceive and canSend drive the handshake themselves and only record the
 * application's wantToSend/wantToReceive interest, which is applied when the handshake ends.
 * Plaintext that appears during the handshake is held as handshakeBuffer, and data still
 * decryptable when the real conduit closes is kept in lastBuffers. Both are handed out by receive
 * before any new read. Agent callbacks and closes run on the real conduit's scheduler, and
 * closeSync orders receive against closing.
 */
package com.obbenor.perimeter.api.conduit;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;
import com.certicom.tls.event.TLSHandshakeCompletedEvent;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.api.Agent;
import com.obbenor.perimeter.api.CloseCode;
import com.obbenor.perimeter.api.ClosedConduitException;
import com.obbenor.perimeter.api.ContextRunnable;
import com.obbenor.perimeter.api.DataConduit;
import com.obbenor.perimeter.api.PerimeterServices;
import com.obbenor.perimeter.api.Scheduler;
import com.obbenor.perimeter.api.SessionToken;
import com.obbenor.perimeter.api.TransferAgent;
import com.obbenor.perimeter.api.gmm.BufferAllocationException;
import com.obbenor.perimeter.api.gmm.ByteBuffer;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.ssl.TLSInitException;
import com.obbenor.perimeter.ssl.TLSParms;
import com.obbenor.perimeter.util.DumpWriter;
import com.obbenor.perimeter.util.Dumpable;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Acts both ways at once: a DataConduit for the application agent above, and a TransferAgent and
 * handshake listener for the TLS layer below.
 */
public class SSLByteDataConduit implements DataConduit, TransferAgent,
        TLSHandshakeCompletedListener, Dumpable {
    static final Logger LOG = PlatformFactory.getLogger();

    /**
     * Copied from the real conduit during init; setPeerInfo can replace it later.
     */
    private PeerInfo pInfo;

    /**
     * Application agent; stays null until a constructor or setAgent supplies it, and handshake
     * traffic is only requested once it is set.
     */
    TransferAgent agent;
    /**
     * Raw side of the byte conduit: carries TLS records, or cleartext once SSL has been turned off
     * for a direction.
     */
    private OutputSSLIO clearOs;
    private InputSSLIO clearIs;
    /**
     * Plaintext side of the TLS wrapper; reads and writes on these are done while holding the
     * wrapper's monitor.
     */
    private OutputSSLIO wrapperOs;
    private InputSSLIO wrapperIs;
    /**
     * Running count of bytes handed out by receive, the handshake buffer included; it is only used
     * for logging.
     */
    public long grandTotal;
    public static final ByteBuffer CCC_OFF = ByteBuffer.wrapInternal("<CCC_OFF>"
            .getBytes());
    /**
     * Bit for turnSSLOff that makes receive read clearIs directly instead of decrypting.
     */
    public static final int SSL_RECEIVE_OFF = 1; // set the last bit
    /**
     * Bit for turnSSLOff that makes send write to clearOs directly instead of encrypting.
     */
    public static final int SSL_SEND_OFF = 2; // set the next to last bit

    /**
     * OR of the SSL_*_OFF bits; bits are only ever added.
     */
    private int sslEnableFlags;
    /**
     * Makes the discard-on-alert branch of a cleartext receive run at most once.
     */
    private boolean seenAlert;

    private SSLByteConduit sslByteConduit;

    private DataConduitApiImpl dataConduit;
    // handshakeDone is set to true in handshake listener
    private final SynchronizedBoolean handshakeDone = new SynchronizedBoolean(
            false);
    /**
     * Lock that keeps the recording of wtrFlag in wantToReceive from interleaving with the
     * pre-handshake read in canReceive.
     */
    private final Object handshakeDoneSync = new Object();
    /**
     * Set when receive hands handshakeBuffer out; from then on the caller owns it, and
     * releaseBuffers leaves it alone.
     */
    private final SynchronizedBoolean handshakeBufferTaken = new SynchronizedBoolean(
            false);
    private final SynchronizedBoolean inputClosed = new SynchronizedBoolean(
            false);
    private final SynchronizedBoolean outputClosed = new SynchronizedBoolean(
            false);
    /**
     * Its previous value is returned by set, which lets send act on only the first write failure.
     */
    private final SynchronizedBoolean gotIOExceptionWriting = new SynchronizedBoolean(
            false);
    /**
     * Plaintext that came out of the read canReceive makes to advance the handshake; the next
     * receive returns it first.
     */
    private ByteBuffer handshakeBuffer;
    /**
     * Send interest from the application, recorded even before the handshake and applied to the
     * byte conduit when it completes.
     */
    private SynchronizedBoolean wtsFlag = new SynchronizedBoolean(false);
    /**
     * Receive interest from the application; it is read on scheduler threads, and it is applied at
     * handshake completion.
     */
    private volatile boolean wtrFlag;
    /**
     * Optional listener from the TLS parameters, called after this object's own handling of
     * handshake completion.
     */
    TLSHandshakeCompletedListener handshakeListener;
    SSLNioWrapper wrapper;
    /**
     * Size of each buffer receive allocates, and the most bytes one lowLevelRead gathers.
     */
    private static final int bufSize = ByteBuffer.getBasicSize() * 3;

    /**
     * Set when a TLS read returns -1; it ends the read loop and leads receive to close the agent
     * with EOF.
     */
    private final SynchronizedBoolean seenEOFfromCrypto = new SynchronizedBoolean(
            false);

    /**
     * Set by closed once the real conduit reports EOF or FULL_CLOSE and the remaining data has
     * been drained.
     */
    private final SynchronizedBoolean gotClosedEOFfromRealConduit = new SynchronizedBoolean(
            false);
    /**
     * Serialises receive, closed and immediateCloseAgent. Java monitors are reentrant, so closed
     * can drain by calling receive while it holds this lock.
     */
    private final Object closeSync = new Object();

    private String logName = "SSLByteDataConduit";
    /**
     * Logging and diagnostic context; it is loaded into the MDC, given to the real conduit and
     * carried into each scheduled task.
     */
    private final Map<String, Object> context = new HashMap<String, Object>();
    private SessionToken sessionToken;
    public static final String SESSION_ID = "SESSION_ID";
    public static final String ADAPTER_TYPE = "ADAPTER_TYPE";
    public static final String ADAPTER_NAME = "ADAPTER_NAME";
    public static final String REMOTE_IP = "REMOTE_IP";
    public static final String PROTOCOL = "PROTOCOL";
    public static final String SESSION_TOKEN = "SESSION_TOKEN";

    /**
     * Decrypted buffers drained at close. Each receive takes one, and the agent is closed only
     * after the last one is gone.
     */
    private LinkedList lastBuffers = new LinkedList();
    /**
     * While true, scheduleCloseAgent does nothing, so internal calls to receive (the handshake
     * read, the close drain) cannot close the agent partway through.
     */
    private boolean dontCloseAgentNow;

    private static final boolean DONT_LOG_ERRORS = false;

    public void putProperty(String name, String value) {
        context.put(name, value);
    }

    /**
     * Only keys whose values are Strings can be read here; the entry under SESSION_TOKEN holds a
     * SessionToken.
     */
    public String getProperty(String name) {
        return (String) context.get(name);
    }

    /**
     * The PerimeterServices argument is not used by any constructor; the optional Properties seed
     * the context.
     */
    public SSLByteDataConduit(DataConduit dataConduit,
            final TLSParms parms, PerimeterServices perimeterServ,
            TransferAgent agent, Properties context) throws IOException,
            TLSInitException {
        this.init(dataConduit, parms, agent, context);
    }

    public SSLByteDataConduit(DataConduit dataConduit,
            final TLSParms parms, PerimeterServices perimeterServ,
            TransferAgent agent) throws IOException, TLSInitException {
        this.init(dataConduit, parms, agent, null);

    }

    /**
     * No agent is set here, so no handshake traffic is requested until setAgent is called.
     */
    public SSLByteDataConduit(DataConduit dataConduit,
            final TLSParms parms, PerimeterServices perimeterServ)
            throws TLSInitException {
        this.init(dataConduit, parms, null, null);
    }

    /**
     * The real conduit must be a DataConduitApiImpl, because the cast here fails for any other
     * DataConduit. A null conduit is rejected before anything is set up.
     */
    private void init(DataConduit dataConduit,
            final TLSParms parms, TransferAgent agent, Properties initialContext) throws TLSInitException {
        if (dataConduit == null) {
            throw new IllegalArgumentException("Invalid data conduit");
        }
        this.dataConduit = (DataConduitApiImpl) dataConduit;
        // Both directions of the real conduit are switched off here; the byte conduit built below
        // requests traffic once an agent exists.
        this.dataConduit.wantToReceive(false);
        this.dataConduit.wantToSend(false);
        if (LOG.isDebugEnabled()) {
            LOG.debug(getName() + "<init>([tls]) - Setting up the Reader");
        }

        this.agent = agent;
        // Initial properties are merged before setSessionToken, so the context handed to the real
        // conduit already contains them.
        this.extractContext(initialContext);
        this.setSessionToken(null);
        try {
            // The MDC holds this conduit's context while the TLS objects are built, and it is
            // restored in the finally block even if setup throws.
            ContextRunnable.loadMDC(context);
            setPeerInfo(dataConduit.getPeerInfo());
            sslByteConduit = new SSLByteConduit(dataConduit, this,
                    "nio_ssl_pair");

            // allocate SSLs and IOs

            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + "<init>([tls]) -- Setting up the SSL");
            }

            clearOs = sslByteConduit.getOutputSSLIO();
            clearIs = sslByteConduit.getInputSSLIO();

            if (parms != null)
                handshakeListener = parms.getTLSHandshakeCompletedListener();

            // This object goes in as the wrapper's callback, and only String entries of the
            // context are passed on, via asProperties.
            wrapper = new SSLNioWrapper(clearIs, clearOs, parms, this,
                    asProperties(this.context), dataConduit.getPeerInfo());

            wrapperOs = wrapper.getOutputSSLIO();
            wrapperIs = wrapper.getInputSSLIO();
            // ask for both directions so the handshake can proceed
            if (agent != null && !handshakeDone.get()) {
                sslByteConduit.wantToReceive(true);
                sslByteConduit.wantToSend(true);
            }
        } finally {
            ContextRunnable.restoreMDC(this.context);
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ".init() - ID: " + dataConduit);

        }
    }

    /**
     * A null argument leaves the context unchanged. Each key is cast to String, so a non-String
     * key throws.
     */
    private void extractContext(Properties properties) {
        if (properties == null)
            return;
        for (Object key : properties.keySet()) {
            this.context.put((String) key, properties.get(key));
        }
    }

    /**
     * Drops any entry whose key or value is not a String. For example, a map holding one
     * String-to-String pair and one String-to-SessionToken pair yields Properties with just the
     * first pair.
     */
    private static Properties asProperties(Map<String, Object> map) {
        Properties result = new Properties();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (key instanceof String && value instanceof String) {
                result.setProperty((String) key, (String) value);
            }
        }
        return result;
    }

    /**
     * A null token gives a log name built from the current thread and this object's toString, and
     * it does not remove earlier session entries. A non-null token tags the log name and adds its
     * id and the token to the context. Both paths push the context to the real conduit.
     */
    public void setSessionToken(SessionToken token) {
        this.sessionToken = token;
        if (this.sessionToken == null) {
            this.logName = getName() + this;
        } else {
            this.logName = String.format("SSLByteDataConduit[%s]",
                    this.sessionToken.getSessionId());
            context.put(SESSION_ID, this.sessionToken.getSessionId());
            context.put(SESSION_TOKEN, this.sessionToken);
        }
        this.dataConduit.setContext(context);
    }

    /**
     * Each call adds to the log name, so setting type "a" and then "b" gives ":a:b". The result is
     * also passed to the byte conduit.
     */
    public void setType(String type) {
        this.logName += ':' + type;
        this.sslByteConduit.setType(this.logName);
    }

    public void setScheduler(Scheduler newScheduler) {
        throw new UnsupportedOperationException(
                "Cannot setScheduler on SSLByteDataConduit... yet");
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#openForSend()
     */
    public boolean openForSend() {
        return dataConduit.openForSend();
    }

    /*
     * @see
     * com.obbenor.perimeter.api.DataConduit#openForReceive()
     */
    public boolean openForReceive() {
        return dataConduit.openForReceive();
    }

    public boolean isOpen() {
        return dataConduit.isOpen();
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#wantToSend(boolean)
     */
    public void wantToSend(boolean yesOrNo) {
        wtsFlag.set(yesOrNo);
        if (handshakeDone.get()) {
            sslByteConduit.wantToSend(yesOrNo);
            return;
        }
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#send(com.obbenor
     * .perimeter.api.gmm.ByteBuffer)
     */
    public boolean send(ByteBuffer buffer) {
        try {
            if ((sslEnableFlags & SSL_SEND_OFF) == SSL_SEND_OFF) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ".send() - :writing buffer " + buffer);
                }
                if (buffer != null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName
                                + ".send() - :writing actual data buffer "
                                + buffer);
                    }
                    // Skips the bytes before position, so only the remaining window of the backing
                    // array is written.
                    int start = buffer.arrayOffset() + buffer.position();
                    clearOs.write(buffer.array(), start, buffer.remaining());
                    buffer.release();
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ".send() - :writing zero length ");
                    }
                    clearOs.write(new byte[0]);
                }
                return true;
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ".send() - :writing buffer " + buffer);
            }

            if (buffer == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ".send() - :writing zero length ");
                }
                synchronized (wrapper) {
                    wrapperOs.write(new byte[0]);
                }
                return true;
            } else {
                // An empty buffer is released and reported as sent, with no call into TLS.
                if (buffer.remaining() == 0) {
                    // empty data buffers are released without being written
                    buffer.release();
                    return true;
                }
                buffer.logIfPainted("SSLByteDataConduit.send()");
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ".send() - :writing actual data buffer "
                        + buffer);
            }
            int start = buffer.arrayOffset() + buffer.position();

            // Passes the buffer's paint to the byte conduit, which takes the matching encrypted
            // output.
            sslByteConduit.setWritePaint(buffer.getPaint());
            int wrote;
            synchronized (wrapper) {
                wrote = wrapperOs.write(buffer.array(), start, buffer
                        .remaining());
            }

            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ".send() - :writing number of bytes "
                        + wrote);
            }
            buffer.release();
            if (wrote != 0) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            LOG
                    .error(
                            ".send() - Just caught this in SSLByteDataConduit.send().",
                            e);

            // close IOexception only sends a reset if this object's
            // write failed the first time
            // if there is a second IOexception, it is not acted upon.
            boolean notFirstIOException = gotIOExceptionWriting.set(true);
            // set returns the old value, so the first failure sees false and resets the connection
            // through closed; later failures are only logged.
            if (notFirstIOException) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName
                            + ".send() - subsequent IOException not acted upon ");
                }
            } else {

                closed(CloseCode.CONNECTION_RESET);
            }
            return false;
        }
    }


    /*
     * @see com.obbenor.perimeter.api.DataConduit#close()
     */
    public void close() {
        close(CloseCode.NORMAL_CLOSE);
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#close(com.obbenor
     * .perimeter.api.CloseCode)
     */
    public void close(CloseCode reason) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ".close() - : Close " + reason);
        }

        inputClosed.set(true);
        outputClosed.set(true);
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ".close() - closing wrapper");
        }
        wrapper.close();
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ".close() - closing sslByteConduit");
        }

        sslByteConduit.close(reason);
    }

    /**
     * Shuts down only the real conduit; the TLS objects are left as they are.
     */
    public void shutdown() {
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ":shutdown is called.");
        }

        this.dataConduit.shutdown();
    }

    /*
     * @see
     * com.obbenor.perimeter.api.DataConduit#wantToReceive(boolean)
     */
    public void wantToReceive(boolean yesOrNo) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ".wantToReceive() - is called:" + yesOrNo);
        }
        synchronized (handshakeDoneSync) {
            wtrFlag = yesOrNo;
            if (handshakeDone.get()) {
                // offer the handshake buffer if it has not been taken yet
                if (yesOrNo && (handshakeBuffer != null)
                        && (!handshakeBufferTaken.get())) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName
                                + ".wantToReceive() - 1 is called:" + yesOrNo);
                    }
                    scheduleAgentReceive();
                }

                // offer the buffers drained after the underlying conduit
                // reported its close
                if (gotClosedEOFfromRealConduit.get()
                        && !lastBuffers.isEmpty() && yesOrNo) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ":wantToReceive2 is called:"
                                + yesOrNo);
                    }
                    scheduleAgentReceive();
                }

                sslByteConduit.wantToReceive(yesOrNo);
            }
        }

    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#receive()
     */
    public ByteBuffer receive() {
        return receive(true);
    }

    /**
     * Hands out data in this order: the untaken handshake buffer, then any drained lastBuffers,
     * then a new read of up to bufSize bytes. For example, with two drained buffers, the first
     * call returns one and schedules another canReceive, and the second returns the last and
     * schedules an EOF close. A null result means no data.
     */
    private ByteBuffer receive(boolean logErrors) {
        synchronized (closeSync) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ".receive() - is called");
            }
            if (handshakeBuffer != null && !handshakeBufferTaken.get()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(this
                            + ".receive() - take the handshakeBufferData");
                }
                handshakeBufferTaken.set(true);
                grandTotal += handshakeBuffer.remaining();
                if (LOG.isDebugEnabled()) {
                    LOG
                            .debug(logName + ".receive() -  grand total  "
                                    + grandTotal);
                }
                return handshakeBuffer;
            }
            if (!lastBuffers.isEmpty()) {
                ByteBuffer lbuf = (ByteBuffer) lastBuffers.removeFirst();
                if (LOG.isDebugEnabled()) {
                    LOG.error(logName
                            + ".receive() -  taking last minute buffer " + lbuf);
                }
                // Removing the last drained buffer means nothing more can arrive, so the agent is
                // closed with EOF; otherwise it is woken again for the next buffer.
                if (lastBuffers.isEmpty()) {
                    scheduleCloseAgent(CloseCode.EOF);
                } else {
                    scheduleAgentReceive();
                }
                return lbuf;
            }
            ByteBuffer buf;
            /*
             * A failed blocking allocation resets the connection and
             * returns no data.
             */
            try {
                buf = ByteBuffer.blockingAllocate(bufSize);
            } catch (BufferAllocationException bae) {
                LOG.error(logName + ".receive() - :Doing reset2 ", bae);
                close(CloseCode.CONNECTION_RESET);
                return null;
            }
            int totalRead;

            try {
                byte[] readBuf = buf.array();

                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ".receive() - :before read");
                }
                if ((sslEnableFlags & SSL_RECEIVE_OFF) == SSL_RECEIVE_OFF) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ".receive() - ::clear read");
                    }
                    // The first time the byte conduit reports an alert, one read is done and its
                    // bytes are thrown away. Zero is returned and the EOF flag is cleared, so
                    // later cleartext reads continue.
                    if ((!seenAlert) && (sslByteConduit.isAlert())) {
                        lowLevelRead(clearIs, readBuf);
                        seenAlert = true;
                        if (seenEOFfromCrypto.get()) seenEOFfromCrypto.set(false);
                        totalRead = 0;
                    } else
                        totalRead = lowLevelRead(clearIs, readBuf);
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + "::encrypted read");
                    }
                    if (wrapperIs != null) {
                        synchronized (wrapper) {
                            totalRead = lowLevelRead(wrapperIs, readBuf);
                        }
                    } else {
                        throw new IOException(logName + ".receive() - : wrapperIs is null");
                    }
                }

                // With the real conduit closed and no undecrypted bytes left in the byte conduit,
                // no further data can come, so the agent is closed after this read.
                if (gotClosedEOFfromRealConduit.get()
                        && sslByteConduit.remaining() == 0) {
                    // the underlying conduit is closed and nothing is left
                    // to decrypt
                    scheduleCloseAgent(CloseCode.EOF);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug(getName() + this + ".receive() - :Read bytes "
                            + totalRead);
                }

                // Bytes read before the -1 are still returned by this call; receive interest is
                // dropped and the EOF close is scheduled, unless dontCloseAgentNow suppresses it.
                if (seenEOFfromCrypto.get()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName
                                        + ".receive() - got -1 :read total "
                                        + totalRead + ": grand " + grandTotal);
                    }
                    sslByteConduit.wantToReceive(false);
                    scheduleCloseAgent(CloseCode.EOF);
                }

                if (totalRead <= 0) {
                    buf.release();
                    return null;
                }
                // The read starts at array index 0, so the limit equals the byte count.
                buf.limit(totalRead);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName
                            + ".receive() - :has put to buffer Read bytes "
                            + totalRead + "current buffer " + buf.toString());
                }
            } catch (InterruptedIOException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.error(logName + ":Got exception doing SSL", e);
                }
                buf.release();
                return null;
            } catch (IOException e) {
                if (LOG.isDebugEnabled()) {
                    LOG.error(logName + ":Got exception doing SSL", e);
                }
                buf.release();
                close(CloseCode.CONNECTION_RESET);
                if (logErrors) {
                    LOG.error(logName + ":Doing reset3 ", e);
                }
                return null;
            }

            grandTotal += buf.remaining();
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + " grand total  " + grandTotal);

            }
            return buf;
        }
    }

    /**
     * Keeps reading into readBuf until bufSize bytes are gathered, a read returns 0 or -1, or EOF
     * was already seen. For example, reads of 100, 50 and then 0 return 150. A -1 sets
     * seenEOFfromCrypto and returns the count gathered so far.
     */
    private int lowLevelRead(InputSSLIO input, byte[] readBuf) throws IOException {

        int totalRead = 0;
        int readBytes = 0;
        boolean gotSomething = true;

        while (!seenEOFfromCrypto.get() && totalRead < bufSize
                && gotSomething) {
            try {
                int toRead = bufSize - totalRead;
                if (LOG.isDebugEnabled()) {
                    LOG
                            .debug(logName + ".lowLevelRead() - total "
                                    + totalRead + ":in mem "
                                    + sslByteConduit.remaining() + ": toRead "
                                    + toRead);
                }
                readBytes = input.read(readBuf, totalRead,
                        toRead);

                gotSomething = (readBytes > 0);

                if (readBytes < 0) {
                    seenEOFfromCrypto.set(true);
                } else {
                    totalRead += readBytes;
                }

            } catch (IllegalArgumentException e) {
                IOException ioe = new IOException("Socket Read failed: " + e);
                ioe.initCause(e);
                throw ioe;
            } catch (InterruptedIOException e) {
                if (LOG.isDebugEnabled()) {
                    LOG
                            .debug(logName
                                    + ".lowLevelRead() - :: got interrupt"
                                    + e.getMessage());
                }
                readBytes = 0;
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName
                    + ".lowLevelRead() - : receive done: last read "
                    + readBytes + ": current total " + totalRead + ':'
                    + sslByteConduit.remaining());
        }

        return totalRead;
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#setAgent(com.obbenor
     * .perimeter.api.Agent)
     */
    public void setAgent(Agent newAgent) {
        if (newAgent == null) {
            throw new IllegalArgumentException(
                    "SSLByteDataConduit's TransferAgent cannot be changed to a null value.");
        }

        if (!(newAgent instanceof TransferAgent)) {
            throw new IllegalArgumentException(
                    "A DataConduit must be supplied with a TransferAgent.");
        }
        agent = (TransferAgent) newAgent;
        // ask for both directions so the handshake can proceed
        if (!handshakeDone.get()) {
            sslByteConduit.wantToReceive(true);
            sslByteConduit.wantToSend(true);
        }
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#setPeerInfo(com.obbenor.perimeter.muxrat.message.PeerInfo)
     */
    public void setPeerInfo(PeerInfo pInfo) {

        this.pInfo = pInfo;
    }

    /*
     * @see com.obbenor.perimeter.api.DataConduit#getPeerInfo()
     */
    public PeerInfo getPeerInfo() {
        return pInfo;
    }

    /*
     * @see com.obbenor.perimeter.api.TransferAgent#canReceive()
     */
    public void canReceive() {

        if (!handshakeDone.get()) {
            synchronized (handshakeDoneSync) {
                // do not want to receive over mux conduit at this point
                sslByteConduit.wantToReceive(false);
                try {
                    dontCloseAgentNow = true;
                    if (LOG.isDebugEnabled()) {
                        LOG
                                .debug(logName
                                        + ":calling receive for the sake of handshake");
                    }
                    handshakeBuffer = receive();
                    if (LOG.isDebugEnabled()) {
                        LOG
                                .debug(logName
                                        + ":finished calling receive for the sake of handshake "
                                        + handshakeBuffer);
                    }
                } finally {
                    dontCloseAgentNow = false;
                }
                if (handshakeBuffer != null) {
                    // offer the handshake buffer to the agent
                    if (LOG.isDebugEnabled()) {
                        LOG
                                .debug(logName
                                        + ":calling application agent with handshake buffer not null.");
                    }
                    if (wtrFlag) {
                        agent.canReceive();
                    }
                } else {
                    if (seenEOFfromCrypto.get()) {
                        scheduleCloseAgent(CloseCode.EOF);
                    }
                    if (!handshakeDone.get()) {
                        sslByteConduit.wantToReceive(true);
                    }
                }
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName
                        + ":canReceive is called to application agent");
            }
            agent.canReceive();
        }
    }

    /*
     * @see com.obbenor.perimeter.api.TransferAgent#canSend()
     */
    public void canSend() {

        if (!handshakeDone.get()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ":calling send for the sake of handshake");
            }

            send(null);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ":canSend is called to application agent"
                        + "; wtsFlag is " + wtsFlag.get());
            }
            if (agent != null) {
                if (wtsFlag.get()) {
                    agent.canSend();
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG
                                .debug(logName
                                        + ":agent.canSend() call bypassed as his send interest is off.");
                    }
                }
            }
        }
    }

    /*
     * @see
     * com.certicom.tls.event.TLSHandshakeCompletedListener#handshakeCompleted
     * (com.certicom.tls.event.TLSHandshakeCompletedEvent)
     */
    public void handshakeCompleted(TLSHandshakeCompletedEvent event) {
        handshakeDone.set(true);
        if (LOG.isDebugEnabled()) {
            LOG.debug(logName + ":handshake completed " + wtsFlag.get()
                    + ':' + wtrFlag);
            LOG.debug(logName + ":session info "
                    + TLSParms.getSessionInfo(event.getConnection()));
        }

        if (handshakeListener != null) {
            handshakeListener.handshakeCompleted(event);
        }

        sslByteConduit.setHandshakeDone(true);

        sslByteConduit.wantToSend(wtsFlag.get());
        sslByteConduit.wantToReceive(wtrFlag);
    }

    /*
     * @see
     * com.obbenor.perimeter.api.TransferAgent#closed(com.obbenor
     * .perimeter.api.CloseCode)
     */
    public void closed(CloseCode reason) {
        synchronized (closeSync) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(logName + ":closed " + reason);
            }
            if (reason == CloseCode.EOF || reason == CloseCode.FULL_CLOSE) {

                try {
                    dontCloseAgentNow = true;
                    LinkedList hidden = new LinkedList();
                    for (ByteBuffer buf = receive(false); buf != null; buf = receive(false)) {
                        if (buf.remaining() != 0) {
                            hidden.addLast(buf);
                        }
                    }
                    lastBuffers = hidden;
                } finally {
                    dontCloseAgentNow = false;
                }
                // keep the remaining decrypted data aside so it is offered
                // to the agent without going through decryption again

                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ":setting gotCloseEOF true ");
                }
                gotClosedEOFfromRealConduit.set(true);
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ":pulled last minute buffers: " +
                          lastBuffers.size());
                }
                if (lastBuffers.isEmpty()) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ":nothing in lastBuffers, scheduleAgentClose" ) ;
                    }

                    scheduleCloseAgent(reason);
                } else {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ":schedule Agent Receive  " + wtrFlag ) ;
                    }
                    if (wtrFlag) {
                        scheduleAgentReceive();
                    }
                }
                return;
            }
            if (reason.isFinal()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ":closed: releasing buffers due to " + reason);
                }
                releaseBuffers();

            }

            if (agent != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(logName + ":closed: Agent closed no bypass: " + reason);
                }
                scheduleCloseAgent(reason);
            }
        }
    }

    /**
     * The handshake buffer is released only if receive has not handed it out, since once it is
     * handed out the caller owns it. Drained buffers and the byte conduit's own buffers are
     * released too.
     */
    private void releaseBuffers() {

        if (handshakeBuffer != null && !handshakeBufferTaken.get()) {
            handshakeBuffer.release();
            handshakeBuffer = null;
        }
        if (lastBuffers != null && !lastBuffers.isEmpty()) {
            for (Object buffer : lastBuffers) {
                ((ByteBuffer) buffer).release();
            }
            lastBuffers.clear();
        }
        sslByteConduit.releaseBuffers();
    }

    /**
     * The check is made when the close is submitted, not when it runs; the close itself runs later
     * on the real conduit's scheduler with this context.
     */
    private void scheduleCloseAgent(final CloseCode reason) {
        if (this.dontCloseAgentNow) return;
        if (LOG.isDebugEnabled())
            LOG.debug(this + ": closeAgent is submitted.");
        dataConduit.myScheduler.submit(new ContextRunnable(this.context) {
                    public void body() {
                        immediateCloseAgent(reason);
                    }
                });
    }

    /**
     * Does nothing while drained buffers remain, so the agent receives all data before the close.
     * A final reason that arrives before the handshake finished is reported to the agent as
     * HANDSHAKE_FAILURE.
     */
    private void immediateCloseAgent(CloseCode reason) {
        synchronized (closeSync) {
                if ((agent != null) && (lastBuffers.isEmpty())) {
                if (LOG.isDebugEnabled())
                    LOG.debug(this + ": closeAgent closed on agent [" + agent
                            + "] with reason: " + reason);
                if (reason.isFinal() && !handshakeDone.get()) {
                    agent.closed(CloseCode.HANDSHAKE_FAILURE);
                } else {
                    agent.closed(reason);
                }

            } else {
                if (LOG.isDebugEnabled())
                    LOG.debug(this + ": closeAgent did not run.");

            }
        }
    }

    /**
     * Runs agent.canReceive on the scheduler; the agent is read when the task runs, so a null
     * agent at that point skips the call.
     */
    private void scheduleAgentReceive() {
        dataConduit.myScheduler.submit(new ContextRunnable(this.context) {
            public void body() {
                if (agent != null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(logName + ":calling receive");
                    }
                    agent.canReceive();
                }
            }
        });
    }

    /**
     * Only ORs bits in; there is no call that turns SSL back on for a direction.
     */
    public void turnSSLOff(int flag) {
        sslEnableFlags |= flag;
    }

    /**
     * Built from the current thread's name and hash code, so it identifies the calling thread, not
     * this conduit.
     */
    public static String getName() {
        return Thread.currentThread().getName() + Thread.currentThread().hashCode();
    }

    /**
     * Not implemented method. Throws UnsupportedOperationException
     */
    public ByteBuffer receive(int maxToRead) throws ClosedConduitException {
        throw new UnsupportedOperationException();
    }

    public Certificate[] getCertificate() {
        if (wrapper != null)
            return wrapper.getCertificate();
        else
            return null;
    }

    /**
     * Null until the handshake is done. Otherwise it takes the last certificate of the wrapper's
     * chain and asks the platform security controller to look up its name in the certificate
     * store.
     */
    public String getCertificateName() {
        if ((wrapper != null) && handshakeDone.get()) {
            Certificate[] certs = wrapper.getCertificate();

            // use the last certificate in the chain
            Certificate cert = certs != null ? certs[certs.length - 1] : null;
            if (cert == null)
                return null;
            return PlatformFactory.instance().getSecurityController().lookupCertificateNameFromStore(cert);
        }
        return null;
    }

    /**
     * No queueing is supported: offer always refuses, and poll always returns null.
     */
    public boolean offer(ByteBuffer buffer, long msecs) throws ClosedConduitException {
        return false;
    }

    public ByteBuffer poll(long msecs) throws ClosedConduitException {
        return null;
    }

    /**
     * Dumps out the byte conduit state for debugging.
     */
    public void dump(DumpWriter dw) {
        dw.startBlock(getName());
        dw.printAllFieldsExcept(this, "lastBuffers", "handshakeBuffer", "sdbc", "dataConduit");
        dw.print("lastBuffers.size", lastBuffers.size());
        dw.dump("handshakeBuffer", this.handshakeBuffer);
        dw.dump("sbdc", this.sslByteConduit);
        dw.dump("dataConduit", this.dataConduit);
        dw.endBlock();
    }

    public SessionToken getSessionToken() {
        return this.sessionToken;
    }

}
