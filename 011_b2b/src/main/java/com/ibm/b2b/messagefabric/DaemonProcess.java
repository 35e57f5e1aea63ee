/*
 * Declares lifecycle control for a long-running process: start, stop with or without a time bound,
 * pause at once or with a timeout that returns a Future, resume, and queries for the paused and
 * stopped states.
 */
package com.ibm.b2b.messagefabric;

import com.ibm.b2b.messagefabric.exception.DaemonProcessException;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public interface DaemonProcess {
  public void start() throws DaemonProcessException;

  public void stop() throws DaemonProcessException, InterruptedException;

  public void stop(long millis, TimeUnit timeUnit) throws DaemonProcessException,
      InterruptedException;

  public void pause() throws DaemonProcessException;

  public Future<Boolean> pause(long timeout, TimeUnit timeUnit) throws DaemonProcessException;

  public void resume() throws DaemonProcessException;

  public boolean isPaused() throws DaemonProcessException;

  public boolean isStopped() throws DaemonProcessException;

}
