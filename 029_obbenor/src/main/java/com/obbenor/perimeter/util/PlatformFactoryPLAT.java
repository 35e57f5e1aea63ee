/*
 * Supplies the server platform's implementations of the PlatformFactory operations: SQL-backed
 * server info, TLS checks, configuration read through Manager, and a security controller backed by
 * the security framework for key values, FIPS mode, random numbers and CA certificate lookup.
 * PlatformFactory loads it by reflection when the platform name is PLAT, appending that name to
 * its own class name, so it needs this public no-argument constructor. Construction first wires
 * log4j's "com.obbenor.perimeter" logger to a PlatformAppender and keeps its level in step with
 * the platform logger, then registers the perimeter server entity API.
 */
package com.obbenor.perimeter.util;

import com.obbenor.perimeter.api.PsServerInfoDbSQL;
import com.obbenor.perimeter.api.PsServerInfoDbStrategy;
import com.obbenor.perimeter.log.PlatformAppender;
import com.obbenor.perimeter.ssl.CertGrabberTLSCheck;
import com.obbenor.perimeter.ssl.ISecurityController;
import com.obbenor.perimeter.ssl.ITLSCheck;
import com.obbenor.perimeter.ssl.TLSCheck;
import com.obbenor.perimeter.ssl.TLSExternalCheckIF;
import com.obbenor.security.control.Controller;
import com.obbenor.security.kcapi.CACertificateInfo;
import com.obbenor.security.provider.SCIRandom;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogLevel;
import com.obbenor.woodstock.util.frame.log.LoggerObserver;
import com.pelmevel.perimeter.customdb.SCI_PerimeterServerImpl;
import com.pelmevel.shared.dbclasses.SCI_PerimeterServerDBHome;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.entityapi.YFCEntityApiImpl;

import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A factory for obtaining platform specific things.
 * 
 */
public class PlatformFactoryPLAT extends PlatformFactory
{
    /**
     * One controller per factory; getSecurityController returns this same object on every call.
     */
    private ISecurityController secController = new PlatformSecurityController();
    /**
     * Static and set by the first factory constructed; later instances find it non-null and skip
     * logging setup.
     */
    private static Logger LOG = null;
    
    public PlatformFactoryPLAT() {
        // Logging must come first because initializeEntities reports failures through LOG, which
        // would otherwise still be null.
        initializeLogging();
        initializeEntities();
    }

    /*
     * Register the perimeter server entity API.
     */
    private void initializeEntities() {
        Map entityApis = new HashMap();
        try {
            // Registers, under the key "PerimeterServer", an entity API tied to the perimeter
            // server DB home and implementation class. A NoSuchMethodException is logged, and
            // construction continues without the registration.
            entityApis.put("PerimeterServer", new YFCEntityApiImpl(
                SCI_PerimeterServerDBHome.getInstance(),
                SCI_PerimeterServerImpl.class));
            YCPEntityApi.addEntityApis(entityApis);
        } catch (NoSuchMethodException e) {
            LOG.error("Cannot initialzie perimeter entities",e);
        }
    }
    
    
    public PsServerInfoDbStrategy getPsInfoDbStrategy() {
        // A new strategy object is created on every call; nothing is cached.
        return new PsServerInfoDbSQL();
    }

    public String getClusterNodeName() {
        return com.obbenor.woodstock.util.frame.Manager.getProperty("servername");
    }

