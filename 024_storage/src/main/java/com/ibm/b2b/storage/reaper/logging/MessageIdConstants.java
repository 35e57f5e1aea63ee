/*
 * Holds the message keys that StorageReaperLogPortal looks up in its resource bundle, one key per
 * log event. Each key follows the pattern B2BC.StorageReaper, then a reaper class, an event, and a
 * suffix of warning, info or error. The portal logs warning keys at WARNING, info keys at INFO and
 * error keys at SEVERE.
 */
package com.ibm.b2b.storage.reaper.logging;

/**
 * Package-private, so only the logging package, where the portal imports these statically, can use
 * the keys.
 */
class MessageIdConstants {
    /**
     * Each string must equal a key in the bundle exactly. Changing a value here without the bundle
     * separates the event from its message text.
     */
    static final String DELETE_FAILED_WARNING = "B2BC.StorageReaper.DirectoryCalendar.deleteFailed.warning";

    static final String DELETING_FOREIGN_WARNING = "B2BC.StorageReaper.DirectoryCalendar.deletingForeignPath.warning";

    static final String INSUFFICIENT_MEMENTO_COUNT_WARNING = "B2BC.StorageReaper.MementoList.insufficientMementoCount.warning";

    static final String INSUFFICIENT_MEMENTO_DATE_RANGE_WARNING = "B2BC.StorageReaper.MementoList.insufficientMementoDayRange.warning";

    static final String MEMENTO_DELETE_FAIL_WARNING = "B2BC.StorageReaper.MementoList.mementoDeleteFail.warning";

    static final String MEMENTO_DELETE_SECONDARY_FAIL_WARNING = "B2BC.StorageReaper.MementoList.mementoDeleteSecondaryFail.warning";

    /**
     * ReapWorker events: two info keys followed by four error keys, all logged by the portal at
     * SEVERE except the info ones.
     */
    static final String REAP_WORKER_STARTUP_INFO = "B2BC.StorageReaper.ReapWorker.reapWorkerStartup.info";

    static final String REAP_RESULT_INFO = "B2BC.StorageReaper.ReapWorker.reapResult.info";

    static final String MEMENTO_IO_ERROR = "B2BC.StorageReaper.ReapWorker.mementoIO.error";

    static final String MEMENTO_CONFIG_ERROR = "B2BC.StorageReaper.ReapWorker.mementoConfig.error";

    static final String STORE_CONFIG_ERROR = "B2BC.StorageReaper.ReapWorker.storeConfig.error";

    static final String STORE_REAPER_ERROR = "B2BC.StorageReaper.ReapWorker.storeReaper.error";

    /**
     * Lifecycle keys for starting, started, stopping and stopped, each logged with the
     * configuration's string form.
     */
    static final String REAPER_STARTING_INFO = "B2BC.StorageReaper.StorageReaperImpl.reaperStarting.info";

    static final String REAPER_STARTED_INFO = "B2BC.StorageReaper.StorageReaperImpl.reaperStarted.info";

    static final String REAPER_STOPPING_INFO = "B2BC.StorageReaper.StorageReaperImpl.reaperStopping.info";

    static final String REAPER_STOPPED_INFO = "B2BC.StorageReaper.StorageReaperImpl.reaperStopped.info";

    static final String STORAGE_REAPER_CONFIGURABLE_SERVICE_STARTUP_INFO = "B2BC.StorageReaper.StorageReaperConfigurableService.startup.info";

    static final String STORAGE_REAPER_CONFIGURABLE_SERVICE_STOP_INFO = "B2BC.StorageReaper.StorageReaperConfigurableService.stop.info";
}
