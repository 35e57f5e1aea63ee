package com.obbenor.perimeter;

import com.obbenor.perimeter.api.PsServerInfoDbSQL;
import com.obbenor.perimeter.api.PsServerInfoDbStrategy;
import com.obbenor.perimeter.ssl.ISecurityController;
import com.obbenor.perimeter.ssl.ITLSCheck;
import com.obbenor.perimeter.ssl.TLSCheck;
import com.obbenor.perimeter.ssl.TLSExternalCheckIF;
import com.obbenor.perimeter.util.PlatformFactory;
import com.obbenor.perimeter.util.PlatformFactoryPLAT;

import java.io.InputStream;
import java.util.Properties;

/**
 * The platform the tests run the internal side on, picked through -DPsPlatformFactory as the
 * code allows: perimeter server definitions in PS_SERVER as on the node (PsServerInfoDbSQL), node "node1",
 * logs to log4j's default (none), so no log files land in the working tree; security as on the
 * default platform.
 */
public class TestPlatformFactory extends PlatformFactory {

    public static void select() {
        System.setProperty(PLATFORM_FACTORY_PROPERTY, TestPlatformFactory.class.getName());
    }

    public PsServerInfoDbStrategy getPsInfoDbStrategy() { return new PsServerInfoDbSQL(); }

    public String getClusterNodeName() { return "node1"; }

    public Properties getPerimeterProperties() { return new Properties(); }

    public ITLSCheck makeTLSCheck(String ip, String ca, String store, boolean on, InputStream in, boolean expired) {
        return new TLSCheck(ip, ca, store, on, in, expired);
    }

    public ITLSCheck makeTLSCheck(String ip, String ca, String store, boolean on, InputStream in, boolean expired,
            TLSExternalCheckIF ext) {
        return new TLSCheck(ip, ca, store, on, in, expired, ext);
    }

    public ITLSCheck makeTLSCheck(String ip, String ca, String store, boolean on, InputStream in, boolean expired,
            TLSExternalCheckIF ext, boolean all) {
        return new TLSCheck(ip, ca, store, on, in, expired, ext);
    }

    private ISecurityController security;

    /** The default platform's own security controller: the node's security.properties, its random numbers. */
    public synchronized ISecurityController getSecurityController() {
        if (security == null)
            security = new PlatformFactoryPLAT().getSecurityController();
        return security;
    }

    public String getLogDirectory() { return System.getProperty("java.io.tmpdir"); }
}
