package com.ibm.b2b.passphrase.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.cache.spi.SessionManagerFactory;
import com.ibm.b2b.passphrase.NullPassPhraseException;
import com.ibm.b2b.sysconfig.entities.SysPassphraseConfig;

/** Passphrase job: set, get and isSet through PassPhraseImplWXS over the grid. */
public class PassPhraseJobTest {

    @Test
    public void setGetIsSet() throws Exception {
        Map<Object, Object> config = new HashMap<Object, Object>();
        config.put(SessionManagerFactory.PROVIDER_KEY, SessionManagerFactory.WXS_PROVIDER);
        config.put("com.ibm.b2b.cache.wxs.gridName", "PassphraseJobGrid");
        config.put("com.ibm.b2b.cache.wxs.configurationUrl", "com/ibm/b2b/cache/spi/cachejob-grid.xml");
        SessionManager sessionManager = SessionManagerFactory.getSessionManager(config);
        PassPhraseImplWXS passPhrase = new PassPhraseImplWXS(sessionManager);

        assertFalse(passPhrase.isPassPhraseSet());
        assertThrows(NullPassPhraseException.class, passPhrase::getPassPhrase);

        passPhrase.setPassPhrase("first secret");
        passPhrase.setPassPhrase("second secret");
        assertTrue(passPhrase.isPassPhraseSet());
        assertEquals("second secret", passPhrase.getPassPhrase());

        SysPassphraseConfig stored = (SysPassphraseConfig) sessionManager
                .getCache("SystemPassphraseMap", sessionManager.getSession()).get("PassphraseKey");
        assertNotEquals("second secret", stored.getPassphraseValue());
    }
}
