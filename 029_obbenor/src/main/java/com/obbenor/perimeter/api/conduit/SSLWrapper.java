/*
 * Runs TLS over a pair of clear streams by giving them to a TLSBlackBox. The constructor sets its
 * mode, TLS parameters and client authentication, then calls init before taking the decrypted
 * input and encrypting output streams from it. The wrapper registers itself as the handshake
 * listener and logs the enabled and negotiated cipher suites and the protocol once a handshake
 * completes. Closing shuts the TLS streams, then the clear streams, then the black box.
 */
package com.obbenor.perimeter.api.conduit;

import com.certicom.tls.TLSConnection;
import com.certicom.tls.TLSSession;
import com.certicom.tls.event.TLSHandshakeCompletedEvent;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.ssl.ITLSParms;
import com.obbenor.perimeter.ssl.TLSBlackBox;
import com.obbenor.perimeter.util.PlatformFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class SSLWrapper implements TLSHandshakeCompletedListener {

    private static final String CLASS_NAME = "SSLWrapper.";
    private final static Logger LOG = PlatformFactory.getLogger();

    private final OutputStream clearOs;
    private final InputStream clearIs;
    private final OutputStream Os;
    private final InputStream Is;
    TLSBlackBox ssls;

    public SSLWrapper(InputStream _clearIs, OutputStream _clearOs, ITLSParms tlsp) throws Exception {
        clearIs = _clearIs;
        clearOs = _clearOs;
        if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME + "<init>([tls]) -- Setting up the SSL");
        // The black box is built over the clear streams with the server or client mode from tlsp.
        // The remaining TLS parameters and client authentication are applied before init.
        ssls = new TLSBlackBox(clearIs, clearOs, tlsp.getServerMode());
        if (LOG.isDebugEnabled()) LOG.debug(CLASS_NAME + "<init>([tls]) -- past blackbox ");
        ssls.setTLSParms(tlsp);
        ssls.setClientAuth(tlsp.getClientAuth());
        ssls.init();
        ssls.addHandshakeListener(this);
        // Wrapping the TLS input stream makes available() report 0, whatever the TLS layer holds.
        Is = new ZeroAvailableFilterInputStream(ssls.getInputStream());
        Os = ssls.getOutputStream();
    }

    public InputStream getInputStream() {
        return Is;
    }

    public OutputStream getOutputStream() {
        return Os;
    }

    /**
     * Each close has its own try block, so an IOException from one stream is logged at debug and
     * ignored, and the remaining streams and ssls are still closed.
     */
    public void close() {
        try { Is.close(); } catch(IOException ex) { if (LOG.isDebugEnabled()) LOG.debug("Ignore closing excetpion "); }
        try { Os.close(); } catch(IOException ex) { if (LOG.isDebugEnabled()) LOG.debug("Ignore closing excetpion "); }
        try { this.clearIs.close(); } catch(IOException ex) { if (LOG.isDebugEnabled()) LOG.debug("Ignore closing excetpion "); }
        try { this.clearOs.close(); } catch(IOException ex) { if (LOG.isDebugEnabled()) LOG.debug("Ignore closing excetpion "); }
        if (ssls != null)
            ssls.close();
    }

    public void handshakeCompleted(TLSHandshakeCompletedEvent cevent) {
        // There is no isDebugEnabled guard here, so getSessionInfo builds its string on every
        // completed handshake, even when debug logging is off.
        LOG.debug(CLASS_NAME + ":handshakeCompleted: " + getSessionInfo(cevent.getConnection()));
    }
    public static final String lineSep = System.getProperty("line.separator");

    /**
     * Returns null when tc is null, or when it has no session, even if cipher lines were already
     * gathered. Otherwise it returns one "Enabled Cipher" line per enabled suite, then the
     * negotiated suite and protocol, each ended with the platform line separator.
     */
    private static String getSessionInfo(TLSConnection tc) {
        if (tc == null)
            return null;

        StringBuffer sb = new StringBuffer();
        String ciphers[] = tc.getEnabledCipherSuites();
        int i = 0;
        while ((ciphers != null) && (i < ciphers.length)) {
            sb.append("Enabled Cipher :").append(ciphers[i]).append(lineSep);
            i++;
        }

        TLSSession session = tc.getSession();
        if (session == null)
            return null;
        // An SSL2 session is also reported on standard output, outside the logger.
        if ("SSL2".equals(session.getProtocol()))
            System.out.println("TLSParms getSessionInfo: SSLv2 Protocol is used !!!!!!!!");

        sb.append("Negotiated Cipher:").append(session.getCipherSuite()).append(lineSep);
        sb.append("Protocol Used :").append(session.getProtocol()).append(lineSep);
        return sb.toString();
    }
}
