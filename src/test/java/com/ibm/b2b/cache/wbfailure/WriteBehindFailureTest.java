package com.ibm.b2b.cache.wbfailure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.osgi.framework.launch.Framework;

import com.ibm.b2b.cache.spi.GenericCache;
import com.ibm.b2b.cache.spi.SessionManager;
import com.ibm.b2b.osgi.bundles.OSGiJobSupport;
import com.ibm.websphere.objectgrid.writebehind.FailedUpdateElement;

/**
 * Write-behind job: a failed update of a map of the node's grid is published by the node's
 * notifier as a failure event on its topic, where the node's failure logger receives and logs it.
 */
public class WriteBehindFailureTest {

    /** An update that the grid's loader could not write. */
    static class FailedUpdate implements FailedUpdateElement, Serializable {
        public Object getKey() {
            return "PassphraseKey";
        }

        public Object getAfterImage() {
            return "encoded value";
        }

        public Throwable getThrowable() {
            return new IllegalStateException("database down");
        }

        public Type getType() {
            return Type.UPDATE;
        }
    }

    @Test
    public void failedUpdateIsPublishedAndLogged() throws Exception {
        final BlockingQueue<LogRecord> logged = new LinkedBlockingQueue<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger log = Logger.getLogger(LoggerMessageHandler.class.getName());
        log.addHandler(handler);
        Framework node = OSGiJobSupport.startNode();
        try {
            // the grid's loader keeps what it could not write in the map's failed-updates map
            SessionManager grid = OSGiJobSupport.nodeGrid();
            GenericCache failed = grid.getCache("IBM_WB_FAILED_UPDATES_SystemPassphraseMap", grid.getSession());
            failed.create("f1", new FailedUpdate());

            LogRecord record = logged.poll(30, TimeUnit.SECONDS);
            assertNotNull(record, "the failure is published and logged");
            assertArrayEquals(new Object[] { "SystemGrid", "SystemPassphraseMap", "database down", "PassphraseKey" }, record.getParameters());
            assertNull(failed.get("f1"));
        } finally {
            log.removeHandler(handler);
            OSGiJobSupport.stopNode(node);
        }
    }
}
