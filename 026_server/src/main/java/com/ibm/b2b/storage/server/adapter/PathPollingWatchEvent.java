package com.ibm.b2b.storage.server.adapter;

import java.nio.file.WatchEvent;

/**
 * Represents a watch event from a {@link PathPollingWatchService}.
 *
 *
 * @param <T> the type of the Event Context.
 */
public class PathPollingWatchEvent<T> implements WatchEvent<T> {

    private final T context;

    private final Kind<T> kind;

    /**
     * Events are immutable: context and kind are fixed at construction.
     */
    PathPollingWatchEvent(T context, Kind<T> kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Kind<T> kind() {
        return this.kind;
    }

    /**
     * Every event stands for exactly one occurrence; repeated changes to the same entry are never
     * merged into one event.
     */
    @Override
    public int count() {
        return 1;
    }

    @Override
    public T context() {
        return context;
    }

    @Override
    public String toString() {
        return "PathPollingWatchEvent [context=" + context + ", kind=" + kind.name() + "]";
    }

}