    /** {@inheritDoc} */
    public Properties getPerimeterProperties() {
        return com.obbenor.woodstock.util.frame.Manager.getProperties("perimeter");
    }
    
    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String caCertStoreName,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert) {
        return new TLSCheck(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert);
    }

    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String caCertStoreName,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert,
                                  TLSExternalCheckIF externalCertChecker) {
        return new TLSCheck(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert, externalCertChecker);
    }

    /** {@inheritDoc} */
    public ITLSCheck makeTLSCheck(String ipAddress,
                                  String requiredCAName,
                                  String caCertStoreName,
                                  boolean certCheckOnByDefault,
                                  InputStream tInputStream,
                                  boolean allowExpiredCert,
                                  TLSExternalCheckIF externalCertChecker,
                                  boolean allowAllCerts) {
        ITLSCheck check;
        // allowAllCerts selects CertGrabberTLSCheck with the same arguments; otherwise a TLSCheck
        // is built exactly as by the seven-argument overload.
        if (allowAllCerts) {
            check = new CertGrabberTLSCheck(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert, externalCertChecker);
        }
        else {
            check = new TLSCheck(ipAddress, requiredCAName, caCertStoreName, certCheckOnByDefault, tInputStream, allowExpiredCert, externalCertChecker);
        }
        return check;
    }

    /** {@inheritDoc} */
    public ISecurityController getSecurityController() {
        return secController;
    }
    
    // ----------------------------------------------------------------------------------------------------
    
    private synchronized void initializeLogging() {
        // Checked under this instance's lock.
        if (LOG == null) {
            PlatformAppender platformAppender = new PlatformAppender();
            platformAppender.setLoggerName("pslogger");
            platformAppender.activateOptions();
            
            LOG = Logger.getLogger("com.obbenor.perimeter");
            LOG.addAppender(platformAppender);
            // Additivity is off so perimeter events go only to the platform appender and not also
            // to appenders on the root logger.
            LOG.setAdditivity(false);
            
            //
            // Handle level changes
            //
            LoggingListener listener = new LoggingListener(LOG);
            com.obbenor.woodstock.util.frame.log.Logger platLogger = platformAppender.getLogger();
            // From here on, each platform level change is copied onto the log4j logger by
            // LoggingListener.levelChanged.
            platLogger.setLevelChangeListener(listener);
            platLogger.logLevel(platLogger.logLevel());  // Cause the level change event to fire with initial level
        }
            
    }
    
    // ---------------------------------- Internal class -----------------------------------------

    private static class PlatformSecurityController implements ISecurityController {
        public PlatformSecurityController() {
        }

        public String getTLSProviderPolicy() {
            return Controller.getSecurityKeyValue("TLSProviderPolicy");
        }
        
        public boolean isFIPSMode() {
            return Controller.getFIPSMode();
        }
        
        public SecureRandom getRandomNumberGenerator() {
            return SCIRandom.getRandom();
        }
        
        public String lookupCertificateNameFromStore(Certificate cert) {
            List list = null;
            CACertificateInfo cacert = null;
            try {
                // Looks up stored CA certificates whose NORM_SUBJ_RDN equals the DN string
                // obtained with argument 1. Only when none match does it retry against
                // NORM_ISSUER_RDN with the string from argument 0. The first row's name is
                // returned; no match or any exception gives null, and the exception is logged.
                list = CACertificateInfo.listWhere("NORM_SUBJ_RDN = '" + escapeSql(CACertificateInfo.getNormalizedDNInfo(cert.getEncoded(), 1)) + "'", null, null);
                if (list.size() == 0)  {
                    list = CACertificateInfo.listWhere("NORM_ISSUER_RDN = '" + escapeSql(CACertificateInfo.getNormalizedDNInfo(cert.getEncoded(), 0)) + "'", null, null);
                }
            } catch (Exception e) {
                LOG.error("Failure getting certificate Name", e);
                return null;
            } 
            if (list != null && list.size() > 0) {
                cacert = (CACertificateInfo) list.get(0);
                return cacert.getName();
            } 
            return null;
        }

        // Double single quotes so a DN cannot break out of the SQL literal
        private static String escapeSql(String value) {
            // null passes through unchanged; each quote is doubled, so a'b becomes a''b.
            return value == null ? null : value.replace("'", "''");
        }
        
        public Properties getSecurityProperties() {
            return com.obbenor.woodstock.util.frame.Manager.getProperties("security");
        }
    }
    
    private static class LoggingListener implements LoggerObserver {
        private final Logger log4jLog;
        public LoggingListener(Logger log) {
            log4jLog = log;
        }
        
		public void levelChanged(com.obbenor.woodstock.util.frame.log.Logger logger) {
		    LogLevel lvl = logger.logLevel();
		    // Starts at ERROR, so any platform level not matched below maps to ERROR; COMMTRACE
		    // and TIMING both become INFO, CRITICAL becomes FATAL, and NONE turns logging OFF.
		    Level newLev = Level.ERROR;
		    if (lvl == LogLevel.ALL)
		        newLev = Level.ALL;
		    else if (lvl == LogLevel.COMMTRACE)
                newLev = Level.INFO;
		    else if (lvl == LogLevel.CRITICAL)
                newLev = Level.FATAL;
		    else if (lvl == LogLevel.DEBUG)
                newLev = Level.DEBUG;
		    else if (lvl == LogLevel.ERROR)
                newLev = Level.ERROR;
		    else if (lvl == LogLevel.INFO)
                newLev = Level.INFO;
		    else if (lvl == LogLevel.NONE)
                newLev = Level.OFF;
		    else if (lvl == LogLevel.TIMING)
                newLev = Level.INFO;
		    else if (lvl == LogLevel.WARN)
                newLev = Level.WARN;
			// Applied to the logger captured at construction, which is the shared
			// "com.obbenor.perimeter" logger.
			log4jLog.setLevel(newLev);
		}
    }

    
    /** {@inheritDoc} */
    public String getLogDirectory() {
        //
        // Fall back to the working directory when no log directory is configured
        //
        String result = com.obbenor.woodstock.util.frame.Manager.getProperty("log_directory");
        if (result == null)
            result = System.getProperty("user.dir");
        return result;
    }
}
