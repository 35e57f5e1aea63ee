// Stand-in for the Certicom TLS library's com.certicom.tls.TLSConnection (not served by a
// registry): one TLS connection run by a JSSE SSLEngine over the caller's raw byte streams, either
// blocking streams or non-blocking SSLIO, with the decrypted side handed back the same way.
package com.certicom.tls;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;
import com.certicom.tls.event.TLSHandshakeCompletedEvent;
import com.certicom.tls.event.TLSHandshakeCompletedListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;

public class TLSConnection {
    private final SSLEngine engine;
    private final TLSContext context;
    private final InputStream rawIn;
    private final OutputStream rawOut;
    private final InputSSLIO ioIn;
    private final OutputSSLIO ioOut;
    private ByteBuffer netIn;
    private ByteBuffer appIn;
    private final ByteBuffer netOut;
    private final List<TLSHandshakeCompletedListener> listeners = new ArrayList<TLSHandshakeCompletedListener>();
    private boolean started;

    TLSConnection(TLSContext context, SSLEngine engine, InputStream rawIn, OutputStream rawOut, InputSSLIO ioIn,
            OutputSSLIO ioOut) {
        this.context = context;
        this.engine = engine;
        this.rawIn = rawIn;
        this.rawOut = rawOut;
        this.ioIn = ioIn;
        this.ioOut = ioOut;
        int packet = engine.getSession().getPacketBufferSize();
        netIn = ByteBuffer.allocate(packet);
        netOut = ByteBuffer.allocate(packet);
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
    }

    private boolean blocking() {
        return rawIn != null;
    }

    private void start() throws IOException {
        if (!started) {
            started = true;
            engine.beginHandshake();
        }
    }

    /** Reads raw bytes into netIn: blocking streams wait, SSLIO may give 0. */
    private int readRaw() throws IOException {
        if (!netIn.hasRemaining()) {
            ByteBuffer bigger = ByteBuffer.allocate(netIn.capacity() * 2);
            netIn.flip();
            bigger.put(netIn);
            netIn = bigger;
        }
        int n = blocking()
                ? rawIn.read(netIn.array(), netIn.position(), netIn.remaining())
                : ioIn.read(netIn.array(), netIn.position(), netIn.remaining());
        if (n > 0) netIn.position(netIn.position() + n);
        return n;
    }

    private void writeRaw() throws IOException {
        netOut.flip();
        while (netOut.hasRemaining()) {
            if (blocking()) {
                rawOut.write(netOut.array(), netOut.position(), netOut.remaining());
                netOut.position(netOut.limit());
            } else {
                netOut.position(netOut.position() + ioOut.write(netOut.array(), netOut.position(), netOut.remaining()));
            }
        }
        if (blocking()) rawOut.flush();
        netOut.clear();
    }

    private void finished(SSLEngineResult result) {
        if (result.getHandshakeStatus() == HandshakeStatus.FINISHED) {
            TLSHandshakeCompletedEvent event = new TLSHandshakeCompletedEvent(this);
            for (TLSHandshakeCompletedListener l : new ArrayList<TLSHandshakeCompletedListener>(listeners))
                l.handshakeCompleted(event);
        }
    }

    private void wrap(ByteBuffer src) throws IOException {
        SSLEngineResult r = engine.wrap(src, netOut);
        writeRaw();
        finished(r);
    }

    /**
     * One step of the inbound side: runs tasks, answers the handshake, or unwraps. Returns false
     * when no raw data is there (SSLIO) or the peer closed.
     */
    private boolean step() throws IOException {
        HandshakeStatus hs = engine.getHandshakeStatus();
        if (hs == HandshakeStatus.NEED_TASK) {
            Runnable task;
            while ((task = engine.getDelegatedTask()) != null)
                task.run();
            return true;
        }
        if (hs == HandshakeStatus.NEED_WRAP) {
            wrap(ByteBuffer.allocate(0));
            return true;
        }
        netIn.flip();
        SSLEngineResult r = engine.unwrap(netIn, appIn);
        netIn.compact();
        finished(r);
        if (r.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW) {
            ByteBuffer bigger = ByteBuffer.allocate(appIn.capacity() * 2);
            appIn.flip();
            bigger.put(appIn);
            appIn = bigger;
            return true;
        }
        if (r.getStatus() == SSLEngineResult.Status.CLOSED) return false;
        if (r.bytesConsumed() > 0) return true;
        int n = readRaw();
        if (n < 0) {
            try {
                engine.closeInbound();
            } catch (IOException ignore) {
                // truncation: the peer closed without close_notify
            }
            return false;
        }
        return n > 0;
    }

