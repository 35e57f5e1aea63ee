package com.obbenor.woodstock.services.framework;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework of the protocol services: one audit log per service, written to the core logger of
 * that service's name (its level and file from the "logService" properties), else to the default
 * logger.
 */
public class ServiceFrameworkManager {

    private static final Map<String, IAudit> AUDIT_SERVERS = new HashMap<String, IAudit>();

    private ServiceFrameworkManager() {
    }

    public static synchronized IAudit getAuditServer(String serviceName) {
        IAudit audit = AUDIT_SERVERS.get(serviceName);
        if (audit == null) {
            Logger logger = LogService.getLogger(serviceName);
            audit = new LoggerAudit(logger != null ? logger : LogService.defaultLogger());
            AUDIT_SERVERS.put(serviceName, audit);
        }
        return audit;
    }

    /** Audit levels 2 error, 4 warning, 16 info, 64 and above debug, onto the core logger. */
    private static class LoggerAudit implements IAudit {
        private final Logger logger;

        LoggerAudit(Logger logger) {
            this.logger = logger;
        }

        public boolean isDebug(String groupID) {
            return isDebug();
        }

        public boolean isDebug() {
            return logger.logOn(Logger.LOG_DEBUG);
        }

        public void log(String groupID, int level, String message) {
            if (level <= 2) {
                logger.logError("[" + groupID + "] " + message);
            } else if (level <= 4) {
                logger.logWarn("[" + groupID + "] " + message);
            } else if (level <= 16) {
                logger.logInfo("[" + groupID + "] " + message);
            } else {
                logger.logDebug("[" + groupID + "] " + message);
            }
        }

        public void log(String groupID, int level, String message, Object[] parameters) {
            log(groupID, level, NLS.bind(message, parameters));
        }

        public void log(String groupID, int level, Throwable error) {
            log(groupID, level, String.valueOf(error));
        }

        public void log(String groupID, int level, Throwable error, Object source, String method) {
            log(groupID, level, (source instanceof Class ? ((Class<?>) source).getName() : String.valueOf(source)) + "." + method + ": " + error);
        }
    }
}
