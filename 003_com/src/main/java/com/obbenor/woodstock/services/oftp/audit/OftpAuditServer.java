package com.obbenor.woodstock.services.oftp.audit;

import com.obbenor.woodstock.common.audit.IAudit;
import com.obbenor.woodstock.services.NLS;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * The audit server of the OFTP service: audit levels 2 error, 4 warning, 16 info, 64 and above
 * debug, written with the group ID onto the core logger of the service's name (its level and file
 * from the "logService" properties), else onto the default logger.
 */
public class OftpAuditServer implements IAudit {

    private final Logger logger;

    public OftpAuditServer(String loggerName) {
        Logger named = LogService.getLogger(loggerName);
        logger = (named != null) ? named : LogService.defaultLogger();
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