    synchronized int readClear(byte[] b, int off, int len) throws IOException {
        start();
        while (appIn.position() == 0) {
            if (engine.isInboundDone()) return -1;
            if (!step()) {
                if (appIn.position() > 0) break;
                return engine.isInboundDone() ? -1 : 0;
            }
        }
        appIn.flip();
        int n = Math.min(len, appIn.remaining());
        appIn.get(b, off, n);
        appIn.compact();
        return n;
    }

    /**
     * Encrypts what it can: the whole array once the handshake is done; during the handshake a
     * non-blocking caller gets back 0 and calls again (an empty write only pushes the handshake).
     */
    synchronized int writeClear(byte[] b, int off, int len) throws IOException {
        start();
        ByteBuffer src = ByteBuffer.wrap(b, off, len);
        while (true) {
            HandshakeStatus hs = engine.getHandshakeStatus();
            if (hs == HandshakeStatus.NEED_UNWRAP) {
                if (!step() && !blocking()) return len - src.remaining();
            } else if (hs == HandshakeStatus.NEED_TASK) {
                step();
            } else {
                wrap(src);
                if (!src.hasRemaining() && engine.getHandshakeStatus() != HandshakeStatus.NEED_WRAP) return len;
                if (engine.isOutboundDone()) throw new IOException("TLS connection closed");
            }
        }
    }

    public InputStream getInputStream() {
        return new InputStream() {
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n < 0 ? -1 : one[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                int n;
                while ((n = readClear(b, off, len)) == 0)
                    ;
                return n;
            }

            public int available() {
                return appIn.position();
            }

            public void close() throws IOException {
                TLSConnection.this.close();
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                writeClear(b, off, len);
            }

            public void close() throws IOException {
                TLSConnection.this.close();
            }
        };
    }

    public InputSSLIO getInputSSLIO() {
        return new InputSSLIO() {
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n <= 0 ? n : one[0] & 0xff;
            }

            public int read(byte[] array) throws IOException {
                return read(array, 0, array.length);
            }

            public int read(byte[] array, int offset, int length) throws IOException {
                return readClear(array, offset, length);
            }

            public int available() {
                return appIn.position();
            }

            public boolean isOpen() {
                return !engine.isInboundDone();
            }

            public void close() throws IOException {
                TLSConnection.this.close();
            }

            public boolean markSupported() {
                return false;
            }
        };
    }

    public OutputSSLIO getOutputSSLIO() {
        return new OutputSSLIO() {
            public int write(byte[] array, int offset, int length) throws IOException {
                return writeClear(array, offset, length);
            }

            public int write(byte[] array) throws IOException {
                return write(array, 0, array.length);
            }

            public void close() throws IOException {
                TLSConnection.this.close();
            }
        };
    }

    public TLSSession getSession() {
        return new TLSSession(engine.getSession());
    }

    /** Names JSSE does not know (RC4, export, MD5 suites) are dropped; none known keeps the defaults. */
    public void setEnabledCipherSuites(String[] suites) {
        if (suites == null) return;
        List<String> known = new ArrayList<String>();
        for (String s : suites)
            if (java.util.Arrays.asList(engine.getSupportedCipherSuites()).contains(s)) known.add(s);
        if (!known.isEmpty()) engine.setEnabledCipherSuites(known.toArray(new String[0]));
    }

    public String[] getEnabledCipherSuites() {
        return engine.getEnabledCipherSuites();
    }

    public void setNeedClientAuth(boolean need) {
        engine.setNeedClientAuth(need);
    }

    public void setEnableSessionCreation(boolean flag) {
        engine.setEnableSessionCreation(flag);
    }

    public void addHandshakeCompletedListener(TLSHandshakeCompletedListener listener) {
        listeners.add(listener);
    }

    public TLSRenegotiationPolicy getRenegotiationPolicy() {
        return context.getRenegotiationPolicy();
    }

    public synchronized void close() throws IOException {
        if (engine.isOutboundDone()) return;
        engine.closeOutbound();
        try {
            while (!engine.isOutboundDone())
                wrap(ByteBuffer.allocate(0));
        } catch (IOException ignore) {
            // the raw side is already gone
        }
    }
}
