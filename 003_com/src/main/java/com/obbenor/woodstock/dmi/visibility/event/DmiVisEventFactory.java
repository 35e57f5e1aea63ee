package com.obbenor.woodstock.dmi.visibility.event;

import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;

/**
 * Fires the visibility events of the platform. An admin audit event records who did what to which
 * object; it goes to the "adminaudit" logger of the logService properties, else to the default log.
 */
public class DmiVisEventFactory {
	public static final String AUDIT_LOGGER = "adminaudit";

	public static void fireAdminAuditEvent(int eventLevel, ExceptionLevel exceptionLevel, String eventId,
			long time, String principal, String actionType, String objectType, String objectName,
			String actionValue) throws InvalidEventException {
		if (eventId == null || actionType == null || objectType == null)
			throw new InvalidEventException("Admin audit event needs an id, an action type and an object type");
		Logger log = LogService.getLogger(AUDIT_LOGGER);
		if (log == null)
			log = LogService.defaultLogger();
		log.logInfo("AdminAudit level=" + eventLevel + " " + exceptionLevel + " id=" + eventId + " time=" + time
				+ " principal=" + principal + " action=" + actionType + " type=" + objectType + " name="
				+ objectName + " value=" + actionValue);
	}
}
