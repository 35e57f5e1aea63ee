package com.obbenor.perimeter.api.conduit;

import com.certicom.io.InputSSLIO;
import com.certicom.io.OutputSSLIO;
import com.certicom.tls.event.TLSHandshakeCompletedListener;
import com.obbenor.perimeter.muxrat.message.PeerInfo;
import com.obbenor.perimeter.ssl.ITLSParms;
import com.obbenor.perimeter.ssl.TLSInitException;
import com.obbenor.perimeter.ssl.TLSNioBlackBox;

import java.security.cert.Certificate;
import java.util.Properties;

/**
 * This class adds the CERTICOM SSL layer on top of a pair of clear
 * input and output streams.
 * @see SSLByteConduit
 */
public class SSLNioWrapper {
    private OutputSSLIO Os = null;
    private InputSSLIO Is = null;
    TLSNioBlackBox box = null;

    public SSLNioWrapper(InputSSLIO clearIs, OutputSSLIO clearOs, ITLSParms parms,
            TLSHandshakeCompletedListener l) throws Exception
    {
        // Delegates with empty extra properties and no peer information.
        this(clearIs, clearOs, parms, l, new Properties(), null);
    }

    public SSLNioWrapper(InputSSLIO clearIs, OutputSSLIO clearOs, ITLSParms parms,
            TLSHandshakeCompletedListener l, Properties extraProperties,
            PeerInfo peerInfo) throws TLSInitException
    {
        // The clear streams given here are the encrypted-side byte streams; the streams returned
        // below carry plaintext for application code.
        box = new TLSNioBlackBox(clearIs, clearOs, parms.getServerMode(), extraProperties);
        box.setTLSParms(parms);
        box.setPeerInfo(peerInfo);
        // init() runs after the parameters and peer information are set, and before the listener
        // is added and the streams are read.
        box.init();
        box.addHandshakeListener(l);

        Is = box.getInputSSLIO();
        Os = box.getOutputSSLIO();
    }

    /**
* This returns the raw InputStream associated with this SSL stream
*
* @return the InputStream of the SSL stream
*/
    public InputSSLIO getInputSSLIO()
     {
       return Is;
     }

    /**
* This returns the raw Outputstream associated with this SSL stream
*
* @return the OutputStream of the SSL stream
*/
    public OutputSSLIO getOutputSSLIO()
    {
      return Os;
    }

    /**
     * This closes the SSL layer. The underlying layers are not shut down and need to be handled by user code
     */
    public void close()
    {
      // Closes only the TLS layer; the clear streams passed to the constructor are left open.
      box.close();
    }

    public Certificate[] getCertificate()
    {
      if (box != null) return box.getCertificate();
      else return null;
    }
}
