/*
 * Turns a polling path watcher's callbacks into a WatchKey: created and deleted entries become
 * ENTRY_CREATE and ENTRY_DELETE events, queued only if their kind was registered. The first event
 * queued while the key is READY moves it to SIGNALLED and puts the key on the service's signalled
 * queue. A consumer then calls pollEvents() and reset(), which returns the key to READY only once
 * its queue is empty. start() must be called before any polling happens, and cancel() or deletion
 * of the watched path ends the key for good.
 */
package com.ibm.b2b.storage.server.adapter;

import com.ibm.b2b.storage.core.utils.PollingPathListener;
import com.ibm.b2b.storage.core.utils.PollingPathWatcher;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.Watchable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class PathPollingWatchKey implements WatchKey, PollingPathListener {

    private final BlockingQueue<WatchEvent<Path>> eventQueue;

    private enum STATE {
        READY, SIGNALLED, CANCELLED
    };

    /**
     * Starts READY and moves READY to SIGNALLED in signalNewEvent and SIGNALLED to READY in reset,
     * both by compareAndSet. cancel() sets CANCELLED from any state, and nothing leaves CANCELLED.
     */
    private final AtomicReference<STATE> state = new AtomicReference<STATE>(STATE.READY);

    private final Path watchedPath;

    private final PathPollingWatchService watchService;

    private final PollingPathWatcher pollingPathWatcher;

    /**
     * Only ENTRY_CREATE and ENTRY_DELETE are ever checked against this set, so a key registered
     * with just OVERFLOW never queues an event.
     */
    private final HashSet<WatchEvent.Kind<?>> subscribedEventKinds;

    PathPollingWatchKey(Path watchedPath, PathPollingWatchService watchService, ScheduledExecutorService scheduledExecutor,
        long pollTime, TimeUnit pollTimeUnit, WatchEvent.Kind<?>[] events) {
        // The queue is unbounded, so add() never refuses an undrained event inside
        // signalNewEvent.
        this.eventQueue = new LinkedBlockingQueue<WatchEvent<Path>>();
        this.watchedPath = watchedPath;
        this.watchService = watchService;
        this.pollingPathWatcher = new PollingPathWatcher(this.watchedPath, this, scheduledExecutor, pollTime, pollTimeUnit);
        this.subscribedEventKinds = new HashSet<WatchEvent.Kind<?>>(Arrays.asList(events));
    }

    void start() throws IOException {
        this.pollingPathWatcher.start();
    }

    @Override
    public boolean isValid() {
        return !watchService.isClosed() && state.get() != STATE.CANCELLED;
    }

    @Override
    public List<WatchEvent<?>> pollEvents() {
        // A READY or CANCELLED key throws here even if events are still queued.
        if(state.get() != STATE.SIGNALLED) {
            throw new IllegalStateException("state was not signalled");
        }
        // The size only sets the initial capacity; drainTo also takes events added after it was
        // read, because the list grows.
        int eventQueueSize = eventQueue.size();
        List<WatchEvent<?>> eventList = new ArrayList<WatchEvent<?>>(eventQueueSize);
        eventQueue.drainTo(eventList);
        return eventList;
    }

    @Override
    public void cancel() {
        this.state.set(STATE.CANCELLED);
    }

    @Override
    public Watchable watchable() {
        return this.watchedPath;
    }

    @Override
    public void containedPathCreated(Path path) {       
        WatchEvent.Kind<Path> kind = StandardWatchEventKinds.ENTRY_CREATE;
        signalNewEvent(path, kind);
    }

    @Override
    public void containedPathDeleted(Path path) {
        WatchEvent.Kind<Path> kind = StandardWatchEventKinds.ENTRY_DELETE;
        signalNewEvent(path, kind);
    }

    @Override
    public void watchedPathDeleted(Path watchedPath) {
        // The watched path being deleted ends the key, and later events are then dropped by
        // signalNewEvent.
        if(!watchedPath.equals(this.watchedPath)) {
            throw new IllegalStateException("unexpected path " + watchedPath);
        }
        cancel();

    }

    @Override
    public boolean reset() {        
        if(!isValid()) {
            return false;
        }
        if(state.get() != STATE.SIGNALLED) {
            return false;
        }
        // Shares the key's lock with signalNewEvent. Without it, an event could be added after the
        // isEmpty check while the state is still SIGNALLED, so the key would not be re-queued.
        // Then the switch to READY would leave that event stranded.
        synchronized (this) {
            if(!eventQueue.isEmpty()) {
                // Not all events were pulled, so re-queue the key
                // and defer the reset() until next time.
                watchService.addToSignalledKeyQueue(this);
            } else {
                // Fails if cancel() ran after the isValid check, so a cancelled key reports false.
                if(!state.compareAndSet(STATE.SIGNALLED, STATE.READY)) {
                    return false;
                }
            }
            // Also true when the key was re-queued; it stays SIGNALLED.
            return true;
        }
    }
    
    private void signalNewEvent(Path path, WatchEvent.Kind<Path> kind) {
        // Events that arrive after cancel() or after the service closed are discarded.
        if(!isValid()) {
            return;
        }
        if(!subscribedEventKinds.contains(kind)) {
            return;
        }
        // Create new event
        synchronized (this) {
            eventQueue.add(new PathPollingWatchEvent<Path>(path, kind));
            // Only the READY to SIGNALLED transition enqueues the key. For example, three
            // creations while READY put the key on the service queue once, and pollEvents() then
            // returns all three events.
            if(state.compareAndSet(STATE.READY, STATE.SIGNALLED)) {
                watchService.addToSignalledKeyQueue(this);
            }
        }
    }

    @Override
    public String toString() {
        return "PathPollingWatchKey [eventQueue=" + eventQueue + ", state=" + state.get().name() + ", watchedPath=" + watchedPath
            + "]";
    }

}
