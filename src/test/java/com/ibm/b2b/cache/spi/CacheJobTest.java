package com.ibm.b2b.cache.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Cache job: a SessionManager from the factory over the grid, CRUD through AbstractCache. */
public class CacheJobTest {

    static Map<Object, Object> localGridConfig(String gridName) {
        Map<Object, Object> config = new HashMap<Object, Object>();
        config.put(SessionManagerFactory.PROVIDER_KEY, SessionManagerFactory.WXS_PROVIDER);
        config.put("com.ibm.b2b.cache.wxs.gridName", gridName);
        config.put("com.ibm.b2b.cache.wxs.configurationUrl", "com/ibm/b2b/cache/spi/cachejob-grid.xml");
        return config;
    }

    @Test
    public void createGetUpdateDelete() throws Exception {
        SessionManager sessionManager = SessionManagerFactory.getSessionManager(localGridConfig("CacheJobGrid"));
        AbstractCache<String, String> widgets = new AbstractCache<String, String>(sessionManager) {
            protected String getBackingMapName() {
                return "Widgets";
            }
        };
        widgets.create("w1", "red");
        assertEquals("red", widgets.get("w1"));
        widgets.update("w1", "blue");
        assertEquals("blue", widgets.get("w1"));
        widgets.delete("w1");
        assertNull(widgets.get("w1"));
        assertEquals(0, sessionManager.getCache("Widgets", sessionManager.getSession()).getElementCount());
    }

    @Test
    public void duplicateCreateAndUnknownProvider() throws Exception {
        SessionManager sessionManager = SessionManagerFactory.getSessionManager(localGridConfig("CacheJobGrid2"));
        GenericCache cache = sessionManager.getCache("Widgets", sessionManager.getSession());
        cache.create("k", "v1");
        assertThrows(GenericSessionDuplicateKeyException.class, () -> cache.create("k", "v2"));
        assertEquals("v1", cache.get("k"));

        Map<Object, Object> config = localGridConfig("x");
        config.put(SessionManagerFactory.PROVIDER_KEY, "Other");
        assertThrows(GenericSessionException.class, () -> SessionManagerFactory.getSessionManager(config));
    }
}
