package com.obbenor.woodstock.dmi.visibility.record;

import java.sql.Timestamp;

/**
 * The visibility record of one file transfer within a communication session (table
 * DMI_FILE_TRANSFER, schema sql/dmi_visibility.sql): the mailbox message moved, the business
 * process, the direction (put = into the mailbox), and how it ended.
 */
public class FileTransferRecord {
    private final long messageId;
    private final long wfid;
    private final boolean put;
    private final boolean success;
    private final boolean binaryTransfer;
    private final Timestamp endTime;

    FileTransferRecord(long messageId, long wfid, boolean put, boolean success, boolean binaryTransfer, Timestamp endTime) {
        this.messageId = messageId;
        this.wfid = wfid;
        this.put = put;
        this.success = success;
        this.binaryTransfer = binaryTransfer;
        this.endTime = endTime;
    }

    public long getMessageId() { return messageId; }
    public long getWfid() { return wfid; }
    public boolean isPut() { return put; }
    public boolean isSuccess() { return success; }
    public boolean isBinaryTransfer() { return binaryTransfer; }
    public Timestamp getEndTime() { return endTime; }
}
