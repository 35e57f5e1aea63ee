/*
 * Exposes a storage reaper's state through the platform JMX server while the reaper feeds it
 * through the ReaperUsageCounter methods. registerStorageReaperBean creates one instance,
 * registers it under a name built from the service name, and returns it as a ReaperUsageCounter.
 * unregisterStorageReaperBean removes it by rebuilding the same name from the configuration. Each
 * reported reap result updates the last-session count and three windowed counters. The MXBean
 * getters read those counters back over an hour, a day and a week. Most fields are atomic holders,
 * read by JMX client threads while the reaper writes them.
 */
package com.ibm.b2b.storage.reaper.jmx;

import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidStateException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.spi.exception.StoreRuntimeException;
import com.ibm.b2b.storage.core.spi.exception.StoreUnknownBucketVariantException;
import com.ibm.b2b.storage.core.utils.CalenderTools;
import com.ibm.b2b.storage.core.utils.Utilities;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;
import com.ibm.b2b.storage.reaper.impl.ReaperStatus;
import com.ibm.b2b.util.concurrent.TimeIntervalCounter;
import com.ibm.b2b.util.concurrent.WindowedTimeIntervalCounter;

import java.lang.management.ManagementFactory;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public class StorageReaperJMX implements StorageReaperMXBean, ReaperUsageCounter {
    /**
     * Durations are in milliseconds. The largest, ONE_WEEK, is 604,800,000, which still fits in an
     * int.
     */
    private static final int ONE_MINUTE = 1000 * 60;

    private static final int FIVE_MINUTES = ONE_MINUTE * 5;

    private static final int ONE_HOUR = FIVE_MINUTES * 12;

    private static final int ONE_DAY = ONE_HOUR * 24;

    private static final int ONE_WEEK = ONE_DAY * 7;

    private static final String JMX_DOMAIN = "IBM MEG";

    private static final String JMX_TYPE = "Storage Reaper";

    private final AtomicReference<ReaperStatus> status = new AtomicReference<ReaperStatus>();

    private final AtomicReference<String> configString = new AtomicReference<String>();

    private final AtomicReference<Calendar> lastReapedDate = new AtomicReference<Calendar>();

    private final AtomicLong lastReapCounter = new AtomicLong();

    /**
     * Hour window uses 13 five-minute slots, one more than the 12 that make up the hour queried by
     * getReapCountLastHour.
     */
    private final TimeIntervalCounter lastHourReapCounter = new WindowedTimeIntervalCounter(FIVE_MINUTES, 12 + 1);
    /**
     * Day window uses 25 one-hour slots, against a 24-hour query span.
     */
    private final TimeIntervalCounter lastDayReapCounter = new WindowedTimeIntervalCounter(ONE_HOUR, 24 + 1);

    /**
     * Week window uses 15 twelve-hour slots, one more than the 14 half-days in the week queried by
     * getReapCountLastWeek.
     */
    private final TimeIntervalCounter lastWeekReapCounter = new WindowedTimeIntervalCounter(ONE_HOUR * 12, 7 * 2 + 1);

    /**
     * Holds the value last passed to setDivulgeBlobsInto. It shows as "[null]" until set.
     */
    private String divulgeBlobsInto;

    /**
     * Registering a service name that is already registered raises InstanceAlreadyExistsException,
     * which is rethrown as StoreInvalidStateException, so two reapers with the same service name
     * cannot both be registered. The other JMX failures are wrapped in StoreRuntimeException.
     */
    public static ReaperUsageCounter registerStorageReaperBean(StorageReaperConfiguration config) throws StoreInvalidStateException {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        StorageReaperJMX reaperJMX = new StorageReaperJMX();
        try {
            ObjectName objName = deriveObjectName(config);
            mbs.registerMBean(reaperJMX, objName);
            return reaperJMX;
        } catch (MalformedObjectNameException e) {
            throw new StoreRuntimeException(e);
        } catch (InstanceAlreadyExistsException e) {
            throw new StoreInvalidStateException("", e);
        } catch (MBeanRegistrationException e) {
            throw new StoreRuntimeException(e);
        } catch (NotCompliantMBeanException e) {
            throw new StoreRuntimeException(e);
        }
    }

    /**
     * Needs a configuration with the same service name used at registration, because the object
     * name is rebuilt from it. If no bean has that name, the failure is reported as an unknown
     * bucket variant, with the variant id derived from the service name.
     */
    public static void unregisterStorageReaperBean(StorageReaperConfiguration config) throws StoreUnknownBucketVariantException, StoreInvalidValueException {
        MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName objName = deriveObjectName(config);
            mbs.unregisterMBean(objName);
        } catch (InstanceNotFoundException e) {
            throw new StoreUnknownBucketVariantException(config.getBucketName(), Utilities.getVariantId(config.getServiceName()), e);
        } catch (MBeanRegistrationException e) {
            throw new StoreRuntimeException(e);
        } catch (MalformedObjectNameException e) {
            throw new StoreRuntimeException(e);
        }
    }

    /**
     * For service name S this yields "IBM MEG: type=Storage Reaper, name=S". A service name
     * containing characters ObjectName forbids in unquoted values, such as a comma or colon,
     * throws MalformedObjectNameException.
     */
    private static ObjectName deriveObjectName(StorageReaperConfiguration config) throws MalformedObjectNameException {
        return new ObjectName(JMX_DOMAIN + ": type=" + JMX_TYPE + ", name=" + config.getServiceName());
    }

    @Override
    public String getStatus() {
        ReaperStatus currentStatus = status.get();
        // The holder is null until the first setStatus call, so it shows as UNKNOWN.
        if (currentStatus == null)
            return "UNKNOWN";

        return currentStatus.toString();
    }

    @Override
    public long getReapCountLastHour() {
        // Asks the five-minute-slot counter for its total across one hour.
        return lastHourReapCounter.getCount(ONE_HOUR);
    }

    @Override
    public long getReapCountLastDay() {
        return lastDayReapCounter.getCount(ONE_DAY);
    }

    @Override
    public long getReapCountLastWeek() {
        return lastWeekReapCounter.getCount(ONE_WEEK);
    }

    @Override
    public long getReapCountLastReapSession() {
        return lastReapCounter.get();
    }

    @Override
    public String getExpirationDateLastReapSession() {
        return CalenderTools.logFormatDate(lastReapedDate.get());
    }

    @Override
    public void setStatus(ReaperStatus status) {
        this.status.set(status);
    }

    @Override
    public void reportLastReapResult(ReapResult reapResult) {
        // A result with zero reaps leaves the last-session count and all three windows untouched.
        // getReapCountLastReapSession therefore keeps showing the last session that removed
        // something: results of 40 then 0 both leave it at 40.
        long reapCount = reapResult.getReapCount();
        if (reapCount > 0) {
            lastReapCounter.set(reapCount);

            lastHourReapCounter.increment(reapCount);
            lastDayReapCounter.increment(reapCount);
            lastWeekReapCounter.increment(reapCount);
        }

        // A null earliest date likewise keeps the previously reported date.
        Calendar reapedDate = reapResult.getEarliestReapedDate();
        if (reapedDate != null) {
            lastReapedDate.set(reapedDate);
        }
    }

    @Override
    public String getConfiguration() {
        String currentConfigString = configString.get();
        // Null until setConfiguration is first called.
        if (currentConfigString != null)
            return currentConfigString;

        return "[null]";
    }

    @Override
    public void setConfiguration(StorageReaperConfiguration config) {
        // Stores the configuration's string form at call time, not the object itself.
        configString.set(config.toString());
    }

    @Override
    public void setDivulgeBlobsInto(String divulgeBlobsInto) {
        this.divulgeBlobsInto = divulgeBlobsInto;
    }

    @Override
    public String getDivulgeBlobsInto() {
        if (divulgeBlobsInto != null) {
            return divulgeBlobsInto;
        } else {
            return "[null]";
        }
    }

}
