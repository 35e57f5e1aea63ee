/*
 * Runs a routing loop on an executor thread that calls the routing strategy repeatedly, until the
 * strategy returns false or stop is set. start submits the router's single PullRouterTask when it
 * is not already inside run. stop, pause and resume only change volatile flags, which the loop
 * reads after each executeRoute call. A timed pause sleeps and then clears itself; an untimed
 * pause polls once a second until resume or stop.
 */
package com.ibm.b2b.messagefabric.impl;

import com.ibm.b2b.messagefabric.MessageErrorHandler;
import com.ibm.b2b.messagefabric.PullChannelRouter;
import com.ibm.b2b.messagefabric.RoutingStrategy;
import com.ibm.b2b.messagefabric.exception.DaemonProcessException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class contain most of the method PullChannelRouter interface.
 */
public class PullChannelRouterImpl extends AbstractChannelRouter
        implements PullChannelRouter {
    private static Logger log = Logger.getLogger(PullRouterTask.class.getName(), "com.ibm.b2b.msgintfmk.core.resources.MessageFabricCoreMessages");

    /**
     * These flags are written by control calls on other threads and read by the
     * routing loop, so they are volatile.
     */
    protected volatile boolean stop = false;
    protected volatile boolean pause = false;
    /**
     * A value of -1 or any other value of zero or less means pause until resumed or stopped; a
     * positive value is a pause length in milliseconds.
     */
    protected volatile long pauseTime = -1;
    protected Executor executor = null;
    protected PullRouterTask task = null;
    protected RoutingStrategy strategy;
    private String id;
    /**
     * Receives any Throwable that escapes the routing loop.
     */
    MessageErrorHandler ehandler;
    public PullChannelRouterImpl(String id, RoutingStrategy strategy, Executor executor, MessageErrorHandler ehandler) {
        if (strategy == null) {
            throw new IllegalArgumentException("Routing Strategy can not be null");
        }
        if (executor == null) {
            throw new IllegalArgumentException("Executor can not be null");
        }
        this.ehandler = ehandler;
        this.executor = executor;
        this.strategy = strategy;
        // One task per router, reused by every call to start.
        this.task = new PullRouterTask(this);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    protected void routeMessages() {
         if (log.isLoggable(Level.FINE)) {
             log.fine("-- Staring Router:--" + id);
         }
        try {
            boolean rc = true;
            // Stop is seen only between executeRoute calls, so a route already in progress always
            // finishes first.
            while (!stop && rc) {
                //Allow for pause in routing. 
                rc = strategy.executeRoute();              
                // Pause is checked after each route, so a pause request takes effect only once the
                // current route completes.
                if (pause) {
                    if (log.isLoggable(Level.FINE)) {
                        log.fine("Pausing Router:" + id);
                    }
                    // A positive pauseTime gives a timed pause; otherwise routing waits for resume
                    // or stop.
                    if (pauseTime > 0) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE,"Router: {0} pausing for: {1} milliseconds",new Object[] {id , Long.valueOf(pauseTime)});
                        }
                        try {
                            // pauseTime is held in milliseconds, converted from the unit given to
                            // pause, as is resumeTime in the Future.
                            Thread.currentThread().sleep(pauseTime);
                            // Clearing the flag lets routing continue without a call to resume;
                            // pauseTime keeps its value.
                            pause = false;
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored instead of swallowed, and routing
                            // ends, as in the wait below.
                            Thread.currentThread().interrupt();
                            return;
                        }
                    } else {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE,"Router:"+id+" Pausing until stopped or unpassed");
                        }
                        // Polls every 1000 ms, so resume or stop can take up to a second to take
                        // effect.
                        while(pause && !stop) {
                            try {
                                Thread.currentThread().sleep(1000);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.FINE,"Router:"+id+" unpaused ");
                        }
                    }

                }
            }
        } catch (Throwable t) {
            // Any Throwable, Errors included, ends routing after it is handed to the handler;
            // PullRouterTask's finally then clears running.
            ehandler.onException(t);
            return;
        }
      finally {
            if (log.isLoggable(Level.FINE)) {
              log.log(Level.FINE,"Router:"+id+" Stopping");
            }
       }
    }


    @Override
    public void pause() throws DaemonProcessException {
        // A pausetime of -1 makes pauseTime -1, which means an untimed pause. resumeTime becomes
        // now minus 1 ms, so the returned Future reports done at once.
        pause(-1,TimeUnit.MILLISECONDS );
    }


    @Override
    public Future<Boolean> pause(final long pausetime, final TimeUnit unit) {
        // For example, pause(5, SECONDS) at time t gives resumeTime t+5000 and pauseTime 5000.
        final long resumeTime = System.currentTimeMillis() + TimeUnit.MILLISECONDS.convert(pausetime,unit);
        this.pauseTime = unit.toMillis(pausetime);
        // pauseTime is written before the volatile pause flag, so a loop that sees pause as true
        // also reads the new length.
        pause = true;
        // The Future follows only wall-clock time against resumeTime, not the state of the loop.
        return new Future<Boolean>(){

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                // Done once the current time reaches resumeTime.
                return System.currentTimeMillis() >= resumeTime;
            }

            @Override
            public Boolean get() throws InterruptedException,
                    ExecutionException {
                // Sleeps for the time left, clamped at zero when resumeTime has already passed.
                Thread.sleep(Math.max(0L, resumeTime - System.currentTimeMillis()));
                return this.isDone();
            }

            @Override
            public Boolean get(long timeout, TimeUnit unit)
                    throws InterruptedException, ExecutionException,
                    TimeoutException {
                // Sleeps for the whole timeout given, then reports isDone.
                Thread.sleep(unit.toMillis(timeout));
                return this.isDone();
            }
            
        };
       
    }


    @Override
    public void start() throws DaemonProcessException {
        // stop is cleared first, so a restarted loop is not ended straight away by an earlier
        // stop.
        stop = false;
        // The task is executed only when it is not already inside run.
        if (!task.isRunning()) {
            executor.execute(task);
        }
    }


    @Override
    public void stop() throws DaemonProcessException {
        // Sets the flag only; the loop ends after its current executeRoute call returns.
        stop = true;
    }



    @Override
    public void stop(long timeout, TimeUnit unit)
            throws DaemonProcessException, InterruptedException {
        // Sets the same flag as stop() and does not wait on the timeout.
        stop();
    }



    @Override
    public boolean isPaused() throws DaemonProcessException {
        return pause;
    }



    @Override
    public void resume() throws DaemonProcessException {
        // Resets pauseTime to -1 as well, so a later pause without a length is untimed.
        pause = false;
        pauseTime = -1;
    }



    @Override
    public boolean isStopped() throws DaemonProcessException {
        // Counts as stopped whenever the task is not inside run, including before the first start.
        return !task.isRunning();
    }
}
