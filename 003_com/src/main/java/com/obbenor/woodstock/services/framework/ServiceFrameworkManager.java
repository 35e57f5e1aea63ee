package com.obbenor.woodstock.services.framework;

import com.obbenor.woodstock.common.PropertyException;
import com.obbenor.woodstock.common.ServiceFrameworkException;
import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.oftp.audit.OftpAuditServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The framework of the protocol services: per service name an audit server (an OftpAuditServer on
 * the core logger of that name unless setFramework names another class), a job engine and the
 * service's settings. Debug output of a component of a service is on when the audit server logs
 * debug and the setting "&lt;prefix&gt;.Debug.&lt;component&gt;" is not "false".
 */
public class ServiceFrameworkManager {

    private static final Map<String, IAudit> AUDIT_SERVERS = new HashMap<String, IAudit>();
    private static final Map<String, Object> JOB_ENGINES = new HashMap<String, Object>();
    private static final Map<String, Properties> PROPERTIES = new HashMap<String, Properties>();
    private static final Map<String, String> PREFIXES = new HashMap<String, String>();

    private ServiceFrameworkManager() {
    }

    public static synchronized IAudit getAuditServer(String serviceName) {
        IAudit audit = AUDIT_SERVERS.get(serviceName);
        if (audit == null) {
            audit = new OftpAuditServer(serviceName);
            AUDIT_SERVERS.put(serviceName, audit);
        }
        return audit;
    }

    /** The job engine of the service once setFramework has set it up; null before. */
    public static synchronized Object checkKey(String serviceName) {
        return JOB_ENGINES.get(serviceName);
    }

    /**
     * Sets up the framework of a service: its audit server (the class gets the logger name), its
     * job engine (the class gets the service name and settings) and the settings, whose keys start
     * with the prefix.
     */
    public static synchronized void setFramework(String groupID, String serviceName, String loggerName, String prefix,
            Properties properties, Class<? extends IAudit> auditServerClass, Class<?> jobEngineClass)
            throws PropertyException, ServiceFrameworkException {
        if (properties == null) {
            throw new PropertyException("No settings for the service {0}", new Object[] { serviceName });
        }
        try {
            IAudit audit = auditServerClass.getConstructor(String.class).newInstance(loggerName);
            Object jobEngine = jobEngineClass.getConstructor(String.class, Properties.class).newInstance(serviceName, properties);
            AUDIT_SERVERS.put(serviceName, audit);
            PROPERTIES.put(serviceName, properties);
            PREFIXES.put(serviceName, prefix);
            JOB_ENGINES.put(serviceName, jobEngine);
            audit.log(groupID, 16, "Service framework of " + serviceName + " set up");
        } catch (ReflectiveOperationException e) {
            throw new ServiceFrameworkException("The service framework of " + serviceName + " cannot be set up", e);
        }
    }

    /** Whether the audit server of the service logs debug; the framework must be set up. */
    public static synchronized boolean isDebugLevel(String serviceName) throws ServiceFrameworkException {
        if (!PROPERTIES.containsKey(serviceName)) {
            throw new ServiceFrameworkException("The service framework of {0} is not set up", new Object[] { serviceName });
        }
        return getAuditServer(serviceName).isDebug();
    }

    public static boolean isDebugLevel(String serviceName, Class<?> component) throws ServiceFrameworkException {
        return isDebugLevel(serviceName, component.getSimpleName());
    }

    public static synchronized boolean isDebugLevel(String serviceName, String component) throws ServiceFrameworkException {
        return isDebugLevel(serviceName)
                && !"false".equalsIgnoreCase(PROPERTIES.get(serviceName).getProperty(PREFIXES.get(serviceName) + ".Debug." + component));
    }
}
