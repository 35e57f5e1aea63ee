/*
 * Turns each storage reaper log event into a call on the base class's internalLog. Each call
 * passes a fixed level, a message key from MessageIdConstants, and the event's values as
 * positional arguments. The logger is named after the class passed in and bound to the
 * StorageReaperCommonMessages bundle, where the keys resolve to message text. Many values are
 * converted to strings before being passed, and dates go through CalenderTools.logFormatDate.
 */
package com.ibm.b2b.storage.reaper.logging;

import static com.ibm.b2b.storage.reaper.logging.MessageIdConstants.*;

import com.ibm.b2b.component.utils.LogPortalBase;
import com.ibm.b2b.storage.core.spi.ReapResult;
import com.ibm.b2b.storage.core.spi.exception.StoreIOException;
import com.ibm.b2b.storage.core.spi.exception.StoreInvalidValueException;
import com.ibm.b2b.storage.core.utils.CalenderTools;
import com.ibm.b2b.storage.reaper.configuration.StorageReaperConfiguration;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StorageReaperLogPortal extends LogPortalBase {
    private static final String DEFAULT_RESOURCE_BUNDLE = "StorageReaperCommonMessages";

    /**
     * classToLog must have a canonical name. Anonymous and local classes return null from
     * getCanonicalName, and Logger.getLogger rejects a null name.
     */
    public StorageReaperLogPortal(Class classToLog) {
        super(Logger.getLogger(classToLog.getCanonicalName(), DEFAULT_RESOURCE_BUNDLE), StorageReaperLogPortal.class);
    }

    public void logDeleteFailedWarning(Path path, IOException e) {
        // Arguments are the path, then the exception text. Array position is what the bundle's
        // placeholders refer to, so reordering the array changes the message.
        internalLog(Level.WARNING, DELETE_FAILED_WARNING, new Object[] {path.toString(), e.toString()}, null);

    }

    public void logDeletingForeignWarning(Path path) {
        internalLog(Level.WARNING, DELETING_FOREIGN_WARNING, new Object[] {path.toString()}, null);
    }

    public void logInsufficientMementoCountWarning(int actualMementoDayCount, int requiredMementoDayCount) {
        // Passes the two counts as boxed ints, unlike the methods here that convert numbers to
        // text first.
        internalLog(Level.WARNING, INSUFFICIENT_MEMENTO_COUNT_WARNING, new Object[] {actualMementoDayCount, requiredMementoDayCount}, null);
    }

    public void logInsufficientMementoDateRangeWarning(Calendar earliestMemento, Calendar latestMemento, int acceptableMementoDayRange) {
        // Formats both memento dates and passes the accepted day range as text, giving three
        // arguments.
        internalLog(Level.WARNING, INSUFFICIENT_MEMENTO_DATE_RANGE_WARNING, new Object[] {
                CalenderTools.logFormatDate(earliestMemento), CalenderTools.logFormatDate(latestMemento), Integer.toString(acceptableMementoDayRange)}, null);
    }

    public void logMementoDeleteFailWarning(Path memento, Throwable primaryCause) {
        internalLog(Level.WARNING, MEMENTO_DELETE_FAIL_WARNING, new Object[] {memento.toString(), primaryCause.toString()}, null);
    }

    public void logMementoDeleteSecondaryFailWarning(Path memento, Throwable primaryCause, IOException secondaryException) {
        // Carries both the primary failure and the later one, with the secondary exception's text
        // as the third argument.
        internalLog(Level.WARNING, MEMENTO_DELETE_SECONDARY_FAIL_WARNING, new Object[] {memento.toString(), primaryCause.toString(), secondaryException.toString()}, null);
    }

    public void logReapWorkerStartupInfo(StorageReaperConfiguration config, String purgeSettings) {
        internalLog(Level.INFO, REAP_WORKER_STARTUP_INFO, new Object[] {config.toString(), purgeSettings}, null);
    }

    public void logReapResultInfo(ReapResult reapResult) {
        // Three arguments: reap count, reaped group count, then the formatted earliest reaped
        // date.
        internalLog(Level.INFO, REAP_RESULT_INFO, new Object[] {Long.toString(reapResult.getReapCount()), Integer.toString(reapResult.getReapedGroupCount()), CalenderTools.logFormatDate(reapResult.getEarliestReapedDate())}, null);
    }

    public void logMementoIOError(StoreIOException e) {
        internalLog(Level.SEVERE, MEMENTO_IO_ERROR, new Object[] {e.getMessage()}, null);
    }

    public void logMementoConfigError(StoreInvalidValueException e) {
        // Reports the setting that was wrong, the rejected value and the rule it broke.
        // logStoreConfigError sends the same three fields under a different key.
        internalLog(Level.SEVERE, MEMENTO_CONFIG_ERROR, new Object[] {e.getName(), e.getIncorrectValue(), e.getViolatedRule()}, null);
    }

    public void logStoreConfigError(StoreInvalidValueException e) {
        internalLog(Level.SEVERE, STORE_CONFIG_ERROR, new Object[] {e.getName(), e.getIncorrectValue(), e.getViolatedRule()}, null);
    }

    public void logStoreReaperError(Throwable t) {
        // Passes the Throwable itself, not its text, as the single argument.
        internalLog(Level.SEVERE, STORE_REAPER_ERROR, new Object[] {t}, null);
    }

    public void logReaperStartingInfo(StorageReaperConfiguration config) {
        internalLog(Level.INFO, REAPER_STARTING_INFO, new Object[] {config.toString()}, null);
    }

    public void logReaperStartedInfo(StorageReaperConfiguration config) {
        internalLog(Level.INFO, REAPER_STARTED_INFO, new Object[] {config.toString()}, null);
    }

    public void logReaperStoppingInfo(StorageReaperConfiguration config) {
        internalLog(Level.INFO, REAPER_STOPPING_INFO, new Object[] {config.toString()}, null);
    }

    public void logReaperStoppedInfo(StorageReaperConfiguration config) {
        internalLog(Level.INFO, REAPER_STOPPED_INFO, new Object[] {config.toString()}, null);
    }

    /**
     * Takes a configuration string that is already formatted, unlike the lifecycle methods that
     * call toString on the configuration.
     */
    public void logStorageReaperConfigurableServiceStartupInfo(String configAsString) {
        internalLog(Level.INFO, STORAGE_REAPER_CONFIGURABLE_SERVICE_STARTUP_INFO, new Object[] {configAsString}, null);
    }

    /**
     * Only the bucket name is logged on stop.
     */
    public void logStorageReaperConfigurableServiceStopInfo(String bucketName) {
        internalLog(Level.INFO, STORAGE_REAPER_CONFIGURABLE_SERVICE_STOP_INFO, new Object[] {bucketName}, null);
    }

}
