package com.ibm.b2b.passphrase.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.osgi.bundles.OSGiJobSupport;
import com.ibm.b2b.passphrase.NullPassPhraseException;
import com.ibm.b2b.passphrase.PassPhrase;
import com.ibm.b2b.sysconfig.entities.SysPassphraseConfig;

/**
 * Passphrase job: the node exports its PassPhrase service once the passphrase is set in its grid
 * (set, get and isSet through PassPhraseImplWXS).
 */
public class PassPhraseJobTest {

    @Test
    public void serviceAppearsOnceThePassphraseIsSet() throws Exception {
        Framework node = OSGiJobSupport.startNode();
        try {
            BundleContext context = node.getBundleContext();
            SessionManager sessionManager = OSGiJobSupport.nodeGrid();
            PassPhraseImplWXS passPhrase = new PassPhraseImplWXS(sessionManager);

            assertFalse(passPhrase.isPassPhraseSet());
            assertThrows(NullPassPhraseException.class, passPhrase::getPassPhrase);
            Thread.sleep(1000);
            assertNull(context.getServiceReference(PassPhrase.class.getName()));

            passPhrase.setPassPhrase("first secret");
            passPhrase.setPassPhrase("second secret");
            assertTrue(passPhrase.isPassPhraseSet());
            ServiceReference ref = null;
            for (int i = 0; i < 150 && ref == null; i++) {
                Thread.sleep(100);
                ref = context.getServiceReference(PassPhrase.class.getName());
            }
            assertNotNull(ref, "the PassPhrase service is exported once the passphrase is set");
            assertEquals("second secret", ((PassPhrase) context.getService(ref)).getPassPhrase());

            SysPassphraseConfig stored = (SysPassphraseConfig) sessionManager
                    .getCache("SystemPassphraseMap", sessionManager.getSession()).get("PassphraseKey");
            assertNotEquals("second secret", stored.getPassphraseValue());
        } finally {
            OSGiJobSupport.stopNode(node);
        }
    }
}
