package com.obbenor.perimeter.api;

import com.obbenor.perimeter.api.scheduler.PooledScheduler;
import com.obbenor.perimeter.dispatcher.io.IoDispatcher;
import com.obbenor.perimeter.util.PlatformFactory;

import org.apache.log4j.Logger;

/**
 * SchedulerManager.
 *
 * SchedulerManager is the Scheduler interface to the base Thread type system.
 *
 */
public class SchedulerManager{

    // Private Members
    private static final Logger LOG = PlatformFactory.getLogger();

    /**
     * Create a default scheduler backed by a started IoDispatcher thread.
     *
     */
    static public Scheduler createDefaultScheduler( String schedulerName ){
        LOG.debug( "Creating DefaultScheduler ["+ schedulerName + "]" );
        IoDispatcher newSch = new IoDispatcher( schedulerName );
        newSch.startDispatcherThread();
        return newSch;
    }

    /**
     * Create a pooled scheduler so a series of mutually ordered tasks can be off-loaded in order onto a pool.
     *
     */
    static public Scheduler createPooledScheduler( String schedulerName, int maxThreads, int minThreads ){
        // Swapped bounds are logged and corrected instead of rejected. For example, (min 8, max 2)
        // becomes min 2, max 8.
        if( minThreads > maxThreads ){
            LOG.error( "WARNING: Trying to create PooledScheduler with minThreads greater than maxThreads" );
            int tmp = minThreads;
            minThreads = maxThreads;
            maxThreads = tmp;
        }
        LOG.debug( "Creating PooledScheduler [" + schedulerName + "]. (" +  minThreads + "," + maxThreads + ")" );
        PooledScheduler newSch = new PooledScheduler( schedulerName, maxThreads, minThreads );
        return newSch;
    }
}
