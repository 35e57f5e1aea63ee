package com.obbenor.perimeter.util;

import com.obbenor.perimeter.api.PsServerInfoDbStrategy;
import com.obbenor.perimeter.ssl.ISecurityController;
import com.obbenor.perimeter.ssl.ITLSCheck;
import com.obbenor.perimeter.ssl.TLSExternalCheckIF;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A factory for obtaining platform-specific things.
 * This is an abstract class implemented incompatible ways by various Perimeter Server platforms.
 * 
 */
public abstract class PlatformFactory
{
    /**
     * Prefix for short factory names: "PLAT" resolves to PlatformFactoryPLAT in this package.
     */
    static final String CLASS_NAME = PlatformFactory.class.getName();
    
    public static final String PLATFORM_FACTORY_PROPERTY = "PsPlatformFactory";

    public static PlatformFactory instance() {
        return PFHolder.resource;
    }

    /**
     * Holder idiom: the factory is built once, lazily and thread-safely, when instance() first
     * touches this class.
     */
    private static class PFHolder
    {
        // Violating good practice by putting these static initializers at the beginning of the inner class.
        // The only reason this construct is used is ensure that Java honors its promise to initialize a class
        //  only when it is first accessed.
        public static PlatformFactory resource = getFactory();

        private static PlatformFactory getFactory() {
            // The system property picks the implementation; with no property set, PLAT is used.
            String name = System.getProperty(PLATFORM_FACTORY_PROPERTY, "PLAT");
            Class clazz = findFactoryClass(name);
            // An unloadable configured class falls back to PLAT instead of leaving the factory
            // unset.
            if (clazz == null) {
                // Try something else if property not found instead of throwing exception
                clazz = findFactoryClass("PLAT");
            }
            try {
                // If even PLAT cannot be loaded, clazz is null here and the NullPointerException
                // is caught too, so instance() returns null.
                return (PlatformFactory) clazz.newInstance();
            }
            catch (Throwable e) {
                System.err.println(CLASS_NAME + ": Cannot instantiate factory class: " + name + ": " + e);
                e.printStackTrace(System.err);
                return null;
            }
        }
        
        private static Class findFactoryClass(String name) {
            Class clazz = null;
            // Names with no dot are treated as short suffixes, while dotted names are used as full
            // class names.
            if (name.indexOf('.') == -1)
                name = CLASS_NAME + name;
            try {
                clazz = Class.forName(name);
            }
            catch (Throwable e) {
                // Lookup failures are printed to stderr rather than logged, because logging is set
                // up only by the factory being loaded.
                System.err.println(CLASS_NAME + ": Cannot find factory class: " + name + ": " + e);
                e.printStackTrace(System.err);
            }
            return clazz;
        }
    }

    // --------------------------------------------------------------------------------------------

    /**
     * Get the implementation class of strategy to use on this platform for storing PS Server info.
     * 
     */
    public abstract PsServerInfoDbStrategy getPsInfoDbStrategy();
    
    /**
     * Get this cluster node's name.
     * 
     */
    public abstract String getClusterNodeName();

    /**
     * Return the Perimeter specific properties for the properties file.
     * @return Properties! Never null, at least empty properties.
     * Caution, if property is not already existing in the properties file, no default will be specified
     * by this call.
     */
    public abstract Properties getPerimeterProperties();
    
    /**
     * Factory method to create a TLSCheck object.
     *
     * @param ipAddress        IP address to check against
     * @param requiredCAName   Name of the CA required to sign incoming certificate
     * @param caCertStoreName  Name of the store where CA TrustStore is located.
     * @param certCheckOnByDefault
     * @param tInputStream
     * @param allowExpiredCert
     *
     */
    public abstract ITLSCheck makeTLSCheck(String ipAddress,
                                           String requiredCAName,
                                           String caCertStoreName,
                                           boolean certCheckOnByDefault,
                                           InputStream tInputStream,
                                           boolean allowExpiredCert);
    
    /**
     * Factory method to create a TLSCheck object.
     *
     * @param ipAddress
     * @param requiredCAName
     * @param caCertStoreName
     * @param certCheckOnByDefault
     * @param tInputStream
     * @param allowExpiredCert
     * @param externalCertChecker
     */
    public abstract ITLSCheck makeTLSCheck(String ipAddress,
                                           String requiredCAName,
                                           String caCertStoreName,
                                           boolean certCheckOnByDefault,
                                           InputStream tInputStream,
                                           boolean allowExpiredCert,
                                           TLSExternalCheckIF externalCertChecker);
    
    /**
     * Factory method to create a TLSCheck object.
     *
     * @param ipAddress
     * @param requiredCAName
     * @param caCertStoreName
     * @param certCheckOnByDefault
     * @param tInputStream
     * @param allowExpiredCert
     * @param externalCertChecker
     * @param allowAllCerts         Pass through certificates for inspection
     * 
     */
    public abstract ITLSCheck makeTLSCheck(String ipAddress,
                                           String requiredCAName,
                                           String caCertStoreName,
                                           boolean certCheckOnByDefault,
                                           InputStream tInputStream,
                                           boolean allowExpiredCert,
                                           TLSExternalCheckIF externalCertChecker,
                                           boolean allowAllCerts);
    
    /**
     * Factory method for access to remote/local security controller functions.
     * 
     */
    public abstract ISecurityController getSecurityController();

    /**
     * Get common directory where log files should be created.
     * 
     */
    public abstract String getLogDirectory();
    
    /**
     * Return a logger for use on this platform.
     * 
     */
    public static Logger getLogger() {
        // Building the factory attaches the appenders, so loggers handed out here already write to
        // the platform log. It also means a static logger field triggers factory creation when its
        // class loads.
        instance(); // make sure logging is initialized
       return Logger.getLogger("com.obbenor.perimeter");
    }
}
