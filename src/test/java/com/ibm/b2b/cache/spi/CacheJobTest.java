package com.ibm.b2b.cache.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.cache.wxs.impl.WxsSessionImpl;
import com.ibm.b2b.osgi.bundles.OSGiJobSupport;

/** Cache job: a SessionManager that the node gives a bundle, CRUD through AbstractCache; the factory's rules. */
public class CacheJobTest {

    static Map<Object, Object> localGridConfig(String gridName) {
        Map<Object, Object> config = new HashMap<Object, Object>();
        config.put(SessionManagerFactory.PROVIDER_KEY, SessionManagerFactory.WXS_PROVIDER);
        config.put("com.ibm.b2b.cache.wxs.gridName", gridName);
        config.put("com.ibm.b2b.cache.wxs.configurationUrl", "com/ibm/b2b/cache/spi/cachejob-grid.xml");
        return config;
    }

    /**
     * A bundle whose manifest has Meg-Cache-Config gets its SessionManager service from the node's
     * cache tracker (its grid, with the maps of the bundle's grid XML); the cache works through it,
     * and the service goes with the bundle.
     */
    @Test
    public void bundleWithCacheConfigGetsASessionManager(@TempDir Path dir) throws Exception {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", "widgets");
        manifest.getMainAttributes().putValue("Meg-Cache-Config",
                "configurationId=widgets, com.ibm.b2b.cache.wxs.gridName=WidgetGrid, com.ibm.b2b.cache.wxs.configurationUrl=widget-grid.xml");
        Path jar = dir.resolve("widgets.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
            out.putNextEntry(new JarEntry("widget-grid.xml"));
            out.write(("<objectGridConfig><objectGrids><objectGrid name='WidgetGrid'>"
                    + "<backingMap name='Widgets' lockStrategy='PESSIMISTIC'/></objectGrid></objectGrids></objectGridConfig>").getBytes("UTF-8"));
        }
        Framework node = OSGiJobSupport.startNode();
        try {
            BundleContext context = node.getBundleContext();
            Bundle bundle = context.installBundle(jar.toUri().toString());
            bundle.start();
            ServiceReference[] refs = context.getServiceReferences(SessionManager.class.getName(), "(configurationId=widgets)");
            assertEquals(1, refs.length);
            SessionManager sessionManager = (SessionManager) context.getService(refs[0]);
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

            bundle.uninstall();
            assertNull(context.getServiceReferences(SessionManager.class.getName(), "(configurationId=widgets)"));
        } finally {
            OSGiJobSupport.stopNode(node);
        }
    }

    @Test
    public void failedCreatesAndUnknownProvider() throws Exception {
        SessionManager sessionManager = SessionManagerFactory.getSessionManager(localGridConfig("CacheJobGrid2"));
        GenericCache cache = sessionManager.getCache("Widgets", sessionManager.getSession());
        cache.create("k", "v1");
        assertThrows(GenericSessionDuplicateKeyException.class, () -> cache.create("k", "v2"));
        assertEquals("v1", cache.get("k"));

        // A create that fails on a key another transaction holds leaves no transaction of its own open.
        GenericSession holder = sessionManager.getSession();
        holder.begin();
        sessionManager.getCache("Widgets", holder).getForUpdate("held");
        GenericSession session = sessionManager.getSession();
        ((WxsSessionImpl) session).getSession().setTransactionTimeout(1);
        assertThrows(GenericSessionException.class, () -> sessionManager.getCache("Widgets", session).create("held", "v"));
        assertFalse(session.isTransactionActive());

        Map<Object, Object> config = localGridConfig("x");
        config.put(SessionManagerFactory.PROVIDER_KEY, "Other");
        assertThrows(GenericSessionException.class, () -> SessionManagerFactory.getSessionManager(config));
    }
}
