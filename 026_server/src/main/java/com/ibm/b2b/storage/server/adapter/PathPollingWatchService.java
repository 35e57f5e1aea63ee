/*
 * Provides a WatchService whose keys are driven by scheduled polling tasks that all share one
 * executor. register() checks the Watchable type and event kinds, keeps at most one valid key per
 * path, and starts the polling of any key it creates. Keys enqueue themselves in signalledKeyQueue
 * when they signal, and poll() and take() hand them out. close() marks the service closed and
 * stops the executor; after that every key reports invalid, poll() returns null and take() throws.
 */
package com.ibm.b2b.storage.server.adapter;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.Watchable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polling WatchService to watch changes to a {@link Path}.
 * 
 * This class is thread safe.
 *
 */
public class PathPollingWatchService implements WatchService {

    /**
     * One key per path; a second registration of the same path reuses the first key and its event
     * kinds while that key is valid.
     */
    private final ConcurrentMap<Path, PathPollingWatchKey> keyByPathMap = new ConcurrentHashMap<Path, PathPollingWatchKey>();

    /**
     * Unbounded, and filled only by keys through addToSignalledKeyQueue.
     */
    private final BlockingQueue<PathPollingWatchKey> signalledKeyQueue = new LinkedBlockingQueue<PathPollingWatchKey>();

    /**
     * Serves as a one-way closed flag: a count of zero means closed, and counting down again has
     * no effect.
     */
    private final CountDownLatch closedLatch = new CountDownLatch(1);

    private final ScheduledExecutorService scheduledExecutor;

    private final long pollTime;

    private final TimeUnit pollTimeUnit;

    /**
     * OVERFLOW passes registration, but keys only ever produce create and delete events.
     */
    private static final Set<WatchEvent.Kind<?>> SUPPORTED_WATCH_EVENT_KINDS = Collections.unmodifiableSet(new HashSet<WatchEvent.Kind<?>>(
        Arrays.asList(StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.OVERFLOW)));

    private static final int DEFAULT_THREAD_POOL_SIZE = 1;

    /**
     * Also the slice length that take() waits between checks for close().
     */
    private static final long DEFAULT_POLL_TIME = 30;

    private static final TimeUnit DEFAULT_POLL_TIME_UNIT = TimeUnit.SECONDS;
    
    public PathPollingWatchService() {
        this(DEFAULT_THREAD_POOL_SIZE, DEFAULT_POLL_TIME, DEFAULT_POLL_TIME_UNIT);
    }

    public PathPollingWatchService(int threadPoolSize, long pollTime, TimeUnit pollTimeUnit) {
        // Every key's watcher gets this same executor, so with the default size of 1 they share
        // one thread.
        this.scheduledExecutor = Executors.newScheduledThreadPool(threadPoolSize);
        this.pollTime = pollTime;
        this.pollTimeUnit = pollTimeUnit;
    }

    /**
     * An empty events array registers a key with no kinds, which therefore never signals.
     */
    public WatchKey register(Watchable watchablePath, WatchEvent.Kind<?>... events) throws IOException {
        // Check Watchable
        if(!(watchablePath instanceof Path)) {
            throw new IllegalArgumentException("watchablePath had illegal type " + watchablePath.getClass().getSimpleName()
                + ", expected " + Path.class.getSimpleName() + ".");
        }
        final Path path = (Path)watchablePath;
        // Check WatchEvent Kinds
        for(WatchEvent.Kind<?> event : events) {
            if(!SUPPORTED_WATCH_EVENT_KINDS.contains(event)) {
                throw new IllegalArgumentException("watchEvent Kind " + event.name() + " not supported.");
            }
        }
        // Create new watched path if not already present in map
        PathPollingWatchKey candidateKey = new PathPollingWatchKey(path, this, this.scheduledExecutor, this.pollTime, this.pollTimeUnit,
            events);
        PathPollingWatchKey preexistingKey = this.keyByPathMap.putIfAbsent(path, candidateKey);
        // Replaces a stale, invalid key atomically. If replace fails because another thread
        // changed the entry, putIfAbsent retries. The loop ends once the mapped key is valid or
        // the candidate is installed. Example: a mapped key that was cancelled is replaced,
        // preexistingKey becomes null, and the candidate is started.
        while(preexistingKey != null && !preexistingKey.isValid()) {
            if(this.keyByPathMap.replace(path, preexistingKey, candidateKey)) {
                preexistingKey = null;
            } else {
                preexistingKey = this.keyByPathMap.putIfAbsent(path, candidateKey);
            }
        }
        // The reused key keeps its original event kinds; the kinds passed to this call are
        // ignored.
        if(preexistingKey != null) {
            return preexistingKey;
        }
        candidateKey.start();
        return candidateKey;

    }

    @Override
    public void close() throws IOException {
        this.closedLatch.countDown();
        // shutdownNow() interrupts running polling tasks. Keys become invalid because isValid()
        // checks isClosed().
        this.scheduledExecutor.shutdownNow();

    }

    boolean isClosed() {
        return this.closedLatch.getCount() == 0;
    }

    @Override
    public WatchKey poll() {
        // After close() this returns null rather than throwing ClosedWatchServiceException.
        if(this.isClosed()) {
            return null;
        } else {
            return this.signalledKeyQueue.poll();
        }
    }

    @Override
    public WatchKey poll(long timeout, TimeUnit unit) throws InterruptedException {
        if(this.isClosed()) {
            return null;
        } else {
            return this.signalledKeyQueue.poll(timeout, unit);
        }
    }

    @Override
    public WatchKey take() throws InterruptedException {
        if(this.isClosed()) {
            throw new ClosedWatchServiceException();
        } else {
            // Waits in poll-time slices so that a thread blocked in take() notices close().
            WatchKey key;
            // With the defaults, a close() during the wait is noticed within about 30 seconds. A
            // key that arrives during a slice is still returned even if close() happened
            // meanwhile.
            while((key = this.signalledKeyQueue.poll(this.pollTime, this.pollTimeUnit)) == null) {
                if(this.isClosed()) {
                    throw new ClosedWatchServiceException();
                }
            }
            return key;
        }

    }

    /**
     * Called by keys while they hold their own lock, from signalNewEvent and reset.
     */
    void addToSignalledKeyQueue(PathPollingWatchKey pathPollingWatchKey) {
        this.signalledKeyQueue.add(pathPollingWatchKey);
    }

    @Override
    public String toString() {
        return "PathPollingWatchService [keyByPathMap=" + keyByPathMap + ", signalledKeyQueue=" + signalledKeyQueue + ", closedLatch="
            + closedLatch.getCount() + "]";
    }

}
