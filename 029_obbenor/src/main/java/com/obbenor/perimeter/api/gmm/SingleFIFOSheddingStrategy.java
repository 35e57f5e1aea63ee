/*
 * Sheds stalled allocation requests on a repeating timer run by the connection manager's
 * dispatcher, taking one request per tick from the queue's getNextToShed. startTimer arms a Timer
 * that fires every executeTime milliseconds. stopTimer turns it off, and resetStrategy also
 * rejects everything still queued.
 */
package com.obbenor.perimeter.api.gmm;

import EDU.oswego.cs.dl.util.concurrent.SynchronizedBoolean;

import com.obbenor.perimeter.dispatcher.Dispatcher;
import com.obbenor.perimeter.muxrat.Configuration;
import com.obbenor.perimeter.physical.PhysicalConnectionManager;

import java.util.Collection;
import java.util.Collections;

public class SingleFIFOSheddingStrategy extends SheddingStrategy
{
    private volatile Timer currentTimer;
    private static final int DEFAULT_EXEC_TIME = 1000;
    private int executeTime = DEFAULT_EXEC_TIME;
    private SynchronizedBoolean timerOn = new SynchronizedBoolean( false );
    protected RequestQueue reqQueue;
    protected Dispatcher timingScheduler;
    public SingleFIFOSheddingStrategy( RequestQueue queue )
    {
        reqQueue = queue;
        timingScheduler = PhysicalConnectionManager.instance().getDispatcher();
        currentTimer = new Timer();
        updateConfiguration();
    }
    public void updateConfiguration()
    {
        Configuration config = Configuration.getInstance();
        // This is the shed period in milliseconds. A running timer uses the new value on its next
        // reschedule.
        executeTime = config.getIntProperty(
                "gmm.shedExecutionTime", DEFAULT_EXEC_TIME );
        if (LOG.isDebugEnabled()) {
            LOG.debug("SingleFIFOSheddingStrategy - Configuration" +
                    " updated: shedExecutionTime now " + executeTime);
        }
    }
    public void resetStrategy()
    {
        stopTimer();
        //clear the queue by rejecting all buffer requests.
        rejectAll();
    }
    public Collection getBatchToShed() {
        synchronized( reqQueue ) {
        Request req = reqQueue.getNextToShed();
        return( (req == null)
               ? null
               : Collections.singleton(req) );
        }
    }
    private void rejectAll() {
        synchronized (reqQueue ) {
            while( reqQueue.size() > 0 ) {
                reqQueue.getNextToShed().reject();
            } 
        }
    }
    public void startTimer() {
        synchronized( this ) {
            // set returns the previous value, so only the off-to-on change creates and schedules a
            // Timer. When the timer is already on, only its next shed is skipped.
            if( !timerOn.set( true ) ) {
                currentTimer = new Timer();
                timingScheduler.executeAfter( executeTime, currentTimer );
            } else
                resetTimer();
        }
    }
    public void stopTimer() {
        if( timerOn.set( false ) ) {
            resetTimer();
        }
    }
    public void resetTimer() {
        currentTimer.cancel();
    }
    public class Timer implements Runnable {
        // bit of sync'ing
        public SynchronizedBoolean doShed = new SynchronizedBoolean( true );
        public void cancel() {
            doShed.set( false );
        }
        public void run() {
            // set returns the old flag and re-arms it, so a cancel skips exactly one shed. For
            // example, with a period of 1000 ms, resetTimer at 400 ms means the tick at 1000 sheds
            // nothing and the tick at 2000 sheds.
            if( doShed.set( true ) ) {
                Collection targets = getBatchToShed();
                if( targets != null ) {
                    rejectRequests( targets );
                }
            }
            // Keeps rescheduling itself until stopTimer turns the timer off or a restart replaces it.
            synchronized( SingleFIFOSheddingStrategy.this ) {
                // Checking currentTimer under the lock that startTimer holds stops a Timer from
                // rescheduling once a stop and restart has replaced it.
                if( timerOn.get() && currentTimer == this ) {
                    timingScheduler.executeAfter( executeTime, this );
                }
            }
        }
    }
}
