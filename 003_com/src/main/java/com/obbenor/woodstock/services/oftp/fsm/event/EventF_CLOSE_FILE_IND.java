package com.obbenor.woodstock.services.oftp.fsm.event;

/**
 * F_CLOSE_FILE_IND: the partner has sent the end of the file (EFID) with its record and unit
 * counts, which the receiver checks against what it got.
 */
public class EventF_CLOSE_FILE_IND extends Event {

    private final long fRecordCount;
    private final long fUnitCount;

    public EventF_CLOSE_FILE_IND(int oftpRelease, long recordCount, long unitCount) {
        super("F_CLOSE_FILE_IND");
        fRecordCount = recordCount;
        fUnitCount = unitCount;
    }

    /** EFIDRCNT: the records sent. */
    public long getEFIDRCNT() {
        return fRecordCount;
    }

    /** EFIDUCNT: the octets sent. */
    public long getEFIDUCNT() {
        return fUnitCount;
    }
}
