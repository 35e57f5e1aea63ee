package com.ibm.b2b.messagefabric;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gathers failures from several filters in one chain and reports them together.
 */
public class ChannelFilterChainException extends ChannelFilterException {

  private static final long serialVersionUID = 1L;

  /**
   * LinkedHashMap keeps the order in which filters failed. A second failure from the same filter
   * replaces its first.
   */
  private final Map<ChannelFilter, Exception> exceptionChain = new LinkedHashMap<ChannelFilter, Exception>();

  public ChannelFilterChainException(String message, Message<?> msg) {
    super(message, msg);
  }

  @Override
  public void printStackTrace() {
    // The chain's own trace is printed first, followed by each chained exception in insertion
    // order.
    super.printStackTrace();
    for (Exception e : exceptionChain.values()) {
      e.printStackTrace();
    }
  }

  @Override
  public void printStackTrace(PrintStream err) {
    super.printStackTrace(err);
    for (Exception e : exceptionChain.values()) {
      e.printStackTrace(err);
    }
  }

  /**
   * Prints this throwable and its backtrace to the given writer. First the
   * information contained in the ChannelFilterChainException is printed, followed by the
   * information for all chained exceptions.
   *
   * @param err The writer to use for output.
   */
  @Override
  public void printStackTrace(PrintWriter err) {
    super.printStackTrace(err);
    for (Exception e : exceptionChain.values()) {
      e.printStackTrace(err);
    }
  }

  public Map<ChannelFilter, Exception> getExceptionChain() {
    // Returns the live map, not a copy, so changes by callers affect this exception.
    return this.exceptionChain;
  }

  public void addChainedException(ChannelFilter channelFilter, Exception cause) {
    if (channelFilter == null) {
      throw new IllegalArgumentException("The channelFilter cannot be null");
    }
    if (cause == null) {
      throw new IllegalArgumentException("The cause cannot be null");
    }
    this.exceptionChain.put(channelFilter, cause);
  }
}
