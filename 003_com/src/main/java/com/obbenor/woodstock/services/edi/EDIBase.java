package com.obbenor.woodstock.services.edi;

import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.Correlation;
import com.obbenor.woodstock.workflow.CorrelationException;
import com.obbenor.woodstock.workflow.Document;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.util.Arrays;

/**
 * What the EDI services share: logging by component, category and message key, the names of the
 * acknowledgement states of an EDI document, and the document correlations that record them.
 */
public abstract class EDIBase {
	/** The acknowledgement states, by their codes: an outbound group starts at 0 or 1. */
	private static final String[] ACK_STATUS_DESCRIPTIONS = { "Not Expected", "Waiting", "Accepted",
			"Accepted with Errors", "Rejected", "Overdue", "Partially Accepted" };

	public static boolean isLogDebug() {
		return LogService.out.isDebug();
	}

	public static void logEdiDebug(String component, String category, String key) {
		logEdiDebug(component, category, key, null);
	}

	public static void logEdiDebug(String component, String category, String key, Object[] args) {
		LogService.out.logDebug(message(component, category, key, args));
	}

	public static void logEdiError(String message) {
		LogService.out.logError(message);
	}

	public static void logEdiError(String component, String category, String key) {
		logEdiError(component, category, key, null);
	}

	public static void logEdiError(String component, String category, String key, Object[] args) {
		LogService.out.logError(message(component, category, key, args));
	}

	public static void logEdiWarn(String component, String category, String key, Object[] args) {
		LogService.logWarn(component, category, key, args);
	}

	public static void logEdiException(String component, String category, String key, Throwable t) {
		LogService.logException(component, category, key, t);
	}

	public static void logEdiException(String component, String category, String key, Object[] args, Throwable t) {
		LogService.logException(component, category, message(component, category, key, args), t);
	}

	public static void logEdiException(Throwable t) {
		LogService.logException("EDI", "EDI_BASE", "ERR_exception", t);
	}

	public static void logEdiException(String message, Throwable t) {
		LogService.logException("EDI", "EDI_BASE", message, t);
	}

	/**
	 * A name made of the chosen parts of an EDI exchange, joined by "_", with the suffix (e.g. the
	 * segment "UNB") last; the name of a business process, map or control number by convention.
	 * Parts that are chosen but not given are left out.
	 */
	public static String generateEDITemplateName(boolean useStandard, boolean useSenderIDQual, boolean useSenderID,
			boolean useReceiverIDQual, boolean useReceiverID, boolean useMessageType, boolean useVersion, boolean useAgency,
			boolean useTestIndicator, String standard, String senderIDQual, String senderID, String receiverIDQual, String receiverID,
			String messageType, String version, String agency, String testIndicator, int instance, String suffix) {
		return templateName(new Object[][] { { useStandard, standard }, { useSenderIDQual, senderIDQual }, { useSenderID, senderID },
				{ useReceiverIDQual, receiverIDQual }, { useReceiverID, receiverID }, { useMessageType, messageType },
				{ useVersion, version }, { useAgency, agency }, { useTestIndicator, testIndicator }, { true, suffix } });
	}

	/** The same for X12, whose parts are the transaction set ID, the implementation convention reference, the group version and the functional group ID. */
	public static String generateEDITemplateName(boolean useStandard, boolean useSenderIDQual, boolean useSenderID,
			boolean useReceiverIDQual, boolean useReceiverID, boolean useTransactionSetID, boolean useICR, boolean useGroupVersion,
			boolean useFunctionalGroupID, boolean useTestIndicator, String standard, String senderIDQual, String senderID,
			String receiverIDQual, String receiverID, String transactionSetID, String icr, String groupVersion,
			String functionalGroupID, String testIndicator, int instance, String suffix) {
		return templateName(new Object[][] { { useStandard, standard }, { useSenderIDQual, senderIDQual }, { useSenderID, senderID },
				{ useReceiverIDQual, receiverIDQual }, { useReceiverID, receiverID }, { useTransactionSetID, transactionSetID },
				{ useICR, icr }, { useGroupVersion, groupVersion }, { useFunctionalGroupID, functionalGroupID },
				{ useTestIndicator, testIndicator }, { true, suffix } });
	}

	private static String templateName(Object[][] parts) {
		StringBuilder name = new StringBuilder();
		for (Object[] part : parts) {
			if ((Boolean) part[0] && part[1] != null)
				name.append(name.length() == 0 ? "" : "_").append(part[1]);
		}
		return name.toString();
	}

	static String message(String component, String category, String key, Object[] args) {
		return component + "/" + category + ": " + key + (args == null ? "" : " " + Arrays.toString(args));
	}

	/** The name of an acknowledgement state; an unknown code gives the code itself. */
	protected String getAckStatusDescription(int status) {
		return status >= 0 && status < ACK_STATUS_DESCRIPTIONS.length ? ACK_STATUS_DESCRIPTIONS[status] : String.valueOf(status);
	}

	/** Sets the document's correlation from its old value to the new one; a document without it gets it. */
	protected void updateCorrelation(String name, String oldValue, String newValue, Document doc) throws WorkFlowException {
		if (isLogDebug())
			logEdiDebug("EDI", "EDI_BASE", "DEB_updateCorrelation", new Object[] { doc.getDocumentId(), name, oldValue, newValue });
		try {
			if (Correlation.updateValue(doc.getDocumentId(), "DOCUMENT", name, newValue) == 0)
				new Correlation(name, newValue, "EDI", "DOCUMENT", doc.getDocumentId()).save();
		} catch (CorrelationException e) {
			throw new WorkFlowException(e);
		}
	}
}
