/*
 * Read-only management view of one storage reaper; JMX exposes each getter as an attribute because
 * the interface name ends in MXBean.
 */
package com.ibm.b2b.storage.reaper.jmx;

public interface StorageReaperMXBean {

    String getStatus();

    String getConfiguration();

    long getReapCountLastHour();

    long getReapCountLastDay();

    long getReapCountLastWeek();

    long getReapCountLastReapSession();

    String getExpirationDateLastReapSession();

    String getDivulgeBlobsInto();
}
