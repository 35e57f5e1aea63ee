package com.obbenor.woodstock.services.oftp.fsm.usermon.persistence;

/**
 * Told by OFTPObjectTableProxy of each status that an OFTP object row gets (see
 * OFTPObjectTableProxy.setChangeStatusListener).
 */
public interface IChangeStatusListener {

    /**
     * @param eventID the event ID (key) of the row
     * @param lpcName the logical partner contract of the row
     * @param status the new status
     * @param time when the status was set, in milliseconds
     */
    void changedStatusNotify(long eventID, String lpcName, OFTPObjectStatus status, long time);
}
