/*
 * Supplies a standalone variant of PlatformFactory whose real work is logging setup: the
 * "com.obbenor.perimeter" logger writes through a rolling file appender with the "PSLogger" prefix
 * and RemoteLayout, and "com.obbenor.perimeter.security" also gets a SecurityAppender. Server info
 * storage, TLS checks and the security controller throw UnsupportedOperationException. The node
 * name is fixed at "node1", properties come back empty, and logs go to the working directory.
 * PlatformFactory selects it by reflection when the platform name is REMOTE.
 */
package com.obbenor.perimeter.util;

import com.obbenor.perimeter.api.PsServerInfoDbStrategy;
import com.obbenor.perimeter.log.PlatformStyleRollingFileAppender;
import com.obbenor.perimeter.log.RemoteLayout;
import com.obbenor.perimeter.log.SecurityAppender;
import com.obbenor.perimeter.ssl.ISecurityController;
import com.obbenor.perimeter.ssl.ITLSCheck;
import com.obbenor.perimeter.ssl.TLSExternalCheckIF;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;

/**
 * A factory for obtaining platform specific things.
 * 
 */
public class PlatformFactoryREMOTE extends PlatformFactory
{
    public PlatformFactoryREMOTE() {
        initializeLogging();
    }

    /**
     * Every call throws, so code that needs server info storage cannot run on this platform.
     */
    public PsServerInfoDbStrategy getPsInfoDbStrategy() { throw new UnsupportedOperationException(); }

    public String getClusterNodeName() { return "node1"; }

    /** {@inheritDoc} */
    public Properties getPerimeterProperties() {
        // A fresh empty Properties on each call, meeting the base contract of never returning
        // null; changes made to it are not kept.
        return new Properties();
    }
    
    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String tccInId,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String tccInId,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert,
                                  TLSExternalCheckIF externalCertChecker) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String tccInId,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert,
                                  TLSExternalCheckIF externalCertChecker,
                                  boolean allowAllCerts) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    public ISecurityController getSecurityController() {
        throw new UnsupportedOperationException();
    }
    
    // ---------------------------------- Internal logging stuff ---------------------------------------------------------

    private void initializeLogging() {
        // Only the rolling appender gets this layout; the security appender is not given it.
        Layout layout = new RemoteLayout();

        Appender appender = null;
        PlatformStyleRollingFileAppender rollingAppender = new PlatformStyleRollingFileAppender();
        appender = rollingAppender;
        rollingAppender.setLayout(layout);
        rollingAppender.setPrefix("PSLogger");  // Be sure to set the prefix before activating options
        rollingAppender.activateOptions();

        //
        // Set up basic com.obbenor.perimeter logger for server
        //
        Logger mainLog = Logger.getLogger("com.obbenor.perimeter");
        // Additivity stays on here, so events also reach any appenders on the root logger.
        mainLog.addAppender(appender);

        //
        // Set up special security channel appender
        //
        Logger secLog = Logger.getLogger("com.obbenor.perimeter.security");
        Appender securityAppender = new SecurityAppender();
        // The security logger is a child of "com.obbenor.perimeter" with default additivity, so
        // security events reach both SecurityAppender and the rolling file.
        secLog.addAppender(securityAppender);
    }

    /** {@inheritDoc} */
    public String getLogDirectory() {
        // Always the process working directory; no configuration is consulted.
        return System.getProperty("user.dir");
    }
}
