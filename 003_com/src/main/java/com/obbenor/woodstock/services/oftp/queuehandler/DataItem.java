package com.obbenor.woodstock.services.oftp.queuehandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * What a workflow hands the OFTP queue handler to send: the document, the logical partner contract
 * to send it under and, optionally, the virtual file name and its date (yyyyMMdd) and time
 * (HHmmss); without them the contract's default name and the time of queueing are used.
 */
public class DataItem {

    private final String fLogicalContract;
    private String fDocumentID;
    private final String fVirtualFileName;
    private final String fFileDate;
    private final String fFileTime;
    private long fWorkflowID = -1L;
    private String fWfcID;

    public DataItem(String logicalContract, String documentID, String virtualFileName, String fileDate, String fileTime) {
        fLogicalContract = logicalContract;
        fDocumentID = documentID;
        fVirtualFileName = virtualFileName;
        fFileDate = fileDate;
        fFileTime = fileTime;
    }

    /** The name of the logical partner contract. */
    public String getLogicalContract() {
        return fLogicalContract;
    }

    public String getDocumentID() {
        return fDocumentID;
    }

    /** The document to send instead, e.g. the enveloped form of the original one. */
    public void setDocumentID(String documentID) {
        fDocumentID = documentID;
    }

    public String getVirtualFileName() {
        return fVirtualFileName;
    }

    /** The virtual file's date and time as given, null when none was given. */
    public Date getFileTimeStamp() throws DataItemException {
        if (fFileDate == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setLenient(false);
            return format.parse(fFileDate + fFileTime);
        } catch (ParseException e) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_WrongDateFormat,
                    new Object[] { fFileDate, fFileTime });
        }
    }

    public long getWorkflowID() {
        return fWorkflowID;
    }

    public void setWorkflowID(long workflowID) {
        fWorkflowID = workflowID;
    }

    public String getWfcID() {
        return fWfcID;
    }

    public void setWfcID(String wfcID) {
        fWfcID = wfcID;
    }

    /**
     * Checks the fields: contract and document are mandatory, the virtual file name has at most 26
     * characters, date and time come together, as 8 and 6 digits.
     */
    public void checkDataItem() throws DataItemException {
        if (fLogicalContract == null || fLogicalContract.length() == 0) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_MissingMandatoryField,
                    new Object[] { "LogicalPartnerContract" });
        }
        if (fDocumentID == null || fDocumentID.length() == 0) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_MissingMandatoryField,
                    new Object[] { "PrimaryDocument" });
        }
        if (fVirtualFileName != null && fVirtualFileName.length() > 26) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_IllegalFieldLength,
                    new Object[] { "VirtualFileName", fVirtualFileName, "26" });
        }
        if ((fFileDate == null) != (fFileTime == null)) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_DateTimeNotFilled,
                    new Object[] { fFileDate, fFileTime });
        }
        if (fFileDate != null && !(fFileDate.matches("\\d{8}") && fFileTime.matches("\\d{6}"))) {
            throw new DataItemException(OdetteFTPQueueHandlerMessages.OdetteFTPQueueHandlerImpl_DataItem_WrongDateFormat,
                    new Object[] { fFileDate, fFileTime });
        }
        getFileTimeStamp();
    }

    public String toString() {
        return "DataItem[lpc=" + fLogicalContract + ", document=" + fDocumentID + ", virtualFileName=" + fVirtualFileName
                + ", date=" + fFileDate + ", time=" + fFileTime + "]";
    }
}
