package com.obbenor.woodstock.dmi.visibility.event;

import com.obbenor.woodstock.event.ExceptionLevel;
import com.obbenor.woodstock.event.InvalidEventException;
import com.obbenor.woodstock.util.Util;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.util.frame.log.Logger;
import com.obbenor.woodstock.workflow.WorkFlowContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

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

	/** Which visibility events are observed: the "visibility" properties, "commBase" (default true). */
	public static class ObservationPolicy {
		public boolean isCommBaseEnabled() {
			return !"false".equalsIgnoreCase(Manager.getProperty("visibility", "commBase"));
		}
	}

	public static final ObservationPolicy OBSERVATION_POLICY = new ObservationPolicy();
	public static final String VISIBILITY_LOGGER = "visibility";

	/** A communication session id made unique across the nodes of the cluster: the node name is appended. */
	public static String appendSessionId(String sessionId) {
		String node = Manager.getProperty("node_name");
		return node == null ? sessionId : sessionId + ":" + node;
	}

	private static void fireComm(String type, int eventLevel, ExceptionLevel exceptionLevel, String id, String details)
			throws InvalidEventException {
		if (id == null || exceptionLevel == null)
			throw new InvalidEventException(type + " event needs an id and an exception level");
		Logger log = LogService.getLogger(VISIBILITY_LOGGER);
		if (log == null)
			log = LogService.defaultLogger();
		log.logInfo(type + " level=" + eventLevel + " " + exceptionLevel + " id=" + id + " " + details);
	}

	public static void fireCommConnectEvent(int eventLevel, ExceptionLevel exceptionLevel, String sessionId,
			long parentId, long workFlowId, long startTime, long endTime, String remoteAddr, int remotePort,
			String localAddr, int localPort, boolean success, String message, String adapterType, String adapterName,
			String psName, String protocol, String securityMode, boolean outbound, String userName, String state,
			String partnerName, String nodeName) throws InvalidEventException {
		fireComm("CommConnect", eventLevel, exceptionLevel, sessionId, "parent=" + parentId + " wfid=" + workFlowId
				+ " start=" + startTime + " end=" + endTime + " remote=" + remoteAddr + ":" + remotePort + " local="
				+ localAddr + ":" + localPort + " success=" + success + " message=" + message + " adapter="
				+ adapterType + "/" + adapterName + " ps=" + psName + " protocol=" + protocol + " security="
				+ securityMode + " outbound=" + outbound + " user=" + userName + " state=" + state + " partner="
				+ partnerName + " node=" + nodeName);
	}

	public static void fireCommDisconnectEvent(int eventLevel, ExceptionLevel exceptionLevel, String sessionId,
			long parentId, long workFlowId, long startTime, long endTime, boolean success, String message)
			throws InvalidEventException {
		fireComm("CommDisconnect", eventLevel, exceptionLevel, sessionId, "parent=" + parentId + " wfid=" + workFlowId
				+ " start=" + startTime + " end=" + endTime + " success=" + success + " message=" + message);
	}

	public static void fireCommSessionUpdateEvent(int eventLevel, ExceptionLevel exceptionLevel, String sessionId,
			String userName, String partnerName, String nodeName, String state) throws InvalidEventException {
		fireComm("CommSessionUpdate", eventLevel, exceptionLevel, sessionId, "user=" + userName + " partner="
				+ partnerName + " node=" + nodeName + " state=" + state);
	}

	public static void fireCommAuthenticationEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			String sessionId, long workFlowId, int attempt, long time, boolean success, String userName,
			String authType, String credentials, boolean outbound) throws InvalidEventException {
		fireComm("CommAuthentication", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " wfid="
				+ workFlowId + " attempt=" + attempt + " time=" + time + " success=" + success + " user=" + userName
				+ " type=" + authType + " credentials=" + credentials + " outbound=" + outbound);
	}

	public static void fireCommAuthorizationEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			String sessionId, long time, boolean success, String message, String userName, String resourceType,
			String resourceName, String action) throws InvalidEventException {
		fireComm("CommAuthorization", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " time="
				+ time + " success=" + success + " message=" + message + " user=" + userName + " resource="
				+ resourceType + "/" + resourceName + " action=" + action);
	}

	/** A command of a session that moves no file (cd, delete, ...), with the files it names. */
	public static void fireCommNonTransferEvent(int eventLevel, ExceptionLevel exceptionLevel, String eventId,
			String sessionId, String command, String files, boolean success, String message, long startTime,
			long endTime, long workFlowId, long stepId) throws InvalidEventException {
		fireComm("CommNonTransfer", eventLevel, exceptionLevel, eventId, "session=" + sessionId + " command=" + command
				+ " files=" + files + " success=" + success + " message=" + message + " start=" + startTime + " end="
				+ endTime + " wfid=" + workFlowId + " step=" + stepId);
	}

	/** The same event as fired from a workflow step: of that workflow and step. */
	public static void fireCommNonTransferEvent(WorkFlowContext wfc, int eventLevel, ExceptionLevel exceptionLevel,
			String eventId, String sessionId, String command, String files, boolean success, String message,
			long startTime, long endTime, long workFlowId, int stepId) throws InvalidEventException {
		fireCommNonTransferEvent(eventLevel, exceptionLevel, eventId, sessionId, command, files, success, message, startTime,
				endTime, workFlowId, (long) stepId);
	}

	public static void fireCommFileXferBeginEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			String sessionId, boolean inbound, String documentId, String documentName, long parentId,
			long workFlowId, long time, long bytesTotal, String localFile, String remoteFile, long messageId,
			String mailbox, String messageName, boolean binary, boolean secure, boolean compressed, boolean restart)
			throws InvalidEventException {
		fireComm("CommFileXferBegin", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " inbound="
				+ inbound + " doc=" + documentId + "/" + documentName + " parent=" + parentId + " wfid=" + workFlowId
				+ " time=" + time + " bytes=" + bytesTotal + " local=" + localFile + " remote=" + remoteFile
				+ " message=" + messageId + "/" + mailbox + "/" + messageName + " binary=" + binary + " secure="
				+ secure + " compressed=" + compressed + " restart=" + restart);
	}

	/** The begin event as the form with one more trailing flag of the transfer calls it; the flag is not recorded. */
	public static void fireCommFileXferBeginEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			String sessionId, boolean inbound, String documentId, String documentName, long parentId,
			long workFlowId, long time, long bytesTotal, String localFile, String remoteFile, long messageId,
			String mailbox, String messageName, boolean binary, boolean secure, boolean compressed, boolean restart,
			boolean flag) throws InvalidEventException {
		fireCommFileXferBeginEvent(eventLevel, exceptionLevel, transferId, sessionId,
				inbound, documentId, documentName, parentId, workFlowId, time, bytesTotal, localFile, remoteFile,
				messageId, mailbox, messageName, binary, secure, compressed, restart);
	}

	public static void fireCommFileXferUpdateEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			long bytesTransferred, long time) throws InvalidEventException {
		fireComm("CommFileXferUpdate", eventLevel, exceptionLevel, transferId, "bytes=" + bytesTransferred
				+ " time=" + time);
	}

	public static void fireCommFileXferCompleteEvent(int eventLevel, ExceptionLevel exceptionLevel,
			String transferId, String sessionId, long bytesTotal, long time, boolean success, String message,
			boolean deleted, boolean inbound) throws InvalidEventException {
		fireComm("CommFileXferComplete", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " bytes="
				+ bytesTotal + " time=" + time + " success=" + success + " message=" + message + " deleted=" + deleted
				+ " inbound=" + inbound);
	}

	/** The complete event of a binary transfer that read or made the mailbox message of that id. */
	public static void fireCommFileXferCompleteEvent(int eventLevel, ExceptionLevel exceptionLevel,
			String transferId, String sessionId, long bytesTotal, long time, boolean success, String message,
			boolean deleted, boolean inbound, long messageId) throws InvalidEventException {
		fireCommFileXferCompleteEvent(eventLevel, exceptionLevel, transferId, sessionId, messageId, bytesTotal, time,
				success, message, deleted, inbound, true);
	}

	/** The complete event of a transfer that made the mailbox message of that id. */
	public static void fireCommFileXferCompleteEvent(int eventLevel, ExceptionLevel exceptionLevel,
			String transferId, String sessionId, long messageId, long bytesTotal, long time, boolean success,
			String message, boolean deleted, boolean inbound, boolean binary) throws InvalidEventException {
		fireComm("CommFileXferComplete", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " message="
				+ messageId + " bytes=" + bytesTotal + " time=" + time + " success=" + success + " text=" + message
				+ " deleted=" + deleted + " inbound=" + inbound + " binary=" + binary);
	}
	/** An exchange of a session that moves no file, such as a password change, with its outcome. */
	public static void fireCommNonTransferEvent(int eventLevel, ExceptionLevel exceptionLevel, String transferId,
			String sessionId, String adapterType, String userName, boolean success, String message, long startTime,
			long endTime, long workFlowId, int attempt) throws InvalidEventException {
		fireComm("CommNonTransfer", eventLevel, exceptionLevel, transferId, "session=" + sessionId + " adapter="
				+ adapterType + " user=" + userName + " success=" + success + " message=" + message + " start="
				+ startTime + " end=" + endTime + " wfid=" + workFlowId + " attempt=" + attempt);
	}

	/**
	 * The events of a UI login, successful or not: the connection from the request's remote address
	 * and the user's authentication by the credential type given.
	 */
	public static void fireUISessionEstablishedEvents(HttpServletRequest request, HttpSession session, String sessionId,
			String principal, String adapterType, String adapterName, long startTime, String credType, boolean success) {
		try {
			fireCommConnectEvent(7, success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, sessionId, -1L, -2L,
					startTime, System.currentTimeMillis(), request.getRemoteAddr(), request.getRemotePort(), request.getLocalAddr(),
					request.getLocalPort(), success, success ? "Session established" : "Login failed", adapterType, adapterName,
					null, request.getScheme(), null, false, principal, success ? "Connected" : "Failed", null, null);
			fireCommAuthenticationEvent(7, success ? ExceptionLevel.NORMAL : ExceptionLevel.ABNORMAL, Util.createGUID(), sessionId,
					-2L, -1, System.currentTimeMillis(), success, principal, credType, "******", false);
		} catch (InvalidEventException e) {
			LogService.out.logException("DmiVisEventFactory.fireUISessionEstablishedEvents", e);
		}
	}

	/** The session id without the suffix that appendSessionId (or an archive) put after its last ':'. */
	public static String removeSessionIdSuffix(String sessionId) {
		int colon = sessionId == null ? -1 : sessionId.lastIndexOf(':');
		return colon < 0 ? sessionId : sessionId.substring(0, colon);
	}

	/** The id of a session begun again in place of an archived one: the same base, a new suffix. */
	public static String replaceOldSesArcIdWithNewId(String sessionId) {
		return removeSessionIdSuffix(sessionId) + ":" + Util.createGUID().replace("-", "");
	}

	/** A transfer of a document that exists failed before it began: its begin and failed complete events. */
	public static void fireCommFileXferEventsForFailedTransfer_DocumentExists(int eventLevel, String sessionId,
			boolean inbound, String documentName, String documentId, long workFlowId, long stepId, long time,
			String remoteFile, String mailbox, long messageId, String messageName, String reason, boolean binary,
			boolean secure, boolean restart, boolean outbound) {
		String transferId = Util.createGUID();
		try {
			fireCommFileXferBeginEvent(eventLevel, ExceptionLevel.ABNORMAL, transferId, sessionId, inbound,
					documentId, documentName, stepId, workFlowId, time, -1L, documentName, remoteFile, messageId,
					mailbox, messageName, binary, secure, false, restart);
			fireCommFileXferCompleteEvent(eventLevel, ExceptionLevel.ABNORMAL, transferId, sessionId, 0L,
					System.currentTimeMillis(), false, reason, false, inbound);
		} catch (InvalidEventException e) {
			LogService.logException("DmiVisEventFactory: failed transfer of session " + sessionId, e);
		}
	}

	/** A transfer whose document was never made failed: its begin and failed complete events. */
	public static void fireCommFileXferEventsForFailedTransfer_NoDocumentExists(int eventLevel, String sessionId,
			boolean inbound, String documentName, long workFlowId, long stepId, long time, String remoteFile,
			String mailbox, long messageId, String messageName, String reason, boolean binary, boolean secure,
			boolean restart, boolean outbound) {
		fireCommFileXferEventsForFailedTransfer_DocumentExists(eventLevel, sessionId, inbound, documentName, null,
				workFlowId, stepId, time, remoteFile, mailbox, messageId, messageName, reason, binary, secure,
				restart, outbound);
	}
}
