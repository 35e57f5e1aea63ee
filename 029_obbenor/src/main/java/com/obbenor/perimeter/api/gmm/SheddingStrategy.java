package com.obbenor.perimeter.api.gmm;

import com.obbenor.perimeter.util.PlatformFactory;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Base for strategies that shed queued allocation requests. Subclasses pick the batches and drive
 * a timer, and rejectRequests calls reject on each victim. Reject runs the request, through its
 * scheduler if it was flagged for scheduling. Each element must be a Request or the cast throws.
 */
public abstract class SheddingStrategy {
    protected static final Logger LOG = PlatformFactory.getLogger();
    public void updateConfiguration() { }
    public abstract Collection getBatchToShed();
    public abstract void startTimer();
    public abstract void stopTimer();
    public abstract void resetTimer();
    public abstract void resetStrategy();
    public void rejectRequests(Collection victimCollection) {
        LOG.error("System has detected a deadlock, rejecting "+victimCollection.size()+" allocation request(s)");
        for (Iterator victims = victimCollection.iterator() ; victims.hasNext() ; ) {
            ((Request)victims.next()).reject();
        }
    }
}
