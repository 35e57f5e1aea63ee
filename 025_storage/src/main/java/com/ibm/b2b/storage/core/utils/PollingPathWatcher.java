package com.ibm.b2b.storage.core.utils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polls a path at regular intervals for the presence and absence of files Notifies a listener of creation and deletion
 * of files in the directory measured against each consecutive directory content sets.
 * 
 */
public class PollingPathWatcher {

    private final PollingPathListener listener;
    /**
     * Holds the contents seen by the previous poll. The created and deleted events are the
     * differences against it.
     */
    private Set<Path> lastSeenContents = null;
    private final Path pathToWatch;
    private final ScheduledExecutorService scheduler;
    private final long intervalTime;
    private final TimeUnit intervalTimeUnit;
    private final CountDownLatch closed = new CountDownLatch(1);

    /**
     * Poll a path for file/directory entry creation and deletion at a regular interval
     * 
     * @param pathToWatch
     *            The path to watch
     * @param listener
     *            The listener to deliver the creation and deletion events to
     * @param scheduler
     *            The scheduler to schedule the check of the directory
     * @param intervalTime
     *            The interval time to wait between directory checks
     * @param intervalTimeUnit
     *            The time measurement units for the interval time
     */
    public PollingPathWatcher(Path pathToWatch, PollingPathListener listener, ScheduledExecutorService scheduler,
            long intervalTime, TimeUnit intervalTimeUnit) {
        this.listener = listener;
        this.pathToWatch = pathToWatch;
        this.scheduler = scheduler;
        this.intervalTime = intervalTime;
        this.intervalTimeUnit = intervalTimeUnit;
    }

    /**
     * Starts the polling on the path
     * 
     * @throws IOException
     *             if the path contents cannot be read
     */
    public void start() throws IOException {
        // The baseline is taken before the first poll, so entries present at start are never
        // reported as created.
        lastSeenContents = fetchPathContents(pathToWatch);
        scheduleNextPoll();
    }

    public void close() {
        // A poll that is already scheduled still runs, but does nothing and does not reschedule.
        closed.countDown();
    }

    public boolean isClosed() {
        return (closed.getCount() == 0);
    }

    private Set<Path> fetchPathContents(Path dir) throws IOException {
        Set<Path> pathContents = new HashSet<Path>();
        DirectoryStream<Path> directoryStream = null;
        try {
            directoryStream = Files.newDirectoryStream(dir);
            for (Path file : directoryStream) {
                pathContents.add(file);
            }
        } finally {
            if (directoryStream != null) {
                try {
                    directoryStream.close();
                } catch (IOException e) {
                }
            }
        }
        return pathContents;
    }

    private void scheduleNextPoll() {
        if (!isClosed()) {
            // Each poll is scheduled once and reschedules itself afterwards, so polls never
            // overlap. The interval counts from the end of the previous poll.
            scheduler.schedule(new Callable<Void>() {

                @Override
                public Void call() {
                    pollPath();
                    return null;
                }
            }, intervalTime, intervalTimeUnit);
        }
    }

    private void pollPath() {
        if (!isClosed()) {
            try {
                Set<Path> currentPathContents = fetchPathContents(pathToWatch);
                Set<Path> addedContents = new HashSet<Path>(currentPathContents);
                addedContents.removeAll(lastSeenContents);
                Set<Path> deletedContents = new HashSet<Path>(lastSeenContents);
                deletedContents.removeAll(currentPathContents);
                // The baseline is replaced only after a successful read. Entries are therefore
                // compared between consecutive successful polls.
                lastSeenContents = currentPathContents;
                for (Path addedPath : addedContents) {
                    // Listeners receive only the entry's file name, not the full path.
                    listener.containedPathCreated(addedPath.getFileName());
                }
                for (Path deletedPath : deletedContents) {
                    listener.containedPathDeleted(deletedPath.getFileName());
                }
            } catch (IOException e) {
                // Just close and notify
                // Not re-thrown or logged.
                close();
                // Any read failure stops polling for good. The listener is told once.
                listener.watchedPathDeleted(pathToWatch);
            } finally {
                scheduleNextPoll();
            }
        }
    }

}
