package com.ibm.b2b.cache.wxs.impl;

import com.ibm.b2b.cache.spi.GenericSessionException;
import com.ibm.b2b.cache.spi.ReconnectExceptionHandler;
import com.ibm.websphere.objectgrid.ObjectGrid;
import com.ibm.websphere.objectgrid.ReconnectException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a base class that should be used by any WXS related behavior that needs to be reconnection aware. It provide convenience methods to
 * the base WXS provider that uses these features.
 */
public class WXSReconnectionBase
{
  /**
   * The logger is bound to the shared message bundle so localized log keys resolve.
   */
  private static Logger log = Logger.getLogger(WXSReconnectionBase.class.getName(), LocalizeUtils.COMPONENT_UTILS_RESOURCE_BUNDLE);

  // Message available to subclasses to report a successful reconnect.
  protected static final String RECONNECT_SUCCESFUL_STRING = "Reconnect was sucessful.";

  private final ReconnectExceptionHandler reconnectExceptionHandler;

  /**
   * Volatile because a reconnect can swap the grid while other threads read it.
   */
  private volatile ObjectGrid objectGrid;

  /**
   * Starts connected; only a failed reconnect attempt flips it to false.
   */
  private volatile boolean connected = true;

  /**
   * Base constructor that the subclass should be a part of. Both the ObjectGrid and the ReconnectExceptionHandler are required.
   * 
   * @param objectGrid
   *          the grid currently in use
   * @param reconnectExceptionHandler
   *          the handler used to reconnect
   */
  public WXSReconnectionBase(final ObjectGrid objectGrid, final ReconnectExceptionHandler reconnectExceptionHandler)
  {
    if (objectGrid == null)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "objectGrid == null, throwing IllegalArguementException");
      }
      throw new IllegalArgumentException("objectGrid == null");
    }

    // The grid is stored before the handler is validated, but a null handler still aborts
    // construction.
    this.objectGrid = objectGrid;

    if (reconnectExceptionHandler == null)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "reconnectExceptionHandler == null, throwing IllegalArguementException");
      }
      throw new IllegalArgumentException("reconnectExceptionHandler == null");
    }

    this.reconnectExceptionHandler = reconnectExceptionHandler;
  }

  /**
   * Handle the potential of a reconnect exception.
   * 
   * @param throwable
   *          the throwable to inspect
   * @return if the exception is a valid ReconnectException and the reconnect is successful.
   */
  protected boolean checkAndHandleReconnectException(final Throwable throwable)
  {

    // A throwable without a ReconnectException leaves the state marked connected.
    boolean returnVal = true; // Default to true for the case that the throwable does not contain a ReconnectException.

    if (log.isLoggable(Level.FINE))
    {
      log.log(Level.FINE, "TransactionException contained ReconnectException so starting reconnect process");
    }

    if (isReconnectException(throwable))
    {

      // A null grid from the handler means no other server could be reached.
      ObjectGrid localObjectGrid = reconnectExceptionHandler.handleReconnectException();
      if (localObjectGrid == null)
      {
        // Didn't reconnect to another server.
        returnVal = false;
      }
      else
      {

        this.objectGrid = localObjectGrid;
        returnVal = true;
      }
    }

    // Both outcomes are recorded so isConnected() knows whether to retry later.
    this.connected = returnVal;
    return returnVal;
  }

  /**
   * Protected utility method to return the current object grid that is being used by the session.
   * 
   * @return the current object grid
   */
  protected ObjectGrid getObjectGrid()
  {
    return this.objectGrid;
  }

  /**
   * Protected utility method to return the ReconnectExceptionHandler that is being used by the session.
   * 
   * @return the reconnect exception handler
   */
  protected ReconnectExceptionHandler getReconnectExceptionHandler()
  {
    return this.reconnectExceptionHandler;
  }

  /**
   * Is the exception provided a reconnect excption
   * 
   * @param throwable
   *          the throwable whose cause chain is inspected
   * @return the indication of whether or not the throwable contains a reconnect exception.
   */
  protected boolean isReconnectException(final Throwable throwable)
  {
    // The search starts at the cause, so a ReconnectException passed directly is not detected.
    Throwable cause = throwable.getCause();
    boolean reconnect = false;
    Throwable last;
    do
    {
      if (cause instanceof ReconnectException)
      {
        reconnect = true;
      }
      last = cause;
      if (cause != null)
      {
        cause = cause.getCause();
      }
    }
    while (!reconnect && cause != null && cause != last);
    return reconnect;
  }

  /**
   * Attempts a reconnection when the last known state is disconnected.
   * 
   * @throws GenericSessionException
   *           if still not connected after the reconnection attempt
   */
  protected void isConnected() throws GenericSessionException
  {
    if (!connected)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "Currently not connected so attempting reconnection.");
      }

      // The constructor rejects a null handler, so this guard only matters for state set some
      // other way.
      if (reconnectExceptionHandler != null)
      {
        ObjectGrid localObjectGrid = reconnectExceptionHandler.handleReconnectException();
        if (localObjectGrid == null)
        {
          this.connected = false;
        }
        else
        {
          this.objectGrid = localObjectGrid;
          this.connected = true;
        }
      }
      else if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "No ReconnectExceptionHandler so I am unable to attempt a reconnection.");
      }

      // Throws when the attempt above left the session disconnected, so callers fail fast instead
      // of using a stale grid.
      if (!connected)
      {
        throw new GenericSessionException("Not currently connected after an attempt to reconnect");
      }
    }
  }
}
